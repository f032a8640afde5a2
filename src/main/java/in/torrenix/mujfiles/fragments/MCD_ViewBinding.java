/*
 * Looks up the username and password inputs and the login button in the inflated view, stores them
 * on the MCD fragment, and sends login clicks through a debouncing listener to loginButtonClick;
 * unbind later nulls those fields and removes the listener.
 */
package in.torrenix.mujfiles.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.torrenix.mujfiles.R;

/**
 * Binds the MCD login form's fields and its login click handler. unbind reverses this and may run
 * only once.
 */
public class MCD_ViewBinding implements Unbinder {
    private MCD target;

    private View loginButtonView;

    @UiThread
    public MCD_ViewBinding(final MCD target, View view) {
        this.target = target;

        target.userName = Utils.findRequiredViewAsType(view, R.id.usernameInput, "field 'userName'", EditText.class);
        target.password = Utils.findRequiredViewAsType(view, R.id.passwordInput, "field 'password'", EditText.class);
        // One lookup serves both the field and the click listener; Butter Knife throws if the
        // layout has no loginButton, and castView throws if it is not a LinearLayout.
        View view1 = Utils.findRequiredView(view, R.id.loginButton, "field 'loginButton' and method 'loginButtonClick'");
        target.loginButton = Utils.castView(view1, R.id.loginButton, "field 'loginButton'", LinearLayout.class);
        // Kept here so unbind can still detach the listener after the fragment's field is nulled.
        loginButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginButtonClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MCD target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind fails the check above.
        this.target = null;

        target.userName = null;
        target.password = null;
        target.loginButton = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
