/*
 * Binds a PagerActivity's tab layout, view pager and toolbar to its fields with Butter Knife,
 * after the base class binds its own views, and clears them again on unbind. Each lookup is
 * required, so a layout missing any of the three ids fails when the binding is built. unbind may
 * run only once per binding.
 */
package in.torrenix.mujfiles.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.base.BaseActivity_ViewBinding;

public class PagerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PagerActivity target;

  @UiThread
  public PagerActivity_ViewBinding(PagerActivity target) {
    // The one-argument form searches the whole window decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PagerActivity_ViewBinding(PagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;

    super.unbind();
  }
}
