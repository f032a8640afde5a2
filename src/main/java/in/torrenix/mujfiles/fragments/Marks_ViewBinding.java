/*
 * Binds the four views Marks uses (the layout passed for height adjustment, the list, and the pull
 * views for the filled and empty states) by id, throwing when one is missing from the layout.
 * unbind nulls them again.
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

public class Marks_ViewBinding implements Unbinder {
  private Marks target;

  @UiThread
  public Marks_ViewBinding(Marks target, View source) {
    this.target = target;

    target.adjust = Utils.findRequiredViewAsType(source, R.id.adjust, "field 'adjust'", RelativeLayout.class);
    target.marksPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.marks_ptr, "field 'marksPullToRefreshView'", PullToRefreshView.class);
    target.marksListView = Utils.findRequiredViewAsType(source, R.id.marksListView, "field 'marksListView'", ListView.class);
    target.noMarks = Utils.findRequiredViewAsType(source, R.id.marks_ptr_empty, "field 'noMarks'", PullToRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Marks target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adjust = null;
    target.marksPullToRefreshView = null;
    target.marksListView = null;
    target.noMarks = null;
  }
}
