/*
 * Connects AcademicsHome to its inflated layout for ButterKnife. The constructor looks up six
 * buttons in the source view and gives each a debouncing click listener that calls the matching
 * fragment method, and unbind reverses this. findRequiredView throws when an id is missing, with
 * the description string in its message, so every bound id must exist in the layout passed as
 * source.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;

public class AcademicsHome_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used there as the marker that bindings are still active.
   */
  private AcademicsHome target;

  /**
   * Kept only so unbind can detach this button's listener, as with the other view fields.
   */
  private View attendanceButton;

  private View gpaButton;

  private View marksButton;

  private View contactButton;

  private View calendarButton;

  private View logoutButton;

  /**
   * Runs on the main thread because it sets listeners on views. The debouncing listeners suppress
   * rapid repeated clicks, so a double tap opens one transaction or dialog.
   */
  @UiThread
  public AcademicsHome_ViewBinding(final AcademicsHome target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.attendanceButton, "method 'goToAttendance'");
    attendanceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToAttendance();
      }
    });
    view = Utils.findRequiredView(source, R.id.gpaButton, "method 'goToGPA'");
    gpaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToGPA();
      }
    });
    view = Utils.findRequiredView(source, R.id.marksButton, "method 'goToMarks'");
    marksButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToMarks();
      }
    });
    view = Utils.findRequiredView(source, R.id.contactButton, "method 'goToContacts'");
    contactButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToContacts();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendarButton, "method 'goToCalendar'");
    calendarButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutButton, "method 'logout'");
    logoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.logout();
      }
    });
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException. Removing the listeners
   * drops their references to the fragment, and nulling the fields releases the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    attendanceButton.setOnClickListener(null);
    attendanceButton = null;
    gpaButton.setOnClickListener(null);
    gpaButton = null;
    marksButton.setOnClickListener(null);
    marksButton = null;
    contactButton.setOnClickListener(null);
    contactButton = null;
    calendarButton.setOnClickListener(null);
    calendarButton = null;
    logoutButton.setOnClickListener(null);
    logoutButton = null;
  }
}
