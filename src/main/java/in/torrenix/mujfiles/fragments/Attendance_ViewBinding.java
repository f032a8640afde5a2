/*
 * Looks up four required views in a source view hierarchy and stores them in an Attendance
 * instance's fields, then sets those fields back to null on unbind. No listeners are attached, so
 * unbind only clears fields. Two of the fields are PullToRefreshView instances bound from
 * different ids.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;

public class Attendance_ViewBinding implements Unbinder {
  private Attendance target;

  @UiThread
  public Attendance_ViewBinding(Attendance target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and puts the
    // quoted description in the message.
    target.attendanceListView = Utils.findRequiredViewAsType(source, R.id.attendanceListView, "field 'attendanceListView'", ListView.class);
    target.noAttendance = Utils.findRequiredViewAsType(source, R.id.attendance_ptr_empty, "field 'noAttendance'", PullToRefreshView.class);
    target.attendancePullToRefreshView = Utils.findRequiredViewAsType(source, R.id.attendance_ptr, "field 'attendancePullToRefreshView'", PullToRefreshView.class);
    target.adjust = Utils.findRequiredViewAsType(source, R.id.adjust, "field 'adjust'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Attendance target = this.target;
    // Nulling this.target below makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the Attendance instance holds no references to the bound views.
    target.attendanceListView = null;
    target.noAttendance = null;
    target.attendancePullToRefreshView = null;
    target.adjust = null;
  }
}
