/*
 * Binds ten of Miscellaneous's view fields and five click handlers; the feedback button is both a
 * field and a click target, while refresh, rate, share and settings are click targets only. Each
 * listener is a DebouncingOnClickListener, so clicks arriving together dispatch one handler.
 * unbind nulls every field, detaches all five listeners and nulls target first, so a second call
 * throws.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;

public class Miscellaneous_ViewBinding implements Unbinder {
  private Miscellaneous target;

  /**
   * The five view fields are kept only so unbind can remove their listeners.
   */
  private View refresh;

  private View feedbackSubmitButton;

  private View appRateCard;

  private View appShareCard;

  private View settingsCard;

  @UiThread
  public Miscellaneous_ViewBinding(final Miscellaneous target, View source) {
    this.target = target;

    View view;
    target.amsIcon = Utils.findRequiredViewAsType(source, R.id.system_status_ams, "field 'amsIcon'", ImageView.class);
    target.dmsIcon = Utils.findRequiredViewAsType(source, R.id.system_status_dms, "field 'dmsIcon'", ImageView.class);
    target.ionIcon = Utils.findRequiredViewAsType(source, R.id.system_status_ion, "field 'ionIcon'", ImageView.class);
    target.mcdIcon = Utils.findRequiredViewAsType(source, R.id.system_status_mcd, "field 'mcdIcon'", ImageView.class);
    target.serviceStatus = Utils.findRequiredViewAsType(source, R.id.system_status_error_message, "field 'serviceStatus'", TextView.class);
    target.feedbackName = Utils.findRequiredViewAsType(source, R.id.feedback_name, "field 'feedbackName'", TextView.class);
    target.feedbackContact = Utils.findRequiredViewAsType(source, R.id.feedback_contact, "field 'feedbackContact'", TextView.class);
    target.feedbackSubject = Utils.findRequiredViewAsType(source, R.id.feedback_subject, "field 'feedbackSubject'", TextView.class);
    target.feedbackMessage = Utils.findRequiredViewAsType(source, R.id.feedback_message, "field 'feedbackMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feedbackSumbitButton, "field 'feedbackSubmitButton' and method 'submitFeedback'");
    target.feedbackSubmitButton = Utils.castView(view, R.id.feedbackSumbitButton, "field 'feedbackSubmitButton'", AppCompatButton.class);
    feedbackSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitFeedback();
      }
    });
    // Found as a plain View, not cast, since only its click is used.
    view = Utils.findRequiredView(source, R.id.refresh, "method 'refresh'");
    refresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_rate_card, "method 'appRateCardClick'");
    appRateCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appRateCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_share_card, "method 'appShareCardClick'");
    appShareCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appShareCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_card, "method 'settingsClick'");
    settingsCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Miscellaneous target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.amsIcon = null;
    target.dmsIcon = null;
    target.ionIcon = null;
    target.mcdIcon = null;
    target.serviceStatus = null;
    target.feedbackName = null;
    target.feedbackContact = null;
    target.feedbackSubject = null;
    target.feedbackMessage = null;
    target.feedbackSubmitButton = null;

    // The anonymous listeners capture target, so detaching them drops the views' hold on the
    // fragment.
    feedbackSubmitButton.setOnClickListener(null);
    feedbackSubmitButton = null;
    refresh.setOnClickListener(null);
    refresh = null;
    appRateCard.setOnClickListener(null);
    appRateCard = null;
    appShareCard.setOnClickListener(null);
    appShareCard = null;
    settingsCard.setOnClickListener(null);
    settingsCard = null;
  }
}
