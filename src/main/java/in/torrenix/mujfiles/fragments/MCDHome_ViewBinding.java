/*
 * Wires MCDHome's two text fields and four click handlers to views in its layout, and undoes that
 * wiring. The constructor fills the fields with findRequiredViewAsType and, for each button, finds
 * the view, keeps it in a field here and sets a DebouncingOnClickListener that calls the matching
 * MCDHome method. unbind nulls the text fields, removes each listener and drops the kept views, so
 * the fragment is no longer called from its old layout. A second unbind throws.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;

public class MCDHome_ViewBinding implements Unbinder {
  private MCDHome target;

  /**
   * The four button views are kept only so that unbind can remove their listeners.
   */
  private View complaintButton;

  private View logoutButton;

  private View logButton;

  private View foodButton;

  @UiThread
  public MCDHome_ViewBinding(final MCDHome target, View source) {
    this.target = target;

    View view;
    target.roomNumber = Utils.findRequiredViewAsType(source, R.id.roomNumber, "field 'roomNumber'", TextView.class);
    target.roomOwner = Utils.findRequiredViewAsType(source, R.id.roomOwner, "field 'roomOwner'", TextView.class);
    // The quoted method name appears in the exception thrown when the view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.complaintButton, "method 'goToComplaint'");
    complaintButton = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a double tap does not start two fragment transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToComplaint();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutButton, "method 'logout'");
    logoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.logButton, "method 'goToLogs'");
    logButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToLogs();
      }
    });
    view = Utils.findRequiredView(source, R.id.foodButton, "method 'goToFood'");
    foodButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFood();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MCDHome target = this.target;
    // Clearing target first makes a repeated call fail here, before the view fields below, already
    // null by then, are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomNumber = null;
    target.roomOwner = null;

    // Removing the listener stops a later tap on the old view from calling into the fragment.
    complaintButton.setOnClickListener(null);
    complaintButton = null;
    logoutButton.setOnClickListener(null);
    logoutButton = null;
    logButton.setOnClickListener(null);
    logButton = null;
    foodButton.setOnClickListener(null);
    foodButton = null;
  }
}
