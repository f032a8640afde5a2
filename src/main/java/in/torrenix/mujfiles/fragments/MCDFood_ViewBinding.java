/*
 * Connects MCDFood's five view fields to the matching views in its inflated layout and clears them
 * again. The constructor looks up each id under source and casts it to the field's type;
 * findRequiredViewAsType throws if a view is absent or of another type, and the quoted field names
 * go into that error message. unbind nulls the same fields and rejects a second call.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;

public class MCDFood_ViewBinding implements Unbinder {
  private MCDFood target;

  @UiThread
  public MCDFood_ViewBinding(MCDFood target, View source) {
    this.target = target;

    target.foodPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.food_ptr, "field 'foodPullToRefreshView'", PullToRefreshView.class);
    target.breakFastMenu = Utils.findRequiredViewAsType(source, R.id.breakfast_menu, "field 'breakFastMenu'", TextView.class);
    target.lunchMenu = Utils.findRequiredViewAsType(source, R.id.lunch_menu, "field 'lunchMenu'", TextView.class);
    target.teaMenu = Utils.findRequiredViewAsType(source, R.id.high_tea_menu, "field 'teaMenu'", TextView.class);
    target.dinnerMenu = Utils.findRequiredViewAsType(source, R.id.dinner_menu, "field 'dinnerMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MCDFood target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind call fail the check above.
    this.target = null;

    target.foodPullToRefreshView = null;
    target.breakFastMenu = null;
    target.lunchMenu = null;
    target.teaMenu = null;
    target.dinnerMenu = null;
  }
}
