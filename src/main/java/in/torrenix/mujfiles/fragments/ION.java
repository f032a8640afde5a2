/*
 * Checks the form, then runs IONDAO.tryLogin in the background and branches on its IONLogin
 * result. A null result, an unknown user or a bad password restores the form with a message;
 * success writes the credentials, usage figures and the login flag to the activity cache before
 * swapping screens. loginInProgress lets an IONLoginEvent restore the toolbar spinner during a
 * pending attempt. EventBus registration in onCreateView is undone in onDestroy.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.IONDAO;
import in.torrenix.mujfiles.events.IONLoginEvent;
import in.torrenix.mujfiles.model.IONLogin;
import in.torrenix.mujfiles.util.Constants;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * I-ON login. A good login caches the credentials and the usage that IONStatus shows, then
 * swaps in IONStatus.
 */
public class ION extends Fragment {

    View rootView;

    /**
     * Filled by ButterKnife.bind in onCreateView; null before that.
     */
    @BindView(R.id.usernameInput)
    EditText userName;

    @BindView(R.id.passwordInput)
    EditText password;

    @BindView(R.id.loginButton)
    LinearLayout loginButton;

    /**
     * True from a submitted login until it fails or succeeds; read by newLoginEvent.
     */
    private boolean loginInProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ion_login, container, false);
        ButterKnife.bind(this, rootView);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        loginInProgress = false;
        return rootView;
    }

    @OnClick(R.id.loginButton)
    public void loginButtonClick() {
        // Trimmed, so whitespace-only input counts as blank and the trimmed values are what get
        // cached.
        final String user = userName.getText().toString().trim();
        final String pass = password.getText().toString().trim();
        if (user.isEmpty() || pass.isEmpty()) {
            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Username & Password Can't Be Blank!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            return;
        }
        ((PagerActivity) Objects.requireNonNull(getActivity())).hideKeyboardFocus();
        ((PagerActivity) getActivity()).showToolbarProgress(true);
        loginInProgress = true;
        // Disabling the form blocks a second submit while the request runs.
        enableInputFields(false);

        // listenInPoolThread waits on the plain future from a pool thread, so the callbacks may
        // run off the UI thread; hence the OnUiThread helpers and runOnUiThread below.
        Futures.addCallback(JdkFutureAdapters.listenInPoolThread(IONDAO.tryLogin(user, pass)), new FutureCallback<IONLogin>() {
            @Override
            public void onSuccess(@Nullable IONLogin result) {
                // Checked in order: no result, then unknown user, then wrong password; only a
                // found user with a valid password reaches the cache writes.
                if (result == null) {
                    loginFailed("Server Unreachable, Try Again Later!");
                } else if (result.isNotFound) {
                    loginFailed("User ID Not Found!");
                } else if (!result.isPasswordValid) {
                    loginFailed("Invalid Credentials!");
                } else {
                    PagerActivity activity = (PagerActivity) getActivity();
                    activity.setLocallyCachedValue(Constants.ION_USERNAME, user);
                    activity.setLocallyCachedValue(Constants.ION_PASSWORD, pass);
                    activity.setLocallyCachedValue(Constants.ION_DATA_TOTAL, result.dataTotal.toString());
                    activity.setLocallyCachedValue(Constants.ION_DATA_USED, result.dataUsed.toString());
                    activity.setLocallyCachedValue(Constants.ION_DATA_REMAINING, result.dataRemaining.toString());
                    activity.setLocallyCachedValue(Constants.ION_EXPIRY_DATE, result.date);
                    // The flag is written after the credentials and usage values.
                    activity.setLocallyCachedValue(Constants.IS_ION_LOGGED_IN, "true");
                    activity.showToolbarProgressOnUiThread(false);
                    // The form is not re-enabled on success because the screen is replaced.
                    loginInProgress = false;
                    goToIONStatus();
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                loginFailed("Server Unreachable, Try Again Later!");
            }
        });
    }

    /**
     * Restores the form after any failed attempt and clears loginInProgress so later events hide
     * the spinner.
     */
    private void loginFailed(String message) {
        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        ((PagerActivity) getActivity()).showSnackBarOnUiThread(message, Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
        enableInputFields(true);
        loginInProgress = false;
    }

    public void enableInputFields(final boolean enable) {
        // Posted to the UI thread because callers include the background login callbacks.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userName.setEnabled(enable);
                password.setEnabled(enable);
                loginButton.setEnabled(enable);
            }
        });
    }

    public void goToIONStatus() {
        // Tagged "IONStatus" so the fragment manager can find it by tag; commitAllowingStateLoss
        // lets the swap happen after state is saved.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PagerActivity) getActivity()).getBaseToolBar().setTitle("I-ON");
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.ion_root_container, new IONStatus(), "IONStatus")
                        .commitAllowingStateLoss();
            }
        });
    }

    @Subscribe
    public void newLoginEvent(IONLoginEvent ionLoginEvent) {
        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(loginInProgress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
