/*
 * Shows per-course attendance rebuilt from "#"-joined strings cached in PagerActivity, with the
 * cached IS_AMS_LOGGED_IN flag choosing the AMS or DMS keys. A pull on either refresh view runs
 * updateAttendance, which chains three asynchronous steps: relogin for cookies, the portal's
 * attendance fetch turned into six-column string rows, and cache, which writes each column under
 * its key. Every outcome ends in endRefresh, which clears the progress state and redraws from the
 * cache through setData. EventBus events set up the shared toolbar's back button again and, on a
 * back event from pager position 1, replace this fragment with AcademicsHome.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.adapter.AttendanceAdapter;
import in.torrenix.mujfiles.dao.AMSDAO;
import in.torrenix.mujfiles.dao.DMSDAO;
import in.torrenix.mujfiles.events.AttendanceBackEvent;
import in.torrenix.mujfiles.events.AttendanceEvent;
import in.torrenix.mujfiles.model.AMSAttendance;
import in.torrenix.mujfiles.model.AMSAttendanceObject;
import in.torrenix.mujfiles.model.DMSAttendance;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the cached attendance of the portal the user is logged in to (AMS, else DMS). A pull
 * logs in again, fetches the attendance and caches it under the keys the login screen writes.
 */
public class Attendance extends Fragment {

    View rootView;
    /**
     * True from a pull until endRefresh; setBackButton reads it to restore toolbar progress when
     * this page comes back.
     */
    private boolean refreshing;

    @BindView(R.id.attendanceListView)
    ListView attendanceListView;

    @BindView(R.id.attendance_ptr_empty)
    PullToRefreshView noAttendance;

    @BindView(R.id.attendance_ptr)
    PullToRefreshView attendancePullToRefreshView;

    @BindView(R.id.adjust)
    RelativeLayout adjust;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attendance, container, false);
        ButterKnife.bind(this, rootView);
        refreshing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A failure while adjusting the height is ignored so the rest of setup still runs.
        try {
            ((PagerActivity) Objects.requireNonNull(getActivity())).adjustHeight(adjust, getContext());
        } catch (Exception e) {
        }
        setData();
        setBackButton();
        // EventBus rejects registering the same subscriber twice, so the check covers
        // onActivityCreated running again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // One listener serves the list's pull and the empty view's pull, so a refresh can start
        // whether or not data is cached.
        PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                updateAttendance();
            }
        };
        attendancePullToRefreshView.setOnRefreshListener(refreshListener);
        noAttendance.setOnRefreshListener(refreshListener);
    }

    private PagerActivity pagerActivity() {
        return (PagerActivity) Objects.requireNonNull(getActivity());
    }

    /**
     * Any cached value other than "true", including null, selects DMS.
     */
    private boolean isAMS() {
        return "true".equals(pagerActivity().getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN));
    }

    /**
     * Builds the rows from the cached names, codes (AMS course codes, DMS batch codes) and
     * percentages. The empty view shows when nothing is cached.
     */
    public void setData() {
        try {
            String names = pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_COURSE_NAMES : Constants.DMS_COURSE_NAMES);
            String codes = pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_COURSE_CODES : Constants.DMS_BATCH_CODES);
            String percents = pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_COURSE_ATTENDANCE : Constants.DMS_COURSE_ATTENDANCE);
            // With no cached names, the empty pull view is shown instead of the list.
            if (pagerActivity().isNullOrEmpty(names)) {
                attendanceListView.setVisibility(View.GONE);
                noAttendance.setVisibility(View.VISIBLE);
                return;
            }
            // split without a limit drops trailing empty strings; each row takes index i from all
            // three arrays, so a shorter code or percent array throws into the catch below.
            String[] nameList = names.split("#");
            String[] codeList = Objects.requireNonNull(codes).split("#");
            String[] percentList = Objects.requireNonNull(percents).split("#");
            List<AMSAttendanceObject> rows = new ArrayList<>();
            for (int i = 0; i < nameList.length; i++) {
                rows.add(new AMSAttendanceObject(nameList[i], codeList[i], pagerActivity().isNullOrEmptyAttendance(percentList[i])));
            }
            attendanceListView.setAdapter(new AttendanceAdapter(rows, getContext()));
            noAttendance.setVisibility(View.GONE);
            attendanceListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // The error is reported by snackbar and crash report; an exception while reporting,
            // such as from a missing activity, is swallowed.
            try {
                pagerActivity().showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                pagerActivity().sendCrashReport(pagerActivity().getLocallyCachedValue(isAMS() ? Constants.AMS_USERNAME : Constants.DMS_USERNAME), "", e.toString(), isAMS() ? Constants.AMS_CONTEXT : Constants.DMS_CONTEXT);
            } catch (Exception ignored) {
            }
        }
    }

    public void updateAttendance() {
        // The list stays disabled for the whole refresh; endRefresh enables it again.
        attendanceListView.setEnabled(false);
        pagerActivity().showToolbarProgressOnUiThread(true);
        // Read once here so the fetch and the cache keys below match the portal chosen for the
        // login.
        final boolean ams = isAMS();
        Futures.addCallback(relogin(pagerActivity()), new FutureCallback<Map<String, String>>() {
            @Override
            public void onSuccess(@Nullable Map<String, String> cookies) {
                // relogin completes with null when the portal refuses the stored credentials.
                if (cookies == null) {
                    endRefresh("Invalid Credentials!", Constants.SNACKBAR_ERROR);
                    return;
                }
                // Each row's six columns follow the key order passed to cache: name, code,
                // percentage, attended, absent, then the updated value (AMS) or section (DMS).
                ListenableFuture<List<String[]>> rows;
                if (ams) {
                    rows = Futures.transform(AMSDAO.fetchAttendance(cookies), result -> {
                        List<String[]> list = new ArrayList<>();
                        // A null fetch result becomes an empty list, which the callback below
                        // reports as an update error.
                        for (AMSAttendance a : result == null ? new ArrayList<AMSAttendance>() : result.values()) {
                            list.add(new String[]{a.courseName, a.courseCode, a.attendPercentage, a.classAttended, a.classAbsent, a.updatedOn});
                        }
                        return list;
                    }, MoreExecutors.directExecutor());
                } else {
                    rows = Futures.transform(DMSDAO.fetchAttendance(cookies), result -> {
                        List<String[]> list = new ArrayList<>();
                        for (DMSAttendance a : result == null ? new ArrayList<DMSAttendance>() : result.values()) {
                            list.add(new String[]{a.courseName, a.batchCode, a.attendPercentage, a.classAttended, a.classAbsent, a.section});
                        }
                        return list;
                    }, MoreExecutors.directExecutor());
                }
                Futures.addCallback(rows, new FutureCallback<List<String[]>>() {
                    @Override
                    public void onSuccess(@Nullable List<String[]> rows) {
                        // An empty list counts as an error too, so a fetch with no rows leaves the
                        // cached attendance in place.
                        if (rows == null || rows.isEmpty()) {
                            endRefresh("Error Updating Attendance!", Constants.SNACKBAR_ERROR);
                        } else {
                            if (ams) {
                                // Keys line up with row columns 0 to 5 built above.
                                cache(pagerActivity(), rows, Constants.AMS_COURSE_NAMES, Constants.AMS_COURSE_CODES, Constants.AMS_COURSE_ATTENDANCE, Constants.AMS_COURSE_PRESENT, Constants.AMS_COURSE_ABSENT, Constants.AMS_COURSE_UPDATED);
                            } else {
                                cache(pagerActivity(), rows, Constants.DMS_COURSE_NAMES, Constants.DMS_BATCH_CODES, Constants.DMS_COURSE_ATTENDANCE, Constants.DMS_COURSE_PRESENT, Constants.DMS_COURSE_ABSENT, Constants.DMS_SECTIONS);
                            }
                            endRefresh("Attendance Updated Successfully!", Constants.SNACKBAR_SUCCESS);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Throwable t) {
                        // Reached when the fetch or the row-building transform throws.
                        endRefresh("Server Unreachable, Try Again Later!", Constants.SNACKBAR_ERROR);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // Reached when relogin fails, such as from the IllegalStateException it throws
                // when the login future yields null.
                endRefresh("Server Unreachable, Try Again Later!", Constants.SNACKBAR_ERROR);
            }
        });
    }

    /**
     * Logs in again to the portal in use (AMS, else DMS). Completes with the session cookies, or
     * with null when the credentials are refused; fails when the portal cannot be reached.
     */
    static ListenableFuture<Map<String, String>> relogin(PagerActivity activity) {
        if ("true".equals(activity.getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN))) {
            return Futures.transform(AMSDAO.tryLogin(activity.getLocallyCachedValue(Constants.AMS_USERNAME), activity.getLocallyCachedValue(Constants.AMS_PASSWORD)), login -> {
                // A null login means the request itself failed; throwing turns that into a failed
                // future, while a refused password completes with null.
                if (login == null) throw new IllegalStateException("AMS unreachable");
                return login.isPasswordValid ? login.loginCookies : null;
            }, MoreExecutors.directExecutor());
        }
        // Any flag value other than "true" falls through to the DMS login, mapped the same way.
        return Futures.transform(JdkFutureAdapters.listenInPoolThread(DMSDAO.tryLogin(activity.getLocallyCachedValue(Constants.DMS_USERNAME), activity.getLocallyCachedValue(Constants.DMS_PASSWORD))), login -> {
            if (login == null) throw new IllegalStateException("DMS unreachable");
            return login.isPasswordValid ? login.loginCookies : null;
        }, MoreExecutors.directExecutor());
    }

    /**
     * Writes column c of the rows under keys[c], the values joined with "#" as the login screen
     * caches them.
     */
    static void cache(PagerActivity activity, List<String[]> rows, String... keys) {
        // Example: rows [Maths, MA101, 90, ...] and [Physics, PH101, 80, ...] put {0: Maths, 1:
        // Physics} under keys[0], {0: MA101, 1: PH101} under keys[1], and so on; every row needs
        // at least keys.length entries.
        for (int c = 0; c < keys.length; c++) {
            HashMap<Integer, String> column = new HashMap<>();
            // Values are trimmed before caching; a null cell throws here.
            for (int i = 0; i < rows.size(); i++) column.put(i, rows.get(i)[c].trim());
            activity.setLocallyCachedValue(keys[c], activity.getStringFromHashMap(column));
        }
    }

    /**
     * Every refresh path ends here: the pulls stop, the list is enabled again and redrawn from the
     * cache.
     */
    private void endRefresh(final String message, int type) {
        refreshing = false;
        pagerActivity().showToolbarProgressOnUiThread(false);
        pagerActivity().showSnackBarOnUiThread(message, Snackbar.LENGTH_SHORT, getActivity(), type);
        // Callbacks may run off the UI thread, so the pull views, the list and the redraw are
        // posted with runOnUiThread.
        pagerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attendancePullToRefreshView.setRefreshing(false);
                noAttendance.setRefreshing(false);
                attendanceListView.setEnabled(true);
                // Redraws from the cache, which after a success holds the new values and after a
                // failure the old ones.
                setData();
            }
        });
    }

    @Subscribe
    public void newAttendanceEvent(AttendanceEvent event) {
        // The toolbar is shared across pages, so an AttendanceEvent installs this page's back
        // button again.
        setBackButton();
    }

    @Subscribe
    public void newBackEvent(AttendanceBackEvent event) {
        // Only a back event from pager position 1 returns to AcademicsHome, after the toolbar
        // title and logo are reset.
        if (event.getPosition() == 1) {
            pagerActivity().showToolbarProgressOnUiThread(false);
            pagerActivity().getBaseToolBar().setTitle("Academics");
            pagerActivity().getBaseToolBar().setLogo(null);
            goToAMSHome();
        }
    }

    public void setBackButton() {
        pagerActivity().showToolbarProgressOnUiThread(refreshing);
        pagerActivity().getBaseToolBar().setTitle("Back");
        pagerActivity().getBaseToolBar().setLogo(R.drawable.ic_back);
        // The click only posts an event with the current position, and newBackEvent decides from
        // it; any exception is swallowed.
        pagerActivity().getBaseToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EventBus.getDefault().post(new AttendanceBackEvent(pagerActivity().getCurrentPosition()));
                } catch (Exception e) {
                }
            }
        });
    }

    public void goToAMSHome() {
        // commitAllowingStateLoss lets the swap run even after the activity state is saved, in
        // which case it is not kept if the activity is restored.
        pagerActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.ams_root_container, new AcademicsHome())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onActivityCreated so the bus stops delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
