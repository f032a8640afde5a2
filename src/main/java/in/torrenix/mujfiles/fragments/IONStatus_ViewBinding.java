/*
 * Wires IONStatus to its inflated layout: the constructor finds each required view by ID, assigns
 * it to the fragment's field and attaches debounced click listeners that call enableWifi,
 * enableAutoION and logout. unbind reverses this and may run once; it nulls the fragment's fields
 * and removes the listeners. The stored View references exist so unbind can reach each clicked
 * view, including the logout button, which has no field on the fragment.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;

public class IONStatus_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind call is detected.
     */
    private IONStatus target;

    private View wifiButtonView;
    private View autoIONButtonView;
    private View logoutButtonView;

    @UiThread
    public IONStatus_ViewBinding(final IONStatus target, View view) {
        this.target = target;

        target.scrollLayout = Utils.findRequiredViewAsType(view, R.id.scrollableContents, "field 'scrollLayout'", ScrollView.class);
        target.ion_ptr = Utils.findRequiredViewAsType(view, R.id.ion_ptr, "field 'ion_ptr'", PullToRefreshView.class);
        target.idate = Utils.findRequiredViewAsType(view, R.id.idate, "field 'idate'", TextView.class);
        target.idrem = Utils.findRequiredViewAsType(view, R.id.idrem, "field 'idrem'", TextView.class);
        target.iallotted = Utils.findRequiredViewAsType(view, R.id.iallotted, "field 'iallotted'", TextView.class);
        target.iuser = Utils.findRequiredViewAsType(view, R.id.iuser, "field 'iuser'", TextView.class);
        target.iused = Utils.findRequiredViewAsType(view, R.id.iused, "field 'iused'", TextView.class);
        target.iremaining = Utils.findRequiredViewAsType(view, R.id.iremaining, "field 'iremaining'", TextView.class);
        target.usage_percent_text = Utils.findRequiredViewAsType(view, R.id.usage_percent_text, "field 'usage_percent_text'", TextView.class);
        target.ion_percent = Utils.findRequiredViewAsType(view, R.id.ion_percent, "field 'ion_percent'", CircularProgressView.class);
        // The description names both the field and the method, so a report about a missing view
        // points to both uses.
        View view1 = Utils.findRequiredView(view, R.id.wifiButton, "field 'wifiButton' and method 'enableWifi'");

        // castView checks that the found view is an AppCompatButton before it is assigned.
        target.wifiButton = Utils.castView(view1, R.id.wifiButton, "field 'wifiButton'", AppCompatButton.class);
        wifiButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableWifi();
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.autoIONButton, "field 'autoIONButton' and method 'enableAutoION'");
        target.autoIONButton = Utils.castView(view2, R.id.autoIONButton, "field 'autoIONButton'", AppCompatButton.class);
        autoIONButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enableAutoION();
            }
        });
        // The logout button is looked up only for its click listener.
        View view3 = Utils.findRequiredView(view, R.id.logoutButton, "method 'logout'");
        logoutButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IONStatus target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a repeated unbind throws instead of running again on
        // already-cleared fields.
        this.target = null;

        target.scrollLayout = null;
        target.ion_ptr = null;
        target.idate = null;
        target.idrem = null;
        target.iallotted = null;
        target.iuser = null;
        target.iused = null;
        target.iremaining = null;
        target.usage_percent_text = null;
        target.ion_percent = null;
        target.wifiButton = null;
        target.autoIONButton = null;

        // Removing the listeners drops the anonymous classes, and with them the views' reference
        // to the fragment.
        wifiButtonView.setOnClickListener(null);
        wifiButtonView = null;
        autoIONButtonView.setOnClickListener(null);
        autoIONButtonView = null;
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
    }
}
