/*
 * Runs the login screen for two academic portals, chosen with a checkbox: AMS takes a username and
 * password, and DMS takes a username and then a four-character code entered in a dialog. A click
 * starts an asynchronous login through AMSDAO or DMSDAO. On success it uses the returned cookies
 * to fetch marks, attendance and grade data in parallel. Each list is flattened into '#'-separated
 * strings and stored through the hosting PagerActivity's local cache, and then AcademicsHome
 * replaces this screen. The loginInProgress flag is shared by the click flow and the EventBus
 * handler that drives the toolbar progress indicator, and onResume skips the form when a logged-in
 * flag is already cached.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.AMSDAO;
import in.torrenix.mujfiles.dao.DMSDAO;
import in.torrenix.mujfiles.events.AcademicsLoginEvent;
import in.torrenix.mujfiles.model.AMSAttendance;
import in.torrenix.mujfiles.model.AMSCGPA;
import in.torrenix.mujfiles.model.AMSCourse;
import in.torrenix.mujfiles.model.AMSLogin;
import in.torrenix.mujfiles.model.AMSMarks;
import in.torrenix.mujfiles.model.DMSAttendance;
import in.torrenix.mujfiles.model.DMSCGPA;
import in.torrenix.mujfiles.model.DMSLogin;
import in.torrenix.mujfiles.model.DMSMarks;
import in.torrenix.mujfiles.util.Constants;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every method casts getActivity() to PagerActivity, so this fragment must be hosted by that
 * activity. Its progress, snackbar, keyboard and cache helpers are the only way this class reaches
 * the UI chrome and storage. The view fields are bound in onCreateView and the listeners are wired
 * in onActivityCreated, so no field may be touched before those two callbacks have run.
 */
public class Academics extends Fragment {


    /**
     * Set to true right before a login request starts. Every outcome path sets it back to false:
     * success, invalid or unknown user, unreachable server, or an exception. newLoginEvent reads
     * it to decide whether the toolbar progress indicator should be shown again. It is written
     * from background callbacks and read on whatever thread posts the event, and it has no
     * synchronization.
     */
    private boolean loginInProgress;
    /**
     * Filled by ButterKnife.bind in onCreateView. The trimmed text is what both DAOs receive and
     * what is cached as the portal username after a successful login. logout clears it.
     */
    @BindView(R.id.usernameInput)
    EditText userName;

    /**
     * Required to be non-blank only on the AMS path. The DMS path still passes its trimmed
     * contents to DMSDAO.tryLogin, even while its layout is hidden, so whatever text remains in it
     * is sent along.
     */
    @BindView(R.id.passwordInput)
    EditText password;

    /**
     * Wraps the password field. The checkbox listener sets it to GONE for DMS, which also removes
     * it from layout space, and to VISIBLE for AMS.
     */
    @BindView(R.id.passwordLayout)
    LinearLayout passwordLayout;

    /**
     * Checked means DMS and unchecked means AMS. It is disabled together with the other inputs
     * while a request is running.
     */
    @BindView(R.id.dms_switch)
    CheckBox dmsSwitch;

    @BindView(R.id.loginButton)
    LinearLayout loginButton;

    /**
     * Holds either Constants.AMS_CHOICE or Constants.DMS_CHOICE. onActivityCreated resets it to
     * AMS and the checkbox listener switches it. loginButtonClick branches on it, and it is cached
     * as ACADEMICS_PORTAL_CHOICE after a successful login.
     */
    String portalChoice;
    View rootView;
    /**
     * Set from the DMS login response before the data fetch starts, then compared with the user's
     * input in the code dialog. It is held only in memory, so a new fragment instance starts with
     * null here.
     */
    private String otp;

    /**
     * Inflates the login layout, binds the annotated fields and subscribes to EventBus, returning
     * the view for the fragment manager to attach.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching to the fragment manager. Attaching here
        // as well would add the view to the container twice.
        rootView = inflater.inflate(R.layout.fragment_ams_login, container, false);

        // Must run before any bound field is used. Until then userName, password, dmsSwitch and
        // the layouts are null, and the @OnClick handler is not yet wired.
        ButterKnife.bind(this, rootView);

        // onCreateView can run again for the same instance when its view is recreated, while
        // onDestroy, which unregisters, has not run yet. EventBus throws if a subscriber registers
        // twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * Runs after onCreateView, so the bound views exist when the checkbox listener is attached and
     * the defaults are set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears any stale flag from an earlier view of this same fragment instance, so the
        // EventBus handler does not show progress for a request that no longer exists.
        loginInProgress = false;
        // AMS is the starting portal until the checkbox listener reports a change. It matches the
        // listener's unchecked branch.
        portalChoice = Constants.AMS_CHOICE;
        dmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the state from the button itself rather than the isChecked argument. Both
                // carry the same value here.
                if(buttonView.isChecked()){
                    // Switching to DMS changes the hint, the portal choice and the password row
                    // together. These three stay in step because the listener sets them in one
                    // place.
                    userName.setHint("DMS Username");
                    portalChoice = Constants.DMS_CHOICE;
                    passwordLayout.setVisibility(View.GONE);
                }
                else {
                    // Returning to AMS restores the hint and shows the password row again. Any
                    // text typed into the password field while it was hidden is kept.
                    userName.setHint("AMS Username");
                    portalChoice = Constants.AMS_CHOICE;
                    passwordLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * With greenrobot's default thread mode, events are delivered on the thread that posts them,
     * which may not be the main thread. For that reason only the OnUiThread variant of the
     * progress helper is called here.
     */
    @Subscribe
    public void newLoginEvent(AcademicsLoginEvent academicsLoginEvent){
        // While a login is pending, each event turns the toolbar progress back on. The indicator
        // can therefore be hidden elsewhere without the request losing its visible progress.
        if(loginInProgress)
        {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        }
        else {
            // Takes the last character of the toolbar title as a one-character substring. For
            // example, a title "Abc " has length 4, so substring(3) is " " and the progress is
            // hidden, while "Abc" gives "c" and nothing changes. The progress is hidden only when
            // no login is running and the title ends with a space.
            if(((PagerActivity) getActivity()).getBaseToolBar().getTitle().toString().substring(((PagerActivity) getActivity()).getBaseToolBar().getTitle().toString().length() - 1).equals(" "))
                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        }
    }

    /**
     * Entry point for both portals. It validates the input, locks the form, starts the login, and
     * then chains the data fetches and the caching from the login callback.
     */
    @OnClick(R.id.loginButton)
    public void loginButtonClick() {
        // AMS branch. DMS, in the else branch, needs only a username and ends with the code dialog
        // instead of going straight home.
        if (portalChoice.equals(Constants.AMS_CHOICE)) {
            // Both fields are checked after trimming, so input made only of spaces counts as blank
            // and produces the snackbar in the final else.
            if (!userName.getText().toString().trim().isEmpty() && !password.getText().toString().trim().isEmpty()) {
                ((PagerActivity) Objects.requireNonNull(getActivity())).hideKeyboardFocus();
                // The flag is set before the request is sent so that any EventBus event arriving
                // during the request keeps the progress indicator visible.
                loginInProgress = true;
                ((PagerActivity) getActivity()).showToolbarProgress(true);
                // The form stays disabled until some outcome re-enables it. Successful AMS logins
                // never re-enable it, because the fragment is replaced by AcademicsHome.
                enableInputFields(false);
                // listenInPoolThread turns the plain Future returned by tryLogin into a
                // ListenableFuture by having a pool thread block on its get(). Combined with the
                // directExecutor below, the callback therefore runs on that pool thread and not on
                // the main thread.
                final ListenableFuture<AMSLogin> loginFuture = JdkFutureAdapters.listenInPoolThread(AMSDAO.tryLogin(userName.getText().toString().trim(), password.getText().toString().trim()));
                Futures.addCallback(loginFuture, new FutureCallback<AMSLogin>() {
                    // There are four outcomes. A null result means the server could not be
                    // reached, isNotFound means an unknown user, an invalid password means bad
                    // credentials, and a valid password goes on to fetch the data.
                    public void onSuccess(@Nullable final AMSLogin amsLogin) {
                        // The screen may have been left while the login ran.
                        if (getActivity() == null) return;
                        // A null login object is reported as "Server Unreachable", the same
                        // message used for a failed future.
                        if (amsLogin != null) {
                            // Checked before password validity, so an unknown user is reported as
                            // not found even though no password check was made.
                            if (!amsLogin.isNotFound) {
                                if (amsLogin.isPasswordValid) {
                                    // The marks, attendance and grade requests all reuse the login
                                    // cookies and start together, before any result is awaited.
                                    final ListenableFuture<AMSMarks> marksFuture = AMSDAO.fetchMarks(amsLogin.loginCookies);
                                    final ListenableFuture<LinkedHashMap<Integer, AMSAttendance>> attendanceFuture = AMSDAO.fetchAttendance(amsLogin.loginCookies);
                                    final ListenableFuture<LinkedHashMap<Integer, AMSCGPA>> cgpaFuture = AMSDAO.fetchCGPA(amsLogin.loginCookies);
                                    // allAsList succeeds only when all three futures succeed. If
                                    // any one fails, onFailure below runs instead. Its result list
                                    // is ignored, and each value is read from its own typed
                                    // future.
                                    Futures.addCallback(Futures.allAsList(marksFuture, attendanceFuture, cgpaFuture), new FutureCallback<List<Object>>() {
                                        public void onSuccess(@Nullable List<Object> result) {
                                            // The screen may have closed during the three fetches.
                                            // Without an activity, every PagerActivity call below
                                            // would throw.
                                            if (getActivity() == null) return;
                                            try {
                                                // Because allAsList has already completed
                                                // successfully, each get() returns at once without
                                                // blocking.
                                                AMSMarks amsMarks = marksFuture.get();
                                                LinkedHashMap<Integer, AMSAttendance> amsAttendanceLinkedHashMap = attendanceFuture.get();
                                                LinkedHashMap<Integer, AMSCGPA> amscgpaLinkedHashMap = cgpaFuture.get();
                                                // Flatten each marks section into '#'-separated strings for the local cache
                                                if (amsMarks != null) {
                                                    // Each builder stays null until its section yields a
                                                    // first entry. For a null or empty section it is
                                                    // still null when the cache writes run, and those
                                                    // writes are then skipped by their catch.
                                                    StringBuilder courseNamesA = null;
                                                    StringBuilder courseCodesA = null;
                                                    StringBuilder courseMarksA = null;
                                                    StringBuilder courseNamesB = null;
                                                    StringBuilder courseCodesB = null;
                                                    StringBuilder courseMarksB = null;
                                                    StringBuilder courseNamesC = null;
                                                    StringBuilder courseCodesC = null;
                                                    StringBuilder courseMarksC = null;
                                                    StringBuilder courseNamesD = null;
                                                    StringBuilder courseCodesD = null;
                                                    StringBuilder courseMarksD = null;
                                                    StringBuilder courseSectionTitles = null;
                                                    // Iterates in the LinkedHashMap's insertion order,
                                                    // so the k-th name, code and marks entry all
                                                    // describe the same course. Readers of the cache
                                                    // rely on that alignment. The Integer keys
                                                    // themselves are not stored.
                                                    if (amsMarks.sectionA != null) {
                                                        Set<Map.Entry<Integer, AMSCourse>> set = amsMarks.sectionA.entrySet();
                                                        Iterator<Map.Entry<Integer, AMSCourse>> iterator = set.iterator();
                                                        // Counts entries so that the first one creates the
                                                        // builders and later ones append after a '#'
                                                        // separator.
                                                        int i = 0;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, AMSCourse> next = iterator.next();
                                                            // Only section A's courses are logged, at warning
                                                            // level.
                                                            Log.w("Course", next.getValue().courseName + ", " + next.getValue().courseMarks + ", " + next.getValue().courseCode);
                                                            if (i == 0) {
                                                                // Each value is trimmed and stripped of '#' so that
                                                                // '#' stays an unambiguous separator. For example, "
                                                                // Data#Base " becomes "DataBase", and a second
                                                                // course "OS" then gives "DataBase#OS".
                                                                courseNamesA = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesA = new StringBuilder(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksA = new StringBuilder(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            } else {
                                                                // One separator and one value are appended to each
                                                                // of the three builders in the same iteration. This
                                                                // keeps all three strings at the same count of
                                                                // fields.
                                                                courseNamesA.append("#");
                                                                courseNamesA.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesA.append("#");
                                                                courseCodesA.append(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksA.append("#");
                                                                courseMarksA.append(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            }
                                                            i++;
                                                        }
                                                    }
                                                    // Same flattening as section A into the B builders,
                                                    // without the log line.
                                                    if (amsMarks.sectionB != null) {
                                                        Set<Map.Entry<Integer, AMSCourse>> set = amsMarks.sectionB.entrySet();
                                                        Iterator<Map.Entry<Integer, AMSCourse>> iterator = set.iterator();
                                                        int i = 0;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, AMSCourse> next = iterator.next();
                                                            if (i == 0) {
                                                                courseNamesB = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesB = new StringBuilder(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksB = new StringBuilder(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            } else {
                                                                courseNamesB.append("#");
                                                                courseNamesB.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesB.append("#");
                                                                courseCodesB.append(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksB.append("#");
                                                                courseMarksB.append(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            }
                                                            i++;
                                                        }
                                                    }
                                                    // Same flattening into the C builders, and the cache
                                                    // keys ending in _C receive them below.
                                                    if (amsMarks.sectionC != null) {
                                                        Set<Map.Entry<Integer, AMSCourse>> set = amsMarks.sectionC.entrySet();
                                                        Iterator<Map.Entry<Integer, AMSCourse>> iterator = set.iterator();
                                                        int i = 0;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, AMSCourse> next = iterator.next();
                                                            if (i == 0) {
                                                                courseNamesC = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesC = new StringBuilder(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksC = new StringBuilder(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            } else {
                                                                courseNamesC.append("#");
                                                                courseNamesC.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesC.append("#");
                                                                courseCodesC.append(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksC.append("#");
                                                                courseMarksC.append(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            }
                                                            i++;
                                                        }
                                                    }
                                                    // Same flattening into the D builders, the last of
                                                    // the four AMS marks sections.
                                                    if (amsMarks.sectionD != null) {
                                                        Set<Map.Entry<Integer, AMSCourse>> set = amsMarks.sectionD.entrySet();
                                                        Iterator<Map.Entry<Integer, AMSCourse>> iterator = set.iterator();
                                                        int i = 0;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, AMSCourse> next = iterator.next();
                                                            if (i == 0) {
                                                                courseNamesD = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesD = new StringBuilder(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksD = new StringBuilder(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            } else {
                                                                courseNamesD.append("#");
                                                                courseNamesD.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodesD.append("#");
                                                                courseCodesD.append(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                courseMarksD.append("#");
                                                                courseMarksD.append(next.getValue().courseMarks.trim().replaceAll("#", ""));
                                                            }
                                                            i++;
                                                        }
                                                    }
                                                    // The section titles form a single '#'-joined list
                                                    // of their own. Their order follows the map's
                                                    // insertion order and is cached separately from the
                                                    // per-section course lists.
                                                    if (amsMarks.sectionTitles != null) {
                                                        Set<Map.Entry<Integer, String>> set = amsMarks.sectionTitles.entrySet();
                                                        Iterator<Map.Entry<Integer, String>> iterator = set.iterator();
                                                        int i = 0;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, String> next = iterator.next();
                                                            if (i == 0) {
                                                                // Titles are cleaned the same way as course fields,
                                                                // trimmed and stripped of '#', so that splitting the
                                                                // cached string on '#' gives back one title per
                                                                // section.
                                                                courseSectionTitles = new StringBuilder(next.getValue().trim().replaceAll("#", ""));
                                                            } else {
                                                                courseSectionTitles.append("#");
                                                                courseSectionTitles.append(next.getValue().trim().replaceAll("#", ""));
                                                            }
                                                            i++;
                                                        }
                                                    }
                                                    // Writes section A's three strings. If the section
                                                    // was empty, the builders are null, and with Java's
                                                    // default of assertions disabled, toString throws a
                                                    // NullPointerException that this catch absorbs, so
                                                    // no A keys are written and any earlier values under
                                                    // them stay.
                                                    try {
                                                        assert courseMarksA != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_A, courseMarksA.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_A, courseCodesA.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_A, courseNamesA.toString());
                                                    } catch (Exception e) {}
                                                    // Same guarded write for section B. A missing
                                                    // section leaves its keys unwritten and does not
                                                    // stop the later sections.
                                                    try {
                                                        assert courseMarksB != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_B, courseMarksB.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_B, courseCodesB.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_B, courseNamesB.toString());
                                                    } catch (Exception e) {}
                                                    // Same guarded write for section C.
                                                    try {
                                                        assert courseMarksC != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_C, courseMarksC.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_C, courseCodesC.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_C, courseNamesC.toString());
                                                    } catch (Exception e) {}
                                                    // Same guarded write for section D.
                                                    try {
                                                        assert courseMarksD != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_D, courseMarksD.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_D, courseCodesD.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_D, courseNamesD.toString());
                                                    } catch (Exception e) {}
                                                    // The titles are written on their own, so a missing
                                                    // title list does not affect the course keys written
                                                    // above.
                                                    try {
                                                        assert courseSectionTitles != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_SECTION_TITLES, courseSectionTitles.toString());
                                                    } catch (Exception e) {}
                                                }
                                                // Attendance is written only if the map is non-null
                                                // and non-empty. Otherwise no attendance key is
                                                // touched, and any earlier cached values remain.
                                                if (amsAttendanceLinkedHashMap != null) {
                                                    if (amsAttendanceLinkedHashMap.size() > 0) {
                                                        Set<Map.Entry<Integer, AMSAttendance>> set = amsAttendanceLinkedHashMap.entrySet();
                                                        Iterator<Map.Entry<Integer, AMSAttendance>> iterator = set.iterator();
                                                        int i = 0;
                                                        // Six parallel builders, one per attendance field.
                                                        // Position k in each '#'-joined string refers to the
                                                        // k-th entry of the map.
                                                        StringBuilder courseNames = null, courseCodes = null, attendPercent = null, classesAttended = null, classesAbsent = null, updatedOn = null;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, AMSAttendance> next = iterator.next();
                                                            // The first entry creates all six builders. The size
                                                            // check above guarantees that at least one entry
                                                            // exists, so they are non-null when written.
                                                            if (i == 0) {
                                                                courseNames = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodes = new StringBuilder(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                attendPercent = new StringBuilder(next.getValue().attendPercentage.trim().replaceAll("#", ""));
                                                                classesAttended = new StringBuilder(next.getValue().classAttended.trim().replaceAll("#", ""));
                                                                classesAbsent = new StringBuilder(next.getValue().classAbsent.trim().replaceAll("#", ""));
                                                                updatedOn = new StringBuilder(next.getValue().updatedOn.trim().replaceAll("#", ""));
                                                            } else {
                                                                courseNames.append("#");
                                                                courseNames.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                courseCodes.append("#");
                                                                courseCodes.append(next.getValue().courseCode.trim().replaceAll("#", ""));
                                                                attendPercent.append("#");
                                                                attendPercent.append(next.getValue().attendPercentage.trim().replaceAll("#", ""));
                                                                classesAttended.append("#");
                                                                classesAttended.append(next.getValue().classAttended.trim().replaceAll("#", ""));
                                                                classesAbsent.append("#");
                                                                classesAbsent.append(next.getValue().classAbsent.trim().replaceAll("#", ""));
                                                                updatedOn.append("#");
                                                                updatedOn.append(next.getValue().updatedOn.trim().replaceAll("#", ""));
                                                            }
                                                            // Pre-increment here and post-increment elsewhere
                                                            // have the same effect, since the value of the
                                                            // expression is not used.
                                                            ++i;
                                                        }
                                                        // Always true at this point, since the map had at
                                                        // least one entry, so the six writes below run
                                                        // without a guard.
                                                        assert courseNames != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES, courseNames.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES, courseCodes.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_ATTENDANCE, attendPercent.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_PRESENT, classesAttended.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_ABSENT, classesAbsent.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_UPDATED, updatedOn.toString());
                                                    }

                                                }
                                                // Grade data follows the same pattern as attendance:
                                                // skipped when null or empty, otherwise two aligned
                                                // '#'-joined strings.
                                                if (amscgpaLinkedHashMap != null) {
                                                    if (amscgpaLinkedHashMap.size() > 0) {
                                                        Set<Map.Entry<Integer, AMSCGPA>> set = amscgpaLinkedHashMap.entrySet();
                                                        Iterator<Map.Entry<Integer, AMSCGPA>> iterator = set.iterator();
                                                        int i = 0;
                                                        StringBuilder cgpaSemName = null, cgpaSemGPA = null;
                                                        while (iterator.hasNext()) {
                                                            Map.Entry<Integer, AMSCGPA> next = iterator.next();
                                                            if (i == 0) {
                                                                // The courseName field of each grade entry is cached
                                                                // under the semester-name key, next to its cgpa
                                                                // value at the same position.
                                                                cgpaSemName = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                cgpaSemGPA = new StringBuilder(next.getValue().cgpa.trim().replaceAll("#", ""));
                                                            } else {
                                                                cgpaSemName.append("#");
                                                                cgpaSemName.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                                cgpaSemGPA.append("#");
                                                                cgpaSemGPA.append(next.getValue().cgpa.trim().replaceAll("#", ""));
                                                            }
                                                            i++;
                                                        }
                                                        assert cgpaSemName != null;
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_SEMESTER_NAME, cgpaSemName.toString());
                                                        ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_SEMESTER_GPA, cgpaSemGPA.toString());
                                                    }
                                                }
                                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.IS_AMS_LOGGED_IN, "true");
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_USERNAME, userName.getText().toString().trim());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_PASSWORD, password.getText().toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ACADEMICS_PORTAL_CHOICE, portalChoice);
                                                // Cleared before navigating, so an EventBus event
                                                // arriving during the transition does not show
                                                // progress for a request that has finished.
                                                loginInProgress = false;
                                                // Navigates immediately. The AMS path has no second
                                                // confirmation step, unlike DMS.
                                                goToAMSHome();
                                            } catch (InterruptedException | ExecutionException e1) {
                                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                                // Reached when reading one of the completed futures
                                                // throws. The form is unlocked so that the user can
                                                // retry.
                                                enableInputFields(true);
                                                loginInProgress = false;
                                                e1.printStackTrace();
                                            }
                                        }

                                        // Runs when any of the three fetches fails. Nothing from a
                                        // partial result is cached, because allAsList gives no
                                        // values on failure.
                                        public void onFailure(@NonNull Throwable throwable) {
                                            if (getActivity() == null) return;
                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                            // Every failure path re-enables the inputs and clears
                                            // the flag in the same way, so a new attempt can
                                            // start.
                                            enableInputFields(true);
                                            loginInProgress = false;
                                        }
                                    });
                                } else {
                                    // A login that is found but has an invalid password. No data
                                    // request is made.
                                    Log.w("LoginStatus", "Invalid Credentials");
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                    enableInputFields(true);
                                    loginInProgress = false;
                                }
                            } else {
                                // The user ID was not found. The flags are reset as in the other
                                // failure paths.
                                Log.w("LoginStatus", "Not Found");
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("User ID Not Found!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                enableInputFields(true);
                                loginInProgress = false;
                            }
                        } else {
                            // A null login result, shown with the same message as a failed
                            // request.
                            Log.w("LoginStatus", "Unable to Connect");
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            enableInputFields(true);
                            loginInProgress = false;
                        }
                    }

                    // The login future itself failed, for example with an exception from tryLogin.
                    public void onFailure(@NonNull Throwable throwable) {
                        if (getActivity() == null) return;
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        enableInputFields(true);
                        loginInProgress = false;
                    }
                }, MoreExecutors.directExecutor());
            } else {
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Username & Password Can't Be Blank!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        } else {
            // DMS requires only a non-blank trimmed username. The password field is hidden and not
            // validated.
            if(!userName.getText().toString().trim().isEmpty()){
                ((PagerActivity) Objects.requireNonNull(getActivity())).hideKeyboardFocus();
                ((PagerActivity) getActivity()).showToolbarProgress(true);
                // The order differs from the AMS path, where the flag is set before the progress
                // is shown. Both happen on the main thread before the request, so events see the
                // same state either way.
                loginInProgress = true;
                enableInputFields(false);
                // Passes the trimmed password field as well, which may be empty while it is
                // hidden.
                final ListenableFuture<DMSLogin> loginFuture = JdkFutureAdapters.listenInPoolThread(DMSDAO.tryLogin(userName.getText().toString().trim(), password.getText().toString().trim()));
                Futures.addCallback(loginFuture, new FutureCallback<DMSLogin>() {
                    // A DMS login has only two outcomes before the fetch, a valid password or not.
                    // No not-found case is checked.
                    public void onSuccess(@Nullable final DMSLogin dmsLogin) {
                        if (getActivity() == null) return;
                        if (dmsLogin != null) {
                            // A valid password leads to the data fetch and then to the code
                            // dialog. The login flag is not cached yet at this point.
                            if (dmsLogin.isPasswordValid) {
                                // The expected code is kept in the field so that the dialog's
                                // Submit handler, which runs later on the main thread, can compare
                                // against it.
                                otp = dmsLogin.otp;
                                final ListenableFuture<DMSMarks> marksFuture = DMSDAO.fetchMarks(dmsLogin.loginCookies);
                                final ListenableFuture<LinkedHashMap<Integer, DMSAttendance>> attendanceFuture = DMSDAO.fetchAttendance(dmsLogin.loginCookies);
                                final ListenableFuture<LinkedHashMap<Integer, DMSCGPA>> cgpaFuture = DMSDAO.fetchCGPA(dmsLogin.loginCookies);
                                // Same fan-in as the AMS path: all three DMS fetches must succeed
                                // before any data is cached.
                                Futures.addCallback(Futures.allAsList(marksFuture, attendanceFuture, cgpaFuture), new FutureCallback<List<Object>>() {
                                    public void onSuccess(@Nullable List<Object> result) {
                                        if (getActivity() == null) return;
                                        try {
                                            // Already complete because allAsList succeeded, so
                                            // get() does not wait.
                                            DMSMarks dmsMarks = marksFuture.get();
                                            LinkedHashMap<Integer, DMSAttendance> dmsAttendanceLinkedHashMap = attendanceFuture.get();
                                            LinkedHashMap<Integer, DMSCGPA> dmscgpaLinkedHashMap = cgpaFuture.get();
                                            // Flatten each semester's marks into '#'-separated strings for the local cache
                                            if (dmsMarks != null){
                                                StringBuilder courseNamesA = null;
                                                StringBuilder courseCwsMarksA = null;
                                                StringBuilder courseMte1MarksA = null;
                                                StringBuilder courseMte2MarksA = null;
                                                StringBuilder coursePreMarksA = null;
                                                StringBuilder courseTotalMarksA = null;
                                                StringBuilder courseNamesB = null;
                                                StringBuilder courseCwsMarksB = null;
                                                StringBuilder courseMte1MarksB = null;
                                                StringBuilder courseMte2MarksB = null;
                                                StringBuilder coursePreMarksB = null;
                                                StringBuilder courseTotalMarksB = null;
                                                StringBuilder courseNamesC = null;
                                                StringBuilder courseCwsMarksC = null;
                                                StringBuilder courseMte1MarksC = null;
                                                StringBuilder courseMte2MarksC = null;
                                                StringBuilder coursePreMarksC = null;
                                                StringBuilder courseTotalMarksC = null;
                                                StringBuilder courseNamesD = null;
                                                StringBuilder courseCwsMarksD = null;
                                                StringBuilder courseMte1MarksD = null;
                                                StringBuilder courseMte2MarksD = null;
                                                StringBuilder coursePreMarksD = null;
                                                StringBuilder courseTotalMarksD = null;
                                                StringBuilder courseNamesE = null;
                                                StringBuilder courseCwsMarksE = null;
                                                StringBuilder courseMte1MarksE = null;
                                                StringBuilder courseMte2MarksE = null;
                                                StringBuilder coursePreMarksE = null;
                                                StringBuilder courseTotalMarksE = null;
                                                StringBuilder courseNamesF = null;
                                                StringBuilder courseCwsMarksF = null;
                                                StringBuilder courseMte1MarksF = null;
                                                StringBuilder courseMte2MarksF = null;
                                                StringBuilder coursePreMarksF = null;
                                                StringBuilder courseTotalMarksF = null;
                                                StringBuilder courseNamesG = null;
                                                StringBuilder courseCwsMarksG = null;
                                                StringBuilder courseMte1MarksG = null;
                                                StringBuilder courseMte2MarksG = null;
                                                StringBuilder coursePreMarksG = null;
                                                StringBuilder courseTotalMarksG = null;
                                                StringBuilder courseNamesH = null;
                                                StringBuilder courseCwsMarksH = null;
                                                StringBuilder courseMte1MarksH = null;
                                                StringBuilder courseMte2MarksH = null;
                                                StringBuilder coursePreMarksH = null;
                                                StringBuilder courseTotalMarksH = null;
                                                // An empty list leaves semester I's builders null.
                                                // Its cache block below then fails and is skipped.
                                                if (dmsMarks.I.size() != 0){
                                                    // Index-based iteration over the semester list keeps
                                                    // the six strings aligned. For example, two courses
                                                    // give "name1#name2" in the names string and
                                                    // "cws1#cws2" in the coursework string.
                                                    for(int i = 0; i < dmsMarks.I.size(); ++i){
                                                        if(i == 0){
                                                            // The first course creates the six builders from
                                                            // trimmed, '#'-free values.
                                                            courseNamesA = new StringBuilder(dmsMarks.I.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksA = new StringBuilder(dmsMarks.I.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksA = new StringBuilder(dmsMarks.I.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksA = new StringBuilder(dmsMarks.I.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksA = new StringBuilder(dmsMarks.I.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksA = new StringBuilder(dmsMarks.I.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                        else {
                                                            // Later courses append a separator and then a value
                                                            // to each of the six builders.
                                                            courseNamesA.append("#");
                                                            courseNamesA.append(dmsMarks.I.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksA.append("#");
                                                            courseCwsMarksA.append(dmsMarks.I.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksA.append("#");
                                                            courseMte1MarksA.append(dmsMarks.I.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksA.append("#");
                                                            courseMte2MarksA.append(dmsMarks.I.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksA.append("#");
                                                            coursePreMarksA.append(dmsMarks.I.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksA.append("#");
                                                            courseTotalMarksA.append(dmsMarks.I.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester II into the B builders, using the same
                                                // scheme as semester I.
                                                if (dmsMarks.II.size() != 0){
                                                    for(int i = 0; i < dmsMarks.II.size(); ++i){
                                                        if(i == 0){
                                                            courseNamesB = new StringBuilder(dmsMarks.II.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksB = new StringBuilder(dmsMarks.II.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksB = new StringBuilder(dmsMarks.II.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksB = new StringBuilder(dmsMarks.II.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksB = new StringBuilder(dmsMarks.II.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksB = new StringBuilder(dmsMarks.II.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                        else {
                                                            courseNamesB.append("#");
                                                            courseNamesB.append(dmsMarks.II.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksB.append("#");
                                                            courseCwsMarksB.append(dmsMarks.II.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksB.append("#");
                                                            courseMte1MarksB.append(dmsMarks.II.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksB.append("#");
                                                            courseMte2MarksB.append(dmsMarks.II.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksB.append("#");
                                                            coursePreMarksB.append(dmsMarks.II.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksB.append("#");
                                                            courseTotalMarksB.append(dmsMarks.II.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester III into the C builders.
                                                if (dmsMarks.III.size() != 0){
                                                    for(int i = 0; i < dmsMarks.III.size(); ++i){
                                                        if(i == 0){
                                                            courseNamesC = new StringBuilder(dmsMarks.III.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksC = new StringBuilder(dmsMarks.III.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksC = new StringBuilder(dmsMarks.III.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksC = new StringBuilder(dmsMarks.III.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksC = new StringBuilder(dmsMarks.III.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksC = new StringBuilder(dmsMarks.III.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                        else {
                                                            courseNamesC.append("#");
                                                            courseNamesC.append(dmsMarks.III.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksC.append("#");
                                                            courseCwsMarksC.append(dmsMarks.III.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksC.append("#");
                                                            courseMte1MarksC.append(dmsMarks.III.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksC.append("#");
                                                            courseMte2MarksC.append(dmsMarks.III.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksC.append("#");
                                                            coursePreMarksC.append(dmsMarks.III.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksC.append("#");
                                                            courseTotalMarksC.append(dmsMarks.III.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester IV into the D builders.
                                                if (dmsMarks.IV.size() != 0) {
                                                    for (int i = 0; i < dmsMarks.IV.size(); ++i) {
                                                        if (i == 0) {
                                                            courseNamesD = new StringBuilder(dmsMarks.IV.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksD = new StringBuilder(dmsMarks.IV.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksD = new StringBuilder(dmsMarks.IV.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksD = new StringBuilder(dmsMarks.IV.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksD = new StringBuilder(dmsMarks.IV.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksD = new StringBuilder(dmsMarks.IV.get(i).total.trim().replaceAll("#", ""));
                                                        } else {
                                                            courseNamesD.append("#");
                                                            courseNamesD.append(dmsMarks.IV.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksD.append("#");
                                                            courseCwsMarksD.append(dmsMarks.IV.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksD.append("#");
                                                            courseMte1MarksD.append(dmsMarks.IV.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksD.append("#");
                                                            courseMte2MarksD.append(dmsMarks.IV.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksD.append("#");
                                                            coursePreMarksD.append(dmsMarks.IV.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksD.append("#");
                                                            courseTotalMarksD.append(dmsMarks.IV.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester V into the E builders.
                                                if (dmsMarks.V.size() != 0) {
                                                    for (int i = 0; i < dmsMarks.V.size(); ++i) {
                                                        if (i == 0) {
                                                            courseNamesE = new StringBuilder(dmsMarks.V.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksE = new StringBuilder(dmsMarks.V.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksE = new StringBuilder(dmsMarks.V.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksE = new StringBuilder(dmsMarks.V.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksE = new StringBuilder(dmsMarks.V.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksE = new StringBuilder(dmsMarks.V.get(i).total.trim().replaceAll("#", ""));
                                                        } else {
                                                            courseNamesE.append("#");
                                                            courseNamesE.append(dmsMarks.V.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksE.append("#");
                                                            courseCwsMarksE.append(dmsMarks.V.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksE.append("#");
                                                            courseMte1MarksE.append(dmsMarks.V.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksE.append("#");
                                                            courseMte2MarksE.append(dmsMarks.V.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksE.append("#");
                                                            coursePreMarksE.append(dmsMarks.V.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksE.append("#");
                                                            courseTotalMarksE.append(dmsMarks.V.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester VI into the F builders.
                                                if (dmsMarks.VI.size() != 0) {
                                                    for (int i = 0; i < dmsMarks.VI.size(); ++i) {
                                                        if (i == 0) {
                                                            courseNamesF = new StringBuilder(dmsMarks.VI.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksF = new StringBuilder(dmsMarks.VI.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksF = new StringBuilder(dmsMarks.VI.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksF = new StringBuilder(dmsMarks.VI.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksF = new StringBuilder(dmsMarks.VI.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksF = new StringBuilder(dmsMarks.VI.get(i).total.trim().replaceAll("#", ""));
                                                        } else {
                                                            courseNamesF.append("#");
                                                            courseNamesF.append(dmsMarks.VI.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksF.append("#");
                                                            courseCwsMarksF.append(dmsMarks.VI.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksF.append("#");
                                                            courseMte1MarksF.append(dmsMarks.VI.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksF.append("#");
                                                            courseMte2MarksF.append(dmsMarks.VI.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksF.append("#");
                                                            coursePreMarksF.append(dmsMarks.VI.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksF.append("#");
                                                            courseTotalMarksF.append(dmsMarks.VI.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester VII into the G builders.
                                                if (dmsMarks.VII.size() != 0) {
                                                    for (int i = 0; i < dmsMarks.VII.size(); ++i) {
                                                        if (i == 0) {
                                                            courseNamesG = new StringBuilder(dmsMarks.VII.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksG = new StringBuilder(dmsMarks.VII.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksG = new StringBuilder(dmsMarks.VII.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksG = new StringBuilder(dmsMarks.VII.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksG = new StringBuilder(dmsMarks.VII.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksG = new StringBuilder(dmsMarks.VII.get(i).total.trim().replaceAll("#", ""));
                                                        } else {
                                                            courseNamesG.append("#");
                                                            courseNamesG.append(dmsMarks.VII.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksG.append("#");
                                                            courseCwsMarksG.append(dmsMarks.VII.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksG.append("#");
                                                            courseMte1MarksG.append(dmsMarks.VII.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksG.append("#");
                                                            courseMte2MarksG.append(dmsMarks.VII.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksG.append("#");
                                                            coursePreMarksG.append(dmsMarks.VII.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksG.append("#");
                                                            courseTotalMarksG.append(dmsMarks.VII.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Semester VIII into the H builders.
                                                if (dmsMarks.VIII.size() != 0) {
                                                    for (int i = 0; i < dmsMarks.VIII.size(); ++i) {
                                                        if (i == 0) {
                                                            courseNamesH = new StringBuilder(dmsMarks.VIII.get(i).courseName.trim().replaceAll("#", ""));
                                                            courseCwsMarksH = new StringBuilder(dmsMarks.VIII.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksH = new StringBuilder(dmsMarks.VIII.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksH = new StringBuilder(dmsMarks.VIII.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksH = new StringBuilder(dmsMarks.VIII.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksH = new StringBuilder(dmsMarks.VIII.get(i).total.trim().replaceAll("#", ""));
                                                        } else {
                                                            courseNamesH.append("#");
                                                            courseNamesH.append(dmsMarks.VIII.get(i).courseName.replaceAll("#", ""));
                                                            courseCwsMarksH.append("#");
                                                            courseCwsMarksH.append(dmsMarks.VIII.get(i).cws.trim().replaceAll("#", ""));
                                                            courseMte1MarksH.append("#");
                                                            courseMte1MarksH.append(dmsMarks.VIII.get(i).mte1.trim().replaceAll("#", ""));
                                                            courseMte2MarksH.append("#");
                                                            courseMte2MarksH.append(dmsMarks.VIII.get(i).mte2.trim().replaceAll("#", ""));
                                                            coursePreMarksH.append("#");
                                                            coursePreMarksH.append(dmsMarks.VIII.get(i).pre.trim().replaceAll("#", ""));
                                                            courseTotalMarksH.append("#");
                                                            courseTotalMarksH.append(dmsMarks.VIII.get(i).total.trim().replaceAll("#", ""));
                                                        }
                                                    }
                                                }
                                                // Each semester is written in its own try. An empty
                                                // semester throws on its null builders, which is
                                                // absorbed, and the remaining semesters are still
                                                // written.
                                                try {
                                                    assert courseNamesA != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_I, courseNamesA.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_I, courseCwsMarksA.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_I, courseMte1MarksA.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_I, courseMte2MarksA.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_I, coursePreMarksA.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_I, courseTotalMarksA.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester II. A null builder skips only this
                                                // block.
                                                try {
                                                    assert courseNamesB != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_II, courseNamesB.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_II, courseCwsMarksB.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_II, courseMte1MarksB.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_II, courseMte2MarksB.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_II, coursePreMarksB.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_II, courseTotalMarksB.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester III.
                                                try {
                                                    assert courseNamesC != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_III, courseNamesC.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_III, courseCwsMarksC.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_III, courseMte1MarksC.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_III, courseMte2MarksC.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_III, coursePreMarksC.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_III, courseTotalMarksC.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester IV.
                                                try {
                                                    assert courseNamesD != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_IV, courseNamesD.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_IV, courseCwsMarksD.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_IV, courseMte1MarksD.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_IV, courseMte2MarksD.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_IV, coursePreMarksD.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_IV, courseTotalMarksD.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester V.
                                                try {
                                                    assert courseNamesE != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_V, courseNamesE.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_V, courseCwsMarksE.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_V, courseMte1MarksE.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_V, courseMte2MarksE.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_V, coursePreMarksE.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_V, courseTotalMarksE.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester VI.
                                                try {
                                                    assert courseNamesF != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_VI, courseNamesF.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_VI, courseCwsMarksF.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_VI, courseMte1MarksF.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_VI, courseMte2MarksF.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_VI, coursePreMarksF.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VI, courseTotalMarksF.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester VII.
                                                try {
                                                    assert courseNamesG != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_VII, courseNamesG.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_VII, courseCwsMarksG.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_VII, courseMte1MarksG.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_VII, courseMte2MarksG.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_VII, coursePreMarksG.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VII, courseTotalMarksG.toString());
                                                } catch (Exception ignored){}
                                                // Writes semester VIII, the last of the guarded
                                                // semester writes.
                                                try {
                                                    assert courseNamesH != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_VIII, courseNamesH.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_VIII, courseCwsMarksH.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_VIII, courseMte1MarksH.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_VIII, courseMte2MarksH.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_VIII, coursePreMarksH.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VIII, courseTotalMarksH.toString());
                                                } catch (Exception ignored){}
                                            }
                                            // Attendance is skipped when null or empty. Otherwise
                                            // six aligned strings are built, including section and
                                            // batch code, which the AMS path does not have.
                                            if (dmsAttendanceLinkedHashMap != null) {
                                                if (dmsAttendanceLinkedHashMap.size() > 0) {
                                                    Set<Map.Entry<Integer, DMSAttendance>> set = dmsAttendanceLinkedHashMap.entrySet();
                                                    Iterator<Map.Entry<Integer, DMSAttendance>> iterator = set.iterator();
                                                    int i = 0;
                                                    StringBuilder courseNames = null;
                                                    StringBuilder sections = null;
                                                    StringBuilder attendPercent = null;
                                                    StringBuilder classesAttended = null;
                                                    StringBuilder classesAbsent = null;
                                                    StringBuilder batchCode = null;
                                                    while(iterator.hasNext()) {
                                                        Map.Entry<Integer, DMSAttendance> next = iterator.next();
                                                        // The first entry creates the builders. Batch code
                                                        // and section are cleaned like the other fields.
                                                        if (i == 0) {
                                                            courseNames = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                            sections = new StringBuilder(next.getValue().section.trim().replaceAll("#", ""));
                                                            attendPercent = new StringBuilder(next.getValue().attendPercentage.trim().replaceAll("#", ""));
                                                            classesAttended = new StringBuilder(next.getValue().classAttended.trim().replaceAll("#", ""));
                                                            classesAbsent = new StringBuilder(next.getValue().classAbsent.trim().replaceAll("#", ""));
                                                            batchCode = new StringBuilder(next.getValue().batchCode.trim().replaceAll("#", ""));
                                                        } else {
                                                            // The appends run in a different order from the
                                                            // first-entry branch. Each builder still gains
                                                            // exactly one field per entry, so positions stay
                                                            // aligned.
                                                            courseNames.append("#");
                                                            courseNames.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                            batchCode.append("#");
                                                            batchCode.append(next.getValue().batchCode.trim().replaceAll("#", ""));
                                                            attendPercent.append("#");
                                                            attendPercent.append(next.getValue().attendPercentage.trim().replaceAll("#", ""));
                                                            classesAttended.append("#");
                                                            classesAttended.append(next.getValue().classAttended.trim().replaceAll("#", ""));
                                                            classesAbsent.append("#");
                                                            classesAbsent.append(next.getValue().classAbsent.trim().replaceAll("#", ""));
                                                            sections.append("#");
                                                            sections.append(next.getValue().section.trim().replaceAll("#", ""));
                                                        }
                                                        ++i;
                                                    }
                                                    // The map had at least one entry, so the builders
                                                    // are set and the six writes run unguarded.
                                                    assert courseNames != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES, courseNames.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_BATCH_CODES, batchCode.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_ATTENDANCE, attendPercent.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_PRESENT, classesAttended.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_ABSENT, classesAbsent.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_SECTIONS, sections.toString());
                                                }

                                            }
                                            // Grade data follows the same scheme as the AMS path,
                                            // written under the DMS semester keys.
                                            if (dmscgpaLinkedHashMap != null) {
                                                if (dmscgpaLinkedHashMap.size() > 0) {
                                                    Set<Map.Entry<Integer, DMSCGPA>> set = dmscgpaLinkedHashMap.entrySet();
                                                    Iterator<Map.Entry<Integer, DMSCGPA>> iterator = set.iterator();
                                                    int i = 0;
                                                    StringBuilder cgpaSemName = null, cgpaSemGPA = null;
                                                    while (iterator.hasNext()) {
                                                        Map.Entry<Integer, DMSCGPA> next = iterator.next();
                                                        if (i == 0) {
                                                            cgpaSemName = new StringBuilder(next.getValue().courseName.trim().replaceAll("#", ""));
                                                            cgpaSemGPA = new StringBuilder(next.getValue().cgpa.trim().replaceAll("#", ""));
                                                        } else {
                                                            cgpaSemName.append("#");
                                                            cgpaSemName.append(next.getValue().courseName.trim().replaceAll("#", ""));
                                                            cgpaSemGPA.append("#");
                                                            cgpaSemGPA.append(next.getValue().cgpa.trim().replaceAll("#", ""));
                                                        }
                                                        i++;
                                                    }
                                                    // Non-null here because the map was non-empty.
                                                    assert cgpaSemName != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_SEMESTER_NAME, cgpaSemName.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_SEMESTER_GPA, cgpaSemGPA.toString());
                                                }
                                            }
                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            // The flag is cleared before the dialog opens, but the
                                            // inputs stay disabled. They are re-enabled through
                                            // logout when the dialog is cancelled.
                                            loginInProgress = false;
                                            // The dialog must be built and shown on the main
                                            // thread, and this callback may be running on a
                                            // background thread.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // cancelable(false) stops the back key or an outside
                                                    // touch from closing the dialog. autoDismiss(false)
                                                    // keeps it open after a button press, so a wrong
                                                    // code can be retried until dismiss is called
                                                    // explicitly.
                                                    MaterialDialog otpDialog = new MaterialDialog.Builder(getActivity())
                                                            .theme(Theme.LIGHT)
                                                            .customView(R.layout.otp_card, false)
                                                            .negativeText("Cancel")
                                                            .positiveText("Submit")
                                                            .positiveColorRes(R.color.shareButtons)
                                                            .negativeColorRes(R.color.shareButtons)
                                                            .cancelable(false)
                                                            .autoDismiss(false)
                                                            .btnStackedGravity(GravityEnum.END)
                                                            .buttonsGravity(GravityEnum.END)
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                // Checks the entered code against the stored one.
                                                                // Only a match caches the DMS login and navigates
                                                                // home.
                                                                @Override
                                                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    ((PagerActivity) getActivity()).hideKeyboard(getActivity());
                                                                    // Any exception while reading the input or caching
                                                                    // ends in the generic error snackbar and closes the
                                                                    // dialog.
                                                                    try {
                                                                        // The input lives in the custom otp_card layout, so
                                                                        // it is looked up through the dialog's custom view
                                                                        // rather than the fragment's root.
                                                                        final EditText otpInput = dialog.getCustomView().findViewById(R.id.otpInput);
                                                                        String otpVal = otpInput.getText().toString();
                                                                        // Only the trimmed length is checked here. For
                                                                        // example, " 12 " trims to "12", has length 2, and
                                                                        // shows the four-digit message without any
                                                                        // comparison, while " 1234 " passes and is compared
                                                                        // with otp.
                                                                        if (otpVal.trim().length() == 4) {
                                                                            // The login is only saved once the OTP from the login response is confirmed
                                                                            if (otpVal.trim().equals(otp)) {
                                                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.ACADEMICS_PORTAL_CHOICE, portalChoice);
                                                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.IS_DMS_LOGGED_IN, "true");
                                                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_USERNAME, userName.getText().toString().trim());
                                                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PASSWORD, password.getText().toString());
                                                                                // Dismissed first, and navigation follows after a
                                                                                // delay, so the dialog closes before the fragment is
                                                                                // replaced.
                                                                                dialog.dismiss();
                                                                                // Posts the navigation to the main looper 200 ms
                                                                                // later. goToAMSHome uses commitAllowingStateLoss,
                                                                                // so the delayed commit does not throw if the state
                                                                                // was saved in the meantime.
                                                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        goToAMSHome();
                                                                                    }
                                                                                }, 200);
                                                                            } else {
                                                                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("OTP Entered Is Wrong!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                                                            }
                                                                        } else {
                                                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("OTP Must Be 4 Digits!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                                                        }

                                                                    } catch (Exception e) {
                                                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                                                        // Closes the dialog after an error. The cached DMS
                                                                        // data remains, but IS_DMS_LOGGED_IN is not set.
                                                                        dialog.dismiss();
                                                                    }
                                                                }
                                                            })
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {

                                                                // Cancelling closes the dialog and calls logout,
                                                                // which deletes the DMS data already cached by the
                                                                // fetch step.
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                    // logout casts getActivity() and clears fields, and
                                                                    // any exception it throws is discarded here.
                                                                    try {
                                                                        logout();
                                                                    } catch (Exception ignored) {

                                                                    }
                                                                }
                                                            })
                                                            .build();
                                                    ((PagerActivity) getActivity()).makeDialogButtonsLowercase(otpDialog);
                                                    // Shown after makeDialogButtonsLowercase has
                                                    // adjusted the buttons. This is the last step of a
                                                    // DMS fetch that succeeded.
                                                    otpDialog.show();
                                                }
                                            });

                                        } catch (Exception e) {
                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                            // Reached when any exception is thrown while reading
                                            // the futures, building the strings or caching. Unlike
                                            // the AMS path, it catches every Exception type.
                                            enableInputFields(true);
                                            loginInProgress = false;
                                            e.printStackTrace();
                                        }
                                    }

                                    // One of the three DMS fetches failed, so nothing is cached
                                    // and the form is unlocked.
                                    public void onFailure(@NonNull Throwable throwable) {
                                        if (getActivity() == null) return;
                                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        enableInputFields(true);
                                        loginInProgress = false;
                                    }
                                });
                            } else {
                                // The DMS credentials were rejected, so no data request or dialog
                                // follows.
                                Log.w("LoginStatus", "Invalid Credentials");
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                enableInputFields(true);
                                loginInProgress = false;
                            }
                        } else {
                            // A null DMS login result is treated as an unreachable server.
                            Log.w("LoginStatus", "Unable to Connect");
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            enableInputFields(true);
                            loginInProgress = false;
                        }
                    }

                    // The DMS login future itself failed. The cleanup is the same as in the other
                    // failure paths.
                    public void onFailure(@NonNull Throwable throwable) {
                        if (getActivity() == null) return;
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                        enableInputFields(true);
                        loginInProgress = false;
                    }
                });
            }
            else {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Username Can't Be Blank!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        }
    }

    /**
     * Toggles all four inputs together. It is posted to the main thread because most callers are
     * network callbacks on pool threads, and views may only be changed on the main thread.
     * Objects.requireNonNull throws if the fragment has lost its activity.
     */
    public void enableInputFields(final boolean state) {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userName.setEnabled(state);
                password.setEnabled(state);
                dmsSwitch.setEnabled(state);
                loginButton.setEnabled(state);
            }
        });
    }

    /**
     * Replaces whatever occupies ams_root_container with a new AcademicsHome tagged
     * "AcademicsHome", with fade animations.
     */
    public void goToAMSHome() {

        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // which can happen because this is called from network callbacks and delayed posts.
        Objects.requireNonNull(getActivity())
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.ams_root_container, new AcademicsHome(), "AcademicsHome")
                .commitAllowingStateLoss();

    }

    /**
     * Paired with the guarded register in onCreateView. Unregistering in onDestroy keeps the event
     * subscription alive across view recreation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the cached logged-in flags each time the screen resumes, so a returning user goes
     * straight to AcademicsHome.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Calling equals on the literal tolerates a null cached value, so a missing key simply
        // counts as logged out. Either portal's flag is enough.
        if ("true".equals(((PagerActivity)getActivity()).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN)) || "true".equals(((PagerActivity)getActivity()).getLocallyCachedValue(Constants.IS_DMS_LOGGED_IN)))
            goToAMSHome();
    }

    /**
     * Deletes every cached academic, contact and calendar key for both portals in one chain, and
     * only then clears the form. Some keys appear twice in the chain.
     */
    public void logout(){
        // Because && short-circuits, the deletions run in order and stop at the first call that
        // returns false. Only if every call returns true are the fields cleared and the inputs
        // re-enabled.
        if (((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.IS_DMS_LOGGED_IN) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CALENDAR_DATA) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_USERNAME) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_SEMESTER_NAME) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_SEMESTER_GPA) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PASSWORD) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_BATCH_CODES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_ATTENDANCE) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_PRESENT) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_ABSENT) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_SECTIONS) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_I) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_I) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_I) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_I) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_I) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_I) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_II) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_II) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_II) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_II) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_II) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_II) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_III) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_III) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_III) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_III) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_III) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_III) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_IV) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_IV) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_IV) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_IV) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_IV) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_IV) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_V) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_V) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_V) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_V) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_V) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_V) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_VI) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VI) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_VI) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_VI) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_VI) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_VI) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_VII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_VII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_VII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_VII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_VII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_CWS_MARKS_VIII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VIII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_PRE_MARKS_VIII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE1_MARKS_VIII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_MTE2_MARKS_VIII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.DMS_COURSE_NAMES_VIII) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_NAMES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_EMAIL) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_PHONE) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_DEPARTMENT) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_DESIGNATION) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_IMAGE) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.IS_AMS_LOGGED_IN) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CALENDAR_DATA) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_USERNAME) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_PASSWORD) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_NAMES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_CODES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_ATTENDANCE) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_PRESENT) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_ABSENT) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_UPDATED) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_SEMESTER_NAME) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_SEMESTER_GPA) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_MARKS_A) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_MARKS_B) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_MARKS_C) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_MARKS_D) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_CODES_A) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_CODES_B) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_CODES_C) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_CODES_D) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_NAMES_A) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_NAMES_B) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_NAMES_C) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_COURSE_NAMES_D) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.AMS_MARKS_SECTION_TITLES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_NAMES) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_EMAIL) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_PHONE) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_DEPARTMENT) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_DESIGNATION) &&
                ((PagerActivity)getActivity()).deleteLocallyCachedValue(Constants.CONTACTS_IMAGE)
                ){
            // The username and password are cleared so that a later attempt starts from an empty
            // form.
            userName.setText("");
            password.setText("");
            // This is the only point where the DMS dialog's cancel path unlocks the inputs, since
            // the success path left them disabled.
            enableInputFields(true);
        }
    }
}
