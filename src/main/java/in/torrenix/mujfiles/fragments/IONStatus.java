/*
 * Shows the status of an I-ON account whose values live in the host PagerActivity's local cache.
 * updateViews reads the cached expiry date, username and data figures and writes them, as sizes
 * and a usage percentage, into views that ButterKnife binds in onCreateView, so binding must
 * happen before onActivityCreated renders. A pull-to-refresh runs fetchIonData, which passes the
 * cached credentials to IONDAO.tryLogin, waits off the UI thread, writes the returned figures back
 * to the cache and then re-runs updateViews. The refreshing flag is shared by the refresh
 * listener, the login callback and onIonActiveEvent, and decides whether toolbar progress shows.
 * Two buttons flip cached "true"/"false" flags, and logout clears the cached keys and swaps in the
 * ION fragment.
 */
package in.torrenix.mujfiles.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.IONDAO;
import in.torrenix.mujfiles.events.IONActiveEvent;
import in.torrenix.mujfiles.model.IONLogin;
import in.torrenix.mujfiles.util.Constants;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IONStatus extends Fragment {
    /**
     * Each bound field is assigned by IONStatus_ViewBinding when onCreateView calls
     * ButterKnife.bind, and set back to null by its unbind.
     */
    @BindView(R.id.scrollableContents)
    ScrollView scrollLayout;
    @BindView(R.id.ion_ptr)
    PullToRefreshView ion_ptr;
    @BindView(R.id.idate)
    TextView idate;
    @BindView(R.id.idrem)
    TextView idrem;
    @BindView(R.id.iallotted)
    TextView iallotted;
    @BindView(R.id.iuser)
    TextView iuser;
    @BindView(R.id.iused)
    TextView iused;
    @BindView(R.id.iremaining)
    TextView iremaining;
    @BindView(R.id.ion_percent)
    CircularProgressView ion_percent;
    @BindView(R.id.wifiButton)
    AppCompatButton wifiButton;
    @BindView(R.id.autoIONButton)
    AppCompatButton autoIONButton;
    @BindView(R.id.usage_percent_text)
    TextView usage_percent_text;
    View rootView;
    /**
     * Set true only by the pull-to-refresh listener; each branch of the login callback that finds
     * the activity still attached sets it back to false, while an early return on a detached
     * activity leaves it true.
     */
    private boolean refreshing;

    /**
     * Multiplies size by 1024 first, so kb is 1024 times size, mb equals size, and gb and tb
     * divide by a further 1024 each; the largest unit whose value is strictly above 1 wins, shown
     * with two decimals. Example: 2048 gives gb = 2.0, printed as "2.00 GB"; 1 gives mb = 1.0,
     * which is not above 1, so it falls through to "1024.00 KB". A null argument throws
     * NullPointerException when it is unboxed.
     */
    public static String getSize(Long size) {

        String hrSize;

        double kb = (size * 1024);
        double mb = (size * 1024) / 1024.0;
        double gb = (size * 1024) / (1024.0 * 1024);
        double tb = (size * 1024) / (1024.0 * 1024 * 1024);

        DecimalFormat dec = new DecimalFormat("0.00");

        if (tb > 1)
            hrSize = dec.format(tb).concat(" TB");
        else if (gb > 1)
            hrSize = dec.format(gb).concat(" GB");
        else if (mb > 1)
            hrSize = dec.format(mb).concat(" MB");
        else
            hrSize = dec.format(kb).concat(" KB");

        return hrSize;
    }

    /**
     * Turns dashes into slashes and removes every ".0" so the Date(String) parser can read the
     * text, then counts whole days between expiry and now. Long division truncates and abs drops
     * the sign, so an expiry 36 hours ahead or 36 hours past both yield "1". A null date throws at
     * replace, and unparseable text throws from the Date constructor; the caller catches both.
     */
    private static String daysUntil(String date) {
        String validDate = date.replace("-", "/").replace(".0", "");
        Date expiry = new Date(validDate);
        Date now = new Date();
        return "" + Math.abs((expiry.getTime() - now.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Adding 0.5 before the int cast rounds half up: 333 of 1000 gives 33.3 + 0.5 = 33.8, so 33;
     * 335 of 1000 gives 34. Negative results become "0", but nothing caps the value at 100. With
     * allotted and used both zero the division is NaN, which the int cast turns into 0.
     */
    private static String usagePercent(Long allotted, Long used) {
        int percent = (int) (((double) used * 100 / allotted) + 0.5);
        if (percent < 0) {
            return "0";
        } else {
            return percent + "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ion_status, container, false);
        // Must run before any bound field is touched; it creates IONStatus_ViewBinding for this
        // view.
        ButterKnife.bind(this, rootView);
        // A newly created view starts with no refresh in flight.
        refreshing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Renders whatever is already cached at once, before any network refresh.
        updateViews();
        // Guarded because EventBus rejects registering the same subscriber twice, and onDestroy
        // unregisters only once.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        ion_ptr.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before fetchIonData so an IONActiveEvent arriving during the login keeps
                // toolbar progress visible.
                refreshing = true;
                fetchIonData();
            }
        });
    }

    /**
     * Delivered on the main thread whatever thread posts it; shows toolbar progress only while a
     * pull-to-refresh login is in flight, hides it otherwise, and restarts the ring animation each
     * time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIonActiveEvent(IONActiveEvent event) {
        if (refreshing) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        } else {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        }
        ion_percent.startAnimation();
    }

    @SuppressLint("SetTextI18n")
    private void updateViews() {
        try {
            if ("true".equals(Objects.requireNonNull(((PagerActivity) getActivity())).getLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED))) {
                autoIONButton.setText("DISABLE");
            } else {
                autoIONButton.setText("ENABLE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if ("true".equals((((PagerActivity) getActivity())).getLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED))) {
                wifiButton.setText("DISABLE");
            } else {
                wifiButton.setText("ENABLE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or non-numeric cached figure ends in the catch below, because
        // Long.parseLong(null) throws NumberFormatException; rows set before the failure keep
        // their new text and later rows keep their old text.
        try {
            // Only the text before the first space of the cached expiry value is shown.
            idate.setText("Expiry: " + Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_EXPIRY_DATE)).split(" ")[0]);
            idrem.setText("Days Remaining: " + daysUntil(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_EXPIRY_DATE)));

            // A negative remaining figure is shown as zero instead of going through getSize.
            if (Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_REMAINING)) < 0) {
                iremaining.setText("Remaining: 0.00 KB");
            } else {
                iremaining.setText("Remaining: " + getSize(Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_REMAINING))));
            }

            // Used is capped at allotted for display only; usagePercent below still gets the raw
            // used value, so the percentage can exceed 100.
            if (Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_USED)) > Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_TOTAL))) {
                iused.setText("Used: " + getSize(Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_TOTAL))));
            } else {
                iused.setText("Used: " + getSize(Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_USED))));
            }

            iallotted.setText("Allotted: " + getSize(Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_TOTAL))));
            iuser.setText("Username: " + ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_USERNAME));
            String usage = usagePercent(Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_TOTAL)), Long.parseLong(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_DATA_USED)));
            usage_percent_text.setText(usage + "%");
            // The ring gets the same rounded integer that the text shows, parsed back into a
            // float.
            ion_percent.setProgress(Float.parseFloat(usage));
            ion_percent.startAnimation();
        } catch (Exception e) {
            // The snackbar and the crash report each have their own try, so a failure showing the
            // message doesn't skip the report, and neither exception escapes updateViews.
            try {
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } catch (Exception ignored) {
            }
            try {
                ((PagerActivity) getActivity()).sendCrashReport(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_USERNAME), "", e.toString(), Constants.ION_CONTEXT);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * JdkFutureAdapters.listenInPoolThread waits on tryLogin's plain Future in a pool thread, so
     * the UI thread never blocks; the credentials are read from the cache when the refresh starts.
     */
    private void fetchIonData() {
        ((PagerActivity) Objects.requireNonNull(getActivity())).showToolbarProgressOnUiThread(true);
        // The activity's runOnUiThread is the callback's executor, so the callback touches the
        // pull-to-refresh view on the UI thread.
        Futures.addCallback(Objects.requireNonNull(JdkFutureAdapters.listenInPoolThread(IONDAO.tryLogin(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_PASSWORD)))), new FutureCallback<IONLogin>() {
            @Override
            public void onSuccess(@Nullable IONLogin result) {
                handleLogin(result);
            }

            // A null result is handled like a connection failure; an invalid password leaves every
            // cached value as it was.
            public void handleLogin(@Nullable IONLogin result) {
                // The screen may have been left while the login ran.
                if (getActivity() == null) return;
                if (result != null) {
                    if (result.isPasswordValid) {
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.IS_ION_LOGGED_IN, "true");
                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_DATA_TOTAL, result.dataTotal.toString());
                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_DATA_USED, result.dataUsed.toString());
                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_DATA_REMAINING, result.dataRemaining.toString());
                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_EXPIRY_DATE, result.date);
                        ion_ptr.setRefreshing(false);
                        refreshing = false;
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("I-ON Updated Successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
                        // The cache is written before updateViews runs, and updateViews reads only
                        // the cache, so the new figures appear. This callback already runs on the
                        // UI thread, so runOnUiThread executes updateViews immediately.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateViews();
                            }
                        });
                    } else {
                        Log.w("LoginStatus", "Invalid Credentials");
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        ion_ptr.setRefreshing(false);
                        refreshing = false;
                    }
                } else {
                    Log.w("LoginStatus", "Unable to Connect");
                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    ion_ptr.setRefreshing(false);
                    refreshing = false;
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // Same detached-activity check as in handleLogin; reached when tryLogin's future
                // fails.
                if (getActivity() == null) return;
                Log.w("LoginStatus", "Unable to Connect");
                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                ion_ptr.setRefreshing(false);
                refreshing = false;
            }

        }, getActivity()::runOnUiThread);

    }

    @OnClick(R.id.logoutButton)
    public void logout() {
        // autoDismiss(false) means neither button closes the dialog by itself, so each callback
        // dismisses it explicitly.
        MaterialDialog dialog = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .customView(R.layout.logout_view, false)
                .positiveText("Agree")
                .negativeText("Cancel")
                .autoDismiss(false)
                .backgroundColorRes(R.color.white)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The && chain short-circuits: deletion stops at the first key whose
                        // delete returns false, leaving later keys cached. The success message and
                        // goToLogin run only when all nine deletes return true.
                        if (((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.IS_ION_LOGGED_IN) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_PASSWORD) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_USERNAME) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_DATA_USED) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_DATA_TOTAL) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_DATA_REMAINING) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED) && ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.ION_EXPIRY_DATE)) {
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Logged out successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
                            goToLogin();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        ((PagerActivity) getActivity()).makeDialogButtonsLowercase(dialog);
        // The button labels are lowercased before the dialog is shown.
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.wifiButton)
    public void enableWifi() {
        // Any cached value other than "true", including a missing one, counts as off and is
        // switched to "true"; the label then names the opposite action.
        if (((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED) != null && Objects.equals(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED), "true")) {
            ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED, "false");
            wifiButton.setText("ENABLE");
            ((PagerActivity) getActivity()).showSnackBarOnUiThread(Constants.ION_WIFI_TOAST_DISABLED, Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
        } else {
            ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED, "true");
            wifiButton.setText("DISABLE");
            ((PagerActivity) getActivity()).showSnackBarOnUiThread(Constants.ION_WIFI_TOAST_ENABLED, Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);

        }
    }

    @SuppressLint("SetTextI18n")
    @OnClick(R.id.autoIONButton)
    public void enableAutoION() {
        // Same toggle rule as enableWifi, applied to the auto-login flag.
        if ((((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED)) != null && Objects.equals(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED), "true")) {
            ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, "false");
            autoIONButton.setText("ENABLE");
            ((PagerActivity) getActivity()).showSnackBarOnUiThread(Constants.ION_AUTO_LOGIN_DISABLED, Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
        } else {
            ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, "true");
            autoIONButton.setText("DISABLE");
            ((PagerActivity) getActivity()).showSnackBarOnUiThread(Constants.ION_AUTO_LOGIN_ENABLED, Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
        }
    }

    public void goToLogin() {
        ((PagerActivity) getActivity()).getBaseToolBar().setTitle("I-ON ");
        // Replaces the contents of ion_root_container with a new ION fragment tagged "IONLogin".
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, but the change can be lost if that saved state is restored.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.ion_root_container, new ION(), "IONLogin").commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; because it sits in onDestroy, the
        // subscription lasts for the fragment instance, not just its view.
        EventBus.getDefault().unregister(this);
    }
}
