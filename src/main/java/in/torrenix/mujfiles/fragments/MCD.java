/*
 * A login form for the MCD service that caches the fetched session data through PagerActivity and
 * then swaps itself for MCDHome. A click checks for blank input, disables the form and runs
 * MCDDAO.tryLogin on a pool thread. A valid login caches the name and room, then runs three
 * fetches at once with the login cookies. After all three finish it stores the credentials, meal
 * menus, complaint options and complaint records. Every failure path re-enables the form, clears
 * loginInProgress and wipes all cached keys through clearFields. loginInProgress is shared with
 * the EventBus subscriber, which uses it to restore the toolbar spinner.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.google.common.util.concurrent.ListenableFuture;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.MCDDAO;
import in.torrenix.mujfiles.events.MCDLoginEvent;
import in.torrenix.mujfiles.model.MCDComplaintDetails;
import in.torrenix.mujfiles.model.MCDFood;
import in.torrenix.mujfiles.model.MCDLogin;
import in.torrenix.mujfiles.model.MCDOption;
import in.torrenix.mujfiles.util.Constants;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MCD extends Fragment {

    View rootView;

    @BindView(R.id.usernameInput)
    EditText userName;

    @BindView(R.id.passwordInput)
    EditText password;

    @BindView(R.id.loginButton)
    LinearLayout loginButton;

    /**
     * True from a valid click until one of the success or failure paths ends; newLoginEvent reads
     * it.
     */
    private boolean loginInProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mcd_login, container, false);
        ButterKnife.bind(this, rootView);

        // onCreateView can run again on the same instance when its view is rebuilt, so the check
        // avoids a second registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        loginInProgress = false;

        return rootView;
    }

    @OnClick(R.id.loginButton)
    public void loginButtonClick() {
        // Both values are trimmed, so input made only of whitespace counts as blank and nothing is
        // sent.
        if (userName.getText().toString().trim().isEmpty() || password.getText().toString().trim().isEmpty()) {
            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Username & Password Can't Be Blank!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
        } else {
            ((PagerActivity) Objects.requireNonNull(getActivity())).hideKeyboardFocus();
            ((PagerActivity) getActivity()).showToolbarProgress(true);
            loginInProgress = true;

            // Disabling the button as well stops a second login from starting while this one is
            // pending.
            enableInputFields(false);

            // listenInPoolThread wraps the plain Future from tryLogin so a callback can be
            // attached, using a pool thread to wait on it. The callbacks therefore run off the UI
            // thread, which is why they use the OnUiThread helpers and enableInputFields.
            final ListenableFuture<MCDLogin> tryLoginFuture = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(userName.getText().toString().trim(),
                    password.getText().toString().trim()));
            Futures.addCallback(tryLoginFuture, new FutureCallback<MCDLogin>() {
                @Override
                public void onSuccess(@Nullable MCDLogin result) {
                    handleLoginResponse(result);
                }

                public void handleLoginResponse(@Nullable MCDLogin response) {
                    // The screen may have been left while the login ran.
                    if (getActivity() == null) return;
                    // A null result is treated the same as a network failure.
                    if (response == null) {
                        Log.w("LoginStatus", "Unable to Connect");
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                        enableInputFields(true);
                        loginInProgress = false;
                        // Deleting every cached key means no data from an earlier session stays
                        // behind after a failed attempt.
                        clearFields();
                    } else {
                        if (response.isPasswordValid) {
                            if (response.response != null) {
                                try {
                                    // A failure while reading this field is swallowed, so the
                                    // login carries on without a cached full name.
                                    if (response.response.getString("User_Name") != null && !((PagerActivity) getActivity()).isNullOrEmpty(response.response.getString("User_Name"))) {
                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_USER_FULL_NAME, ((PagerActivity) getActivity()).toDisplayCase(response.response.getString("User_Name")));
                                    }
                                } catch (Exception e) {

                                }
                                try {
                                    // Stores the block and room joined by one space; for example,
                                    // Block_Name "B2" and Room_Number "204" give "B2 204". Only
                                    // Room_Number is checked for being empty.
                                    if (response.response.getString("Room_Number") != null&& !((PagerActivity) getActivity()).isNullOrEmpty(response.response.getString("Room_Number"))) {
                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_ROOM, response.response.getString("Block_Name") + " " + response.response.getString("Room_Number"));
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // All three requests reuse the cookies from the login response and
                            // start at the same time.
                            final ListenableFuture<LinkedHashMap<Integer, MCDOption>> categoryFuture = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchCategory(response.loginCookies));
                            final ListenableFuture<MCDComplaintDetails> detailsFuture = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchComplaintDetails(response.loginCookies));
                            final ListenableFuture<MCDFood> foodFuture = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchFoodDetails(response.loginCookies));
                            // allAsList succeeds only when all three succeed; if any one fails,
                            // the whole step goes to onFailure below.
                            Futures.addCallback(Futures.allAsList(detailsFuture, categoryFuture, foodFuture), new FutureCallback<List<Object>>() {
                                @Override
                                public void onSuccess(@Nullable List<Object> result) {
                                    cacheFetchedData(result);
                                }

                                // The list argument is not used; each value is read from its own
                                // future, so the result order does not matter.
                                public void cacheFetchedData(@Nullable List<Object> list) {
                                    if (getActivity() == null) return;
                                    try {
                                        // These get calls return at once, because allAsList has
                                        // already seen all three futures complete.
                                        MCDFood food = foodFuture.get();
                                        MCDComplaintDetails cDetails = detailsFuture.get();
                                        LinkedHashMap<Integer, MCDOption> categoryOptions = categoryFuture.get();

                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.IS_MCD_LOGGED_IN, "true");
                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_USERNAME, userName.getText().toString().trim());
                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_PASSWORD, password.getText().toString().trim());

                                        // Any exception in this block, such as a null menu map,
                                        // lands in the catch below. That catch runs clearFields,
                                        // which also removes the logged-in flag and credentials
                                        // stored just above.
                                        try {
                                            // Each meal is cached only when its map is non-empty;
                                            // an empty meal leaves that key absent.
                                            if (food != null && food.breakfastMenu.size() != 0) {
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_BREAKFAST, ((PagerActivity) getActivity()).getStringFromHashMap(food.breakfastMenu));
                                            }
                                            if (food != null && food.lunchMenu.size() != 0) {
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_LUNCH, ((PagerActivity) getActivity()).getStringFromHashMap(food.lunchMenu));
                                            }
                                            if (food != null && food.hightTeaMenu.size() != 0) {
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_HIGH_TEA, ((PagerActivity) getActivity()).getStringFromHashMap(food.hightTeaMenu));
                                            }
                                            if (food != null && food.dinnerMenu.size() != 0) {
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_DINNER, ((PagerActivity) getActivity()).getStringFromHashMap(food.dinnerMenu));
                                            }

                                            // Joins option texts and values into two '#'-separated
                                            // strings in the map's insertion order. For example,
                                            // ("Plumbing","1") and ("Electric","2") give
                                            // "Plumbing#Electric" and "1#2". Any '#' inside an
                                            // entry is removed, so splitting on '#' gives back
                                            // exactly one item per option.
                                            if (categoryOptions != null && categoryOptions.size() != 0) {
                                                int counter = 0;
                                                String titles = null, values = null;
                                                Iterator<Map.Entry<Integer, MCDOption>> it = categoryOptions.entrySet().iterator();
                                                while (it.hasNext()) {
                                                    Map.Entry<Integer, MCDOption> pair = it.next();
                                                    // Starting the strings from the first entry avoids a
                                                    // leading '#'.
                                                    if (counter == 0) {
                                                        titles = pair.getValue().optionText.trim().replaceAll("#", "");
                                                        values = pair.getValue().optionValue.trim().replaceAll("#", "");
                                                    } else {
                                                        titles = titles + "#" + pair.getValue().optionText.trim().replaceAll("#", "");
                                                        values = values + "#" + pair.getValue().optionValue.trim().replaceAll("#", "");
                                                    }
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS, titles);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS_VALUE, values);
                                                    counter++;
                                                }
                                            }

                                            // Only cID is checked; the other five maps are written
                                            // under the same condition without their own checks.
                                            if (cDetails != null && cDetails.cID.size() != 0) {
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_IDS, ((PagerActivity) getActivity()).getStringFromHashMap(cDetails.cID));
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_TIME, ((PagerActivity) getActivity()).getStringFromHashMap(cDetails.cTime));
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_LOCATION, ((PagerActivity) getActivity()).getStringFromHashMap(cDetails.cLocation));
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_ISSUE, ((PagerActivity) getActivity()).getStringFromHashMap(cDetails.cIssue));
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_STATUS, ((PagerActivity) getActivity()).getStringFromHashMap(cDetails.cStatus));
                                            }

                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            // The flag is cleared before navigation so a later
                                            // login event does not show the spinner again.
                                            loginInProgress = false;
                                            goToMCDHome();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                            enableInputFields(true);
                                            loginInProgress = false;
                                            clearFields();
                                        }
                                    } catch (InterruptedException | ExecutionException e) {
                                        e.printStackTrace();
                                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        enableInputFields(true);
                                        loginInProgress = false;
                                        clearFields();
                                    }
                                }

                                // Reached when any of the three fetches fails; no partial data is
                                // kept.
                                @Override
                                public void onFailure(@NonNull Throwable t) {
                                    if (getActivity() == null) return;
                                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    enableInputFields(true);
                                    loginInProgress = false;
                                    clearFields();
                                }
                            });
                        } else {
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                            enableInputFields(true);
                            loginInProgress = false;
                            clearFields();
                        }
                    }
                }

                // The login request itself failed, so nothing was cached and the form is reset.
                @Override
                public void onFailure(@NonNull Throwable t) {
                    if (getActivity() == null) return;
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                    enableInputFields(true);
                    loginInProgress = false;
                    clearFields();
                }
            });
        }
    }

    /**
     * Posts to the UI thread because it is called from future callbacks on pool threads. It throws
     * if the fragment has no activity.
     */
    public void enableInputFields(final boolean enable) {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userName.setEnabled(enable);
                password.setEnabled(enable);
                loginButton.setEnabled(enable);
            }
        });
    }

    public void goToMCDHome() {
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, for example when the network reply arrives while the app is in the background; a
        // plain commit would throw in that case.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.mcd_root_container, new MCDHome())
                .commitAllowingStateLoss();
    }

    /**
     * Removes every key this fragment writes, and ignores any exception, including the one thrown
     * when no activity is attached.
     */
    public void clearFields() {
        try {
            ((PagerActivity) Objects.requireNonNull(getActivity())).deleteLocallyCachedValue(Constants.IS_MCD_LOGGED_IN);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_USERNAME);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_PASSWORD);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_USER_FULL_NAME);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_ROOM);

            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_BREAKFAST);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_LUNCH);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_HIGH_TEA);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_DINNER);

            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS_VALUE);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_IDS);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_TIME);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_LOCATION);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_ISSUE);
            ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_STATUS);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles an MCDLoginEvent on the posting thread. It shows the spinner while a login is
     * pending; otherwise it hides the spinner only when the toolbar title ends with a space.
     */
    @Subscribe
    public void newLoginEvent(MCDLoginEvent mcdLoginEvent) {
        if (loginInProgress) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        } else if (((PagerActivity) getActivity()).getBaseToolBar().getTitle().toString().substring(((PagerActivity) getActivity()).getBaseToolBar().getTitle().toString().length() - 1).equals(" ")) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }
}
