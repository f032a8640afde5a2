/*
 * Looks up the Academics views in a source view hierarchy, stores them in the target's fields, and
 * routes login button clicks to loginButtonClick; unbind reverses all of it. The constructor fills
 * the fields and attaches the listener, and unbind may then be called once, since a second call
 * throws.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;

public class Academics_ViewBinding implements Unbinder {
  private Academics target;

  /**
   * Kept apart from target.loginButton so unbind can still reach the view and detach its listener
   * after the target's fields are nulled.
   */
  private View loginButtonView;

  @UiThread
  public Academics_ViewBinding(final Academics target, View source) {
    this.target = target;

    View view;
    target.userName = Utils.findRequiredViewAsType(source, R.id.usernameInput, "field 'userName'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.passwordInput, "field 'password'", EditText.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'passwordLayout'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'loginButtonClick'");
    target.loginButton = Utils.castView(view, R.id.loginButton, "field 'loginButton'", LinearLayout.class);
    loginButtonView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so quick taps do not start
    // several logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginButtonClick();
      }
    });
    target.dmsSwitch = Utils.findRequiredViewAsType(source, R.id.dms_switch, "field 'dmsSwitch'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Academics target = this.target;
    // Because this.target is set to null right after this check, a second unbind fails here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.password = null;
    target.passwordLayout = null;
    target.loginButton = null;
    target.dmsSwitch = null;

    // The anonymous listener holds the Academics target, so removing it keeps the view from
    // referencing the target after unbind.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
