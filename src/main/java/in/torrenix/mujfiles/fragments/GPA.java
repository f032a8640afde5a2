/*
 * Displays semester GPA rows from the activity's local cache and refreshes them over the network
 * when either pull view is pulled. updateGPA chains three asynchronous steps: Attendance.relogin
 * yields cookies, AMSDAO or DMSDAO fetchCGPA yields course entries mapped to name/GPA pairs, and
 * Attendance.cache stores them before endRefresh redraws through setData. The refreshing flag is
 * shared with setBackButton so the toolbar spinner is restored while a refresh is still running.
 * Toolbar back clicks travel as GPABackEvent through EventBus, which this fragment joins in
 * onActivityCreated and leaves in onDestroy.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.adapter.GPAAdapter;
import in.torrenix.mujfiles.dao.AMSDAO;
import in.torrenix.mujfiles.dao.DMSDAO;
import in.torrenix.mujfiles.events.GPABackEvent;
import in.torrenix.mujfiles.events.GPAEvent;
import in.torrenix.mujfiles.model.AMSCGPA;
import in.torrenix.mujfiles.model.AMSGPAObject;
import in.torrenix.mujfiles.model.DMSCGPA;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the cached semester GPAs of the portal the user is logged in to (AMS, else DMS). A pull
 * logs in again, fetches the GPAs and caches them under the keys the login screen writes.
 */
public class GPA extends Fragment {

    View rootView;
    /**
     * True from a pull until endRefresh; setBackButton reads it to keep the toolbar spinner in
     * step with an unfinished refresh.
     */
    private boolean refreshing;

    ListView gpaListView;
    /**
     * Pull view shown instead of the list when nothing is cached, so the user can still pull to
     * fetch.
     */
    PullToRefreshView noGPA;
    PullToRefreshView gpaPullToRefreshView;
    RelativeLayout adjust;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gpa, container, false);
        gpaListView = rootView.findViewById(R.id.gpaListView);
        noGPA = rootView.findViewById(R.id.gpa_ptr_empty);
        gpaPullToRefreshView = rootView.findViewById(R.id.gpa_ptr);
        adjust = rootView.findViewById(R.id.adjust);
        // Reset for each new view, so a fresh view never starts with the spinner on.
        refreshing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failing height adjustment is ignored so the data, toolbar and listeners below still
        // get set up.
        try {
            ((PagerActivity) Objects.requireNonNull(getActivity())).adjustHeight(adjust, getContext());
        } catch (Exception e) {
        }
        setData();
        setBackButton();
        // The guard skips registering again when onActivityCreated runs a second time for this
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Both pull views share this listener, so a pull on the list or on the empty view starts
        // the same update.
        PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                updateGPA();
            }
        };
        gpaPullToRefreshView.setOnRefreshListener(refreshListener);
        noGPA.setOnRefreshListener(refreshListener);
    }

    private PagerActivity pagerActivity() {
        return (PagerActivity) Objects.requireNonNull(getActivity());
    }

    /**
     * Only the exact cached string "true" selects AMS; null or any other value falls back to the
     * DMS keys.
     */
    private boolean isAMS() {
        return "true".equals(pagerActivity().getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN));
    }

    /**
     * Builds the rows from the cached semester names and GPAs. The empty view shows when nothing
     * is cached.
     */
    public void setData() {
        try {
            String names = pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_SEMESTER_NAME : Constants.DMS_SEMESTER_NAME);
            String gpas = pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_SEMESTER_GPA : Constants.DMS_SEMESTER_GPA);
            // Only the names are checked; names with a null GPA string make requireNonNull throw
            // into the catch below.
            if (pagerActivity().isNullOrEmpty(names)) {
                gpaListView.setVisibility(View.GONE);
                noGPA.setVisibility(View.VISIBLE);
                return;
            }
            // Rows pair by index: names "S1#S2" and GPAs "8.1#8.4" give rows (S1, 8.1) and (S2,
            // 8.4). A GPA list shorter than the name list throws out of range and lands in the
            // catch.
            String[] nameList = names.split("#");
            String[] gpaList = Objects.requireNonNull(gpas).split("#");
            List<AMSGPAObject> rows = new ArrayList<>();
            for (int i = 0; i < nameList.length; i++) {
                rows.add(new AMSGPAObject(nameList[i], gpaList[i]));
            }
            gpaListView.setAdapter(new GPAAdapter(rows, getContext()));
            noGPA.setVisibility(View.GONE);
            gpaListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Guarded because pagerActivity() itself throws once the fragment is detached.
            try {
                pagerActivity().showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                pagerActivity().sendCrashReport(pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_USERNAME : Constants.DMS_USERNAME), "", e.toString(), isAMS() ? Constants.AMS_CONTEXT : Constants.DMS_CONTEXT);
            } catch (Exception ignored) {
            }
        }
    }

    public void updateGPA() {
        gpaListView.setEnabled(false);
        pagerActivity().showToolbarProgressOnUiThread(true);
        // The portal is read once so both callbacks use the same keys even if the cached flag
        // changes mid-request.
        final boolean ams = isAMS();
        Futures.addCallback(Attendance.relogin(pagerActivity()), new FutureCallback<Map<String, String>>() {
            @Override
            public void onSuccess(@Nullable Map<String, String> cookies) {
                // A null cookie map means relogin was rejected, so no fetch is attempted.
                if (cookies == null) {
                    endRefresh("Invalid Credentials!", Constants.SNACKBAR_ERROR);
                    return;
                }
                ListenableFuture<List<String[]>> rows;
                if (ams) {
                    // With directExecutor the mapping runs on the thread completing the fetch; a
                    // null result becomes an empty list, which the next callback reports as an
                    // error.
                    rows = Futures.transform(AMSDAO.fetchCGPA(cookies), result -> {
                        List<String[]> list = new ArrayList<>();
                        for (AMSCGPA g : result == null ? new ArrayList<AMSCGPA>() : result.values()) list.add(new String[]{g.courseName, g.cgpa});
                        return list;
                    }, MoreExecutors.directExecutor());
                } else {
                    rows = Futures.transform(DMSDAO.fetchCGPA(cookies), result -> {
                        List<String[]> list = new ArrayList<>();
                        for (DMSCGPA g : result == null ? new ArrayList<DMSCGPA>() : result.values()) list.add(new String[]{g.courseName, g.cgpa});
                        return list;
                    }, MoreExecutors.directExecutor());
                }
                Futures.addCallback(rows, new FutureCallback<List<String[]>>() {
                    @Override
                    public void onSuccess(@Nullable List<String[]> rows) {
                        // On error nothing is cached, so the redraw in endRefresh shows the
                        // previous rows.
                        if (rows == null || rows.isEmpty()) {
                            endRefresh("Error Updating GPA!", Constants.SNACKBAR_ERROR);
                        } else {
                            if (ams) {
                                // Cached under the keys setData reads, so endRefresh's redraw
                                // shows the new rows.
                                Attendance.cache(pagerActivity(), rows, Constants.AMS_SEMESTER_NAME, Constants.AMS_SEMESTER_GPA);
                            } else {
                                Attendance.cache(pagerActivity(), rows, Constants.DMS_SEMESTER_NAME, Constants.DMS_SEMESTER_GPA);
                            }
                            endRefresh("GPA Updated Successfully!", Constants.SNACKBAR_SUCCESS);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        endRefresh("Server Unreachable, Try Again Later!", Constants.SNACKBAR_ERROR);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                endRefresh("Server Unreachable, Try Again Later!", Constants.SNACKBAR_ERROR);
            }
        });
    }

    /**
     * Every refresh path ends here: the pulls stop, the list is enabled again and redrawn from the
     * cache.
     */
    private void endRefresh(final String message, int type) {
        // Callbacks can arrive off the UI thread, so the view changes are posted with
        // runOnUiThread.
        refreshing = false;
        pagerActivity().showToolbarProgressOnUiThread(false);
        pagerActivity().showSnackBarOnUiThread(message, Snackbar.LENGTH_SHORT, getActivity(), type);
        pagerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gpaPullToRefreshView.setRefreshing(false);
                noGPA.setRefreshing(false);
                gpaListView.setEnabled(true);
                setData();
            }
        });
    }

    @Subscribe
    public void newGPAEvent(GPAEvent event) {
        setBackButton();
    }

    @Subscribe
    public void newBackEvent(GPABackEvent event) {
        // Acts only for position 1; back events from other pages leave this screen alone.
        if (event.getPosition() == 1) {
            pagerActivity().showToolbarProgressOnUiThread(false);
            pagerActivity().getBaseToolBar().setTitle("Academics");
            pagerActivity().getBaseToolBar().setLogo(null);
            goToAMSHome();
        }
    }

    public void setBackButton() {
        // Restores the spinner from refreshing rather than always hiding it.
        pagerActivity().showToolbarProgressOnUiThread(refreshing);
        pagerActivity().getBaseToolBar().setTitle("Back");
        pagerActivity().getBaseToolBar().setLogo(R.drawable.ic_back);
        // The click handler is replaced on each call, so only the latest screen's listener posts
        // the back event.
        pagerActivity().getBaseToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EventBus.getDefault().post(new GPABackEvent(pagerActivity().getCurrentPosition()));
                } catch (Exception e) {
                }
            }
        });
    }

    public void goToAMSHome() {
        // commitAllowingStateLoss lets the swap proceed after state is saved, though it may be
        // lost on restore.
        pagerActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.ams_root_container, new AcademicsHome())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
