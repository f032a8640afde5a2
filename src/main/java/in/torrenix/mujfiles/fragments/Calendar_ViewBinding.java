/*
 * Finds the four views that Calendar marks with @BindView in the inflated layout, assigns them to
 * its fields, and clears those fields again on unbind.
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

public class Calendar_ViewBinding implements Unbinder {
  private Calendar target;

  @UiThread
  public Calendar_ViewBinding(Calendar target, View source) {
    this.target = target;

    target.calendarListView = Utils.findRequiredViewAsType(source, R.id.calendarListView, "field 'calendarListView'", ListView.class);
    target.adjust = Utils.findRequiredViewAsType(source, R.id.adjust, "field 'adjust'", RelativeLayout.class);
    target.calendarPullToRefresh = Utils.findRequiredViewAsType(source, R.id.calendarPullToRefresh, "field 'calendarPullToRefresh'", PullToRefreshView.class);
    target.noCalendar = Utils.findRequiredViewAsType(source, R.id.calendar_ptr_empty, "field 'noCalendar'", PullToRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Calendar target = this.target;
    // target is nulled after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarListView = null;
    target.adjust = null;
    target.calendarPullToRefresh = null;
    target.noCalendar = null;
  }
}
