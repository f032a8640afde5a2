/*
 * Shows the four meal menus from a local cache and refreshes them from the server on
 * pull-to-refresh. onActivityCreated turns the toolbar into a back button, registers on the
 * EventBus and fills the text views from cache. A pull starts updateFood, which logs in with the
 * cached credentials, fetches the menus with the login cookies, writes each non-empty menu back to
 * the cache and then redraws through setData. The isRefreshing flag is shared by the refresh
 * listener, the network callbacks and setBackButton, so the toolbar progress indicator survives
 * the back button being re-applied mid-request. A toolbar click posts an MCDBackEvent, and for
 * position 2 its handler replaces this fragment with MCDHome in the shared container.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.MCDDAO;
import in.torrenix.mujfiles.events.MCDBackEvent;
import in.torrenix.mujfiles.events.MCDSubEvent;
import in.torrenix.mujfiles.model.MCDLogin;
import in.torrenix.mujfiles.util.Constants;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MCDFood extends Fragment {

    View rootView;

    /**
     * Filled by ButterKnife.bind in onCreateView and null before it, so nothing may touch these
     * views earlier.
     */
    @BindView(R.id.food_ptr)
    PullToRefreshView foodPullToRefreshView;

    @BindView(R.id.breakfast_menu)
    TextView breakFastMenu;

    @BindView(R.id.lunch_menu)
    TextView lunchMenu;

    @BindView(R.id.high_tea_menu)
    TextView teaMenu;

    @BindView(R.id.dinner_menu)
    TextView dinnerMenu;

    /**
     * True from the start of a pull until one of the updateFood callback branches ends it;
     * setBackButton reads it to decide whether the toolbar progress stays visible.
     */
    private boolean isRefreshing;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // container is passed only for layout parameters.
        rootView = inflater.inflate(R.layout.fragment_mcd_food, container, false);
        // Must run before setData in onActivityCreated, which writes to the bound text views.
        ButterKnife.bind(this, rootView);
        // A freshly created view has no refresh in flight, so the flag starts cleared.
        isRefreshing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackButton();
        // The guard avoids registering twice when onActivityCreated runs again for a recreated
        // view, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Shows whatever is cached straight away, with "N/A" for meals never stored, before any
        // network call.
        setData();

        foodPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request starts so that a setBackButton call arriving during it
                // keeps the toolbar progress on.
                isRefreshing = true;
                updateFood();

            }
        });


    }

    /**
     * Chains two requests: a login with the cached username and password, then a menu fetch with
     * the cookies from that login. It needs a PagerActivity attached, since requireNonNull throws
     * otherwise. Apart from the early returns when the activity is gone, every outcome ends the
     * same way: toolbar progress hidden, refresh spinner stopped, isRefreshing cleared and a
     * snackbar shown, with success also caching the menus and scheduling setData.
     */
    public void updateFood() {
        ((PagerActivity) Objects.requireNonNull(getActivity())).showToolbarProgressOnUiThread(true);
        // listenInPoolThread waits on the plain Future in a pool thread. The activity's
        // runOnUiThread is the executor, so the callbacks below run on the UI thread.
        ListenableFuture<MCDLogin> loginAttempt = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD)));


        // The executor reference getActivity()::runOnUiThread binds to the activity at the moment
        // updateFood runs, and throws right away if none is attached.
        Futures.addCallback(
                loginAttempt,
                new FutureCallback<MCDLogin>() {

                    @Override
                    public void onSuccess(@Nullable MCDLogin loginResult) {
                        // The screen may have been left while the login ran.
                        if (getActivity() == null) return;


                        // A null login result is reported as an unreachable server, the same
                        // message as a failed future.
                        if (loginResult != null) {
                            // With a wrong password no menu request is made; control goes to the
                            // invalid-credentials branch.
                            if (loginResult.isPasswordValid) {


                                // Nested inside the login callback so the fetch starts only after
                                // a valid login and can use its cookies.
                                ListenableFuture<in.torrenix.mujfiles.model.MCDFood> foodFuture = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchFoodDetails(loginResult.loginCookies));
                                Futures.addCallback(
                                        foodFuture,
                                        new FutureCallback<in.torrenix.mujfiles.model.MCDFood>() {
                                            @Override
                                            public void onSuccess(@Nullable in.torrenix.mujfiles.model.MCDFood result) {
                                                if (getActivity() == null) return;

                                                // A null menu result gets a generic error and leaves
                                                // the cache untouched.
                                                if (result != null) {

                                                    // An empty menu is not written, so the cache keeps
                                                    // its earlier value for that meal: if lunch comes
                                                    // back empty, setData still shows the lunch from a
                                                    // previous refresh, or "N/A" if none was ever
                                                    // stored.
                                                    if (result != null && result.breakfastMenu.size() != 0) {
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_BREAKFAST, ((PagerActivity) getActivity()).getStringFromHashMap(result.breakfastMenu));
                                                    }

                                                    if (result != null && result.lunchMenu.size() != 0) {
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_LUNCH, ((PagerActivity) getActivity()).getStringFromHashMap(result.lunchMenu));
                                                    }

                                                    if (result != null && result.hightTeaMenu.size() != 0) {
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_HIGH_TEA, ((PagerActivity) getActivity()).getStringFromHashMap(result.hightTeaMenu));
                                                    }

                                                    if (result != null && result.dinnerMenu.size() != 0) {
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_DINNER, ((PagerActivity) getActivity()).getStringFromHashMap(result.dinnerMenu));
                                                    }

                                                    // Resets the refresh UI and reports success before
                                                    // the text views are redrawn from the new cache
                                                    // values.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                            foodPullToRefreshView.setRefreshing(false);
                                                            isRefreshing = false;
                                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Food Menu Updated Successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS );
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    // A Handler built with no arguments uses the current
                                                                    // thread's looper, here the UI thread, so setData
                                                                    // runs on it 500 ms later.
                                                                    Handler handler = new Handler();
                                                                    handler.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            // Reads back the values just written above, so the
                                                                            // views reflect the refreshed cache.
                                                                            setData();
                                                                        }
                                                                    },500);
                                                                }
                                                            });
                                                        }
                                                    });

                                                } else {
                                                    // The spinner, flag and toolbar progress are reset
                                                    // on every error path so another pull can start
                                                    // cleanly.
                                                    foodPullToRefreshView.setRefreshing(false);
                                                    isRefreshing = false;
                                                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR );
                                                }

                                            }

                                            @Override
                                            public void onFailure(@NonNull Throwable t) {
                                                if (getActivity() == null) return;
                                                // A failed menu fetch shows the same "Server
                                                // Unreachable" message as a failed login.
                                                Log.w("LoginStatus", "Unable to Connect");
                                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                isRefreshing = false;
                                                foodPullToRefreshView.setRefreshing(false);
                                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR );

                                            }
                                        },
                                        getActivity()::runOnUiThread
                                );

                            } else {

                                // Reached when the server answered but rejected the cached
                                // credentials.
                                Log.w("LoginStatus", "Invalid Credentials");
                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                isRefreshing = false;
                                foodPullToRefreshView.setRefreshing(false);
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR );

                            }

                        } else {

                            Log.w("LoginStatus", "Unable to Connect");
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                            foodPullToRefreshView.setRefreshing(false);
                            isRefreshing = false;
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR );

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        if (getActivity() == null) return;
                        Log.w("LoginStatus", "Unable to Connect");
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        foodPullToRefreshView.setRefreshing(false);
                        isRefreshing = false;
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR );

                    }
                }, getActivity()::runOnUiThread);
    }

    /**
     * Each meal has its own try block, so one missing value shows "N/A" without affecting the
     * others. A meal absent from the cache makes requireNonNull throw, which the catch turns into
     * "N/A". Otherwise each '#' becomes a new bullet line: "poha#tea" turns into "• poha\n• tea"
     * before toDisplayCase is applied. replaceAll takes a regex, but '#' has no special meaning
     * there and matches literally.
     */
    public void setData() {

        try {
            breakFastMenu.setText(((PagerActivity) getActivity()).toDisplayCase("• " + Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_BREAKFAST)).replaceAll("#", "\n• ")));
        } catch (Exception e) {
            breakFastMenu.setText("N/A");
        }

        try {
            lunchMenu.setText(((PagerActivity) getActivity()).toDisplayCase("• " + Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_LUNCH)).replaceAll("#", "\n• ")));

        } catch (Exception e) {
            lunchMenu.setText("N/A");
        }

        try {
            teaMenu.setText(((PagerActivity) getActivity()).toDisplayCase("• " + Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_HIGH_TEA)).replaceAll("#", "\n• ")));

        } catch (Exception e) {
            teaMenu.setText("N/A");
        }

        try {
            dinnerMenu.setText(((PagerActivity) getActivity()).toDisplayCase("• " + Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_DINNER)).replaceAll("#", "\n• ")));
        } catch (Exception e) {
            dinnerMenu.setText("N/A");
        }

    }


    /**
     * Re-applies the back title, logo, click listener and progress state whenever an MCDSubEvent
     * is posted.
     */
    @Subscribe
    public void newMCDSubEvent(MCDSubEvent mcdSubEvent) {
        setBackButton();
    }

    @Subscribe
    public void newBackEvent(MCDBackEvent backEvent) {
        // Events with any other position are ignored. The title set here has no trailing space,
        // which is what MCDHome.newVisibilityEvent checks for before hiding the progress.
        if (backEvent.getPosition() == 2) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
            ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("My Campus Days");
            ((PagerActivity) getActivity()).getBaseToolBar().setLogo(null);
            goToMCDHome();

        }
    }

    /**
     * Overwrites the shared toolbar's title, logo and click listener, so whichever screen called
     * this last owns the toolbar click. Progress visibility follows isRefreshing, so re-applying
     * the button mid-refresh does not hide the indicator.
     */
    public void setBackButton() {

        if (isRefreshing) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        } else {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        }
        ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("Back");
        ((PagerActivity) getActivity()).getBaseToolBar().setLogo(R.drawable.ic_back);
        ((PagerActivity) getActivity()).getBaseToolBar().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The pager position is read at click time, not when the listener is
                            // set. Any exception, such as no activity being attached, is caught,
                            // and then nothing is posted.
                            EventBus.getDefault().post(new MCDBackEvent(((PagerActivity) getActivity()).getCurrentPosition()));
                        } catch (Exception e) {
                        }


                    }
                }

        );

    }

    /**
     * commitAllowingStateLoss lets the swap go through even after the activity has saved its
     * state, accepting that the change may not be restored afterwards.
     */
    public void goToMCDHome() {
        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.mcd_root_container, new MCDHome())
                .commitAllowingStateLoss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }


}
