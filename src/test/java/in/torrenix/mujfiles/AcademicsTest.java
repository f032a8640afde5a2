/*
 * Drives the Academics tab of PagerActivity under Robolectric through login, the menu, each
 * sub-screen and logout, and checks both the views and the values the activity caches locally.
 * Each test starts in setUp with the main screen built and tab index 1 selected, and ends in
 * tearDown with TestSupport.finish. The helpers build on one another: amsLogin and dmsLogin go
 * through login, dmsLogin also answers the code dialog through codeDialog and submitCode, and open
 * and back move between AcademicsHome and one sub-screen. Tests that point a Constants URL
 * elsewhere restore it in finally, because those fields are static and would otherwise carry into
 * later tests.
 */
package in.torrenix.mujfiles;

import static in.torrenix.mujfiles.TestSupport.server;
import static in.torrenix.mujfiles.TestSupport.shown;
import static in.torrenix.mujfiles.TestSupport.waitFor;
import static in.torrenix.mujfiles.TestSupport.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.fragments.Academics;
import in.torrenix.mujfiles.fragments.AcademicsHome;
import in.torrenix.mujfiles.fragments.Attendance;
import in.torrenix.mujfiles.fragments.Calendar;
import in.torrenix.mujfiles.fragments.Contacts;
import in.torrenix.mujfiles.fragments.GPA;
import in.torrenix.mujfiles.fragments.Marks;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.yalantis.phoenix.PullToRefreshView;

/** The Academics tab against the stand-in AMS, DMS and contacts sites. */
@RunWith(RobolectricTestRunner.class)
public class AcademicsTest {
    /**
     * The activity under test; one test replaces it with the instance TestSupport.reopen returns,
     * so every helper looks views up on whichever activity is current.
     */
    private PagerActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        main = TestSupport.mainScreen();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    private View page() {
        // Helpers call this again each time instead of holding the view, so each lookup starts
        // from the container as it is at that moment.
        return main.findViewById(R.id.ams_root_container);
    }

    /**
     * The DMS checkbox is set before the fields are filled; with it checked, passwordLayout is
     * hidden and DMS logins here pass an empty password. The click goes through the real button,
     * so the app's own blank check, error snackbars and re-enabling of the button all run.
     */
    private void login(boolean dms, String user, String password) {
        ((CheckBox) page().findViewById(R.id.dms_switch)).setChecked(dms);
        ((EditText) page().findViewById(R.id.usernameInput)).setText(user);
        ((EditText) page().findViewById(R.id.passwordInput)).setText(password);
        page().findViewById(R.id.loginButton).performClick();
    }

    private String cached(String key) {
        // Yields null for a key that was never stored or has been removed, which the logout,
        // cancel and error tests check with assertNull.
        return main.getLocallyCachedValue(key);
    }

    private void amsLogin() {
        login(false, "170905001", "amspass");
        // Returns only once AcademicsHome is shown, and the first test reads the cached marks,
        // attendance and GPA straight after, so by then those values are stored.
        waitFor(() -> shown(main, AcademicsHome.class) != null);
    }

    private MaterialDialog codeDialog() {
        // The code dialog appears only after the username has been looked up, so this polls until
        // the newest dialog is a MaterialDialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void submitCode(MaterialDialog dialog, String code) {
        ((EditText) dialog.getCustomView().findViewById(R.id.otpInput)).setText(code);
        // The dialog may stay open after a wrong code; the DMS test submits 1234 and then 4821
        // into the same dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idle();
    }

    private void dmsLogin() {
        login(true, "160905123", "");
        // 4821 is the code the DMS test shows being accepted; the empty password matches the
        // hidden password field.
        submitCode(codeDialog(), "4821");
        waitFor(() -> shown(main, AcademicsHome.class) != null);
    }

    private void open(int button, Class<? extends android.support.v4.app.Fragment> screen) {
        // Needs AcademicsHome on screen: shown returns null otherwise and getView would throw, so
        // callers go back to the menu between screens.
        shown(main, AcademicsHome.class).getView().findViewById(button).performClick();
        waitFor(() -> shown(main, screen) != null);
    }

    private void back() {
        // Clicking the toolbar acts as back. The title must then read "Academics" without the
        // trailing space that the logged-out title "Academics " has after logout.
        main.getBaseToolBar().performClick();
        waitFor(() -> shown(main, AcademicsHome.class) != null);
        assertEquals("Academics", main.getBaseToolBar().getTitle().toString());
    }

    private List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is built through the adapter with no convertView, so the list never has to be
        // laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows that lack the given id are skipped, so the result can be shorter than getCount;
            // for the GPA list this yields [Semester I, Semester II].
            if (row.findViewById(id) != null) texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private void pull(PullToRefreshView view, String message) throws Exception {
        // The snackbar text is the only sign the refresh finished, so the caller passes the
        // success or error message it expects.
        TestSupport.pull(view);
        waitForSnackbar(main, message);
    }

    @Test
    public void amsLoginCachesMarksAttendanceAndGpaAndOpensTheMenu() {
        amsLogin();
        assertEquals("true", cached(Constants.IS_AMS_LOGGED_IN));
        // Per-course values are cached as '#'-joined strings in course order, e.g. three courses'
        // attendance as 86#72#100 and their marks as 18.50#16.00#19.25.
        assertEquals("18.50#16.00#19.25", cached(Constants.AMS_MARKS_A));
        assertEquals("Programming In C#Engineering Mathematics#Physics", cached(Constants.AMS_COURSE_NAMES_B));
        assertEquals("Sessional 1#Sessional 2", cached(Constants.AMS_MARKS_SECTION_TITLES));
        assertEquals("86#72#100", cached(Constants.AMS_COURSE_ATTENDANCE));
        assertEquals("8.52#6.90#4.75", cached(Constants.AMS_SEMESTER_GPA));
        assertEquals("Academics", cached(Constants.ACADEMICS_PORTAL_CHOICE));
    }

    @Test
    public void amsLoginErrors() {
        // A username of one space counts as blank, so the blank check looks past whitespace.
        login(false, " ", "x");
        waitForSnackbar(main, "Username & Password Can't Be Blank!");
        login(false, "999", "amspass");
        waitForSnackbar(main, "User ID Not Found!");
        login(false, "170905001", "wrong");
        waitForSnackbar(main, "Invalid Credentials!");
        String url = Constants.AMS_LOGIN_BASE_URL;
        // Any login against this address must fail to connect and show the unreachable message;
        // the original URL is put back in finally even if the wait fails.
        Constants.AMS_LOGIN_BASE_URL = "http://127.0.0.1:9/sis/control/login";
        try {
            login(false, "170905001", "amspass");
            waitForSnackbar(main, "Server Unreachable, Try Again Later!");
        } finally {
            Constants.AMS_LOGIN_BASE_URL = url;
        }
        // After all four failures nothing is marked logged in and the button is enabled again, so
        // a failed attempt never leaves the form stuck.
        assertNull(cached(Constants.IS_AMS_LOGGED_IN));
        assertTrue(page().findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void dmsLoginAsksForTheCodeAndOpensTheMenu() {
        login(true, "160905123", "");
        // Checking the DMS box hides the password field, which is why DMS logins send an empty
        // password.
        assertEquals(View.GONE, page().findViewById(R.id.passwordLayout).getVisibility());
        MaterialDialog dialog = codeDialog();
        submitCode(dialog, "1234");
        // A wrong code shows an error but logs nobody in, and the dialog stays usable for the next
        // try.
        waitForSnackbar(main, "OTP Entered Is Wrong!");
        assertNull(cached(Constants.IS_DMS_LOGGED_IN));
        submitCode(dialog, "4821");
        waitFor(() -> shown(main, AcademicsHome.class) != null);
        assertEquals("true", cached(Constants.IS_DMS_LOGGED_IN));
        assertEquals("Data Structures#Digital Electronics", cached(Constants.DMS_COURSE_NAMES_I));
        assertEquals("91#70", cached(Constants.DMS_COURSE_ATTENDANCE));
        assertEquals("B.Tech Semester i#B.Tech Semester ii", cached(Constants.DMS_SEMESTER_NAME));
    }

    @Test
    public void dmsUnknownUserIsRefusedAndCancellingTheCodeClearsTheDmsData() {
        // An unknown DMS user is refused before any code dialog is shown.
        login(true, "000", "");
        waitForSnackbar(main, "Invalid Credentials!");
        login(true, "160905123", "");
        MaterialDialog dialog = codeDialog();
        // The course data is already cached while the code dialog is open, so cancelling has to
        // remove it again, as the next lines check.
        assertEquals("91#70", cached(Constants.DMS_COURSE_ATTENDANCE));
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertNull(cached(Constants.DMS_COURSE_ATTENDANCE));
        assertNull(cached(Constants.DMS_COURSE_NAMES_I));
        assertNull(shown(main, AcademicsHome.class));
    }

    @Test
    public void menuOpensEachScreenAndLogoutClearsThePortalsKeys() {
        amsLogin();
        open(R.id.attendanceButton, Attendance.class);
        back();
        open(R.id.gpaButton, GPA.class);
        back();
        open(R.id.marksButton, Marks.class);
        back();
        open(R.id.calendarButton, Calendar.class);
        back();
        open(R.id.contactButton, Contacts.class);
        back();
        // The first pass logs out of AMS and then logs into DMS, so the second pass checks that a
        // DMS logout removes its own keys; the title gets a trailing space once logged out.
        for (boolean dms : new boolean[]{false, true}) {
            shown(main, AcademicsHome.class).getView().findViewById(R.id.logoutButton).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitFor(() -> shown(main, AcademicsHome.class) == null);
            assertEquals("Academics ", main.getBaseToolBar().getTitle().toString());
            assertNull(cached(dms ? Constants.IS_DMS_LOGGED_IN : Constants.IS_AMS_LOGGED_IN));
            assertNull(cached(dms ? Constants.DMS_COURSE_ATTENDANCE : Constants.AMS_COURSE_ATTENDANCE));
            assertNull(cached(dms ? Constants.DMS_SEMESTER_GPA : Constants.AMS_MARKS_A));
            if (!dms) dmsLogin();
        }
    }

    @Test
    public void theLoginFormAfterLoggingOutOfAMenuOpenedSignedInTakesItsOwnTaps() {
        amsLogin();
        // reopen(1) builds the activity again on tab 1 while still logged in, so the menu is there
        // from the start.
        main = TestSupport.reopen(1);
        View menu = shown(main, AcademicsHome.class).getView();
        menu.findViewById(R.id.logoutButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shown(main, Academics.class) != null);
        // The old menu's view is still held after logout; a touch aimed at its attendance button
        // must not open Attendance, since the login form is now the screen that takes taps.
        TestSupport.touchWhere(menu.findViewById(R.id.attendanceButton), 0);
        assertNull(shown(main, Attendance.class));
    }

    @Test
    public void loginScreenJumpsToTheMenuOnResumeWhenLoggedIn() {
        // The logged-in flag is set directly with no login made, and pause then resume alone must
        // bring up the menu, with the Academics login fragment still present.
        main.setLocallyCachedValue(Constants.IS_AMS_LOGGED_IN, "true");
        TestSupport.main.pause().resume();
        waitFor(() -> shown(main, AcademicsHome.class) != null);
        assertNotNull(shown(main, Academics.class));
    }

    @Test
    public void attendanceShowsColouredRowsRefreshesAndGoesBack() throws Exception {
        amsLogin();
        open(R.id.attendanceButton, Attendance.class);
        ListView list = shown(main, Attendance.class).getView().findViewById(R.id.attendanceListView);
        assertEquals("[86%, 72%, 100%]", texts(list, R.id.attendance_percent).toString());
        View red = list.getAdapter().getView(1, null, list);
        // Row 1 is the 72% course; its background colour is read from the GradientDrawable's
        // colour state list and compared to an exact ARGB value.
        assertEquals(0xFFED5565, ((GradientDrawable) red.findViewById(R.id.attendance_background).getBackground()).getColor().getDefaultColor());
        // The cache is overwritten first, so a successful pull shows as the value going back to
        // 86#72#100.
        main.setLocallyCachedValue(Constants.AMS_COURSE_ATTENDANCE, "1#2#3");
        pull(shown(main, Attendance.class).getView().findViewById(R.id.attendance_ptr), "Attendance Updated Successfully!");
        assertEquals("86#72#100", cached(Constants.AMS_COURSE_ATTENDANCE));
        back();
    }

    @Test
    public void gpaShowsSemestersRefreshesAndGoesBack() throws Exception {
        dmsLogin();
        open(R.id.gpaButton, GPA.class);
        ListView list = shown(main, GPA.class).getView().findViewById(R.id.gpaListView);
        assertEquals("[Semester I, Semester II]", texts(list, R.id.sem_course).toString());
        assertEquals("[8.12, 9.05]", texts(list, R.id.sem_gpa).toString());
        // With the GPA key removed, the pull alone has to fill it again with 8.12#9.05.
        main.deleteLocallyCachedValue(Constants.DMS_SEMESTER_GPA);
        pull(shown(main, GPA.class).getView().findViewById(R.id.gpa_ptr), "GPA Updated Successfully!");
        assertEquals("8.12#9.05", cached(Constants.DMS_SEMESTER_GPA));
        back();
    }

    @Test
    public void marksShowAmsSectionsAndDmsSemestersRefreshAndGoBack() throws Exception {
        amsLogin();
        open(R.id.marksButton, Marks.class);
        ListView list = shown(main, Marks.class).getView().findViewById(R.id.marksListView);
        // Two sections of three courses give six totals, formatted without trailing zeros: 18.50
        // shows as 18.5 and 16.00 as 16.
        assertEquals("[18.5, 16, 19.25, 17, 14.5, 20]", texts(list, R.id.marks_total).toString());
        main.setLocallyCachedValue(Constants.AMS_MARKS_A, "0#0#0");
        pull(shown(main, Marks.class).getView().findViewById(R.id.marks_ptr), "Marks Updated Successfully!");
        assertEquals("18.50#16.00#19.25", cached(Constants.AMS_MARKS_A));
        back();
        // A last course with no mark yet, and names with more than one hyphen or a trailing one.
        main.setLocallyCachedValue(Constants.AMS_COURSE_NAMES_A, "Maths-ii-a#Physics-#Lab");
        // The trailing '#' leaves the third course with an empty mark, which shows as N/A in the
        // list below.
        main.setLocallyCachedValue(Constants.AMS_MARKS_A, "18.50#16.00#");
        open(R.id.marksButton, Marks.class);
        ListView edge = shown(main, Marks.class).getView().findViewById(R.id.marksListView);
        // Each hyphen-separated part after the first is upper-cased, so Maths-ii-a shows as
        // Maths-II-A, while the empty part after Physics- stays empty.
        assertEquals("[Maths-II-A, Physics-, Lab]", texts(edge, R.id.course_name).subList(0, 3).toString());
        assertEquals("[18.5, 16, N/A]", texts(edge, R.id.marks_total).subList(0, 3).toString());
        back();
        // Logging out of AMS first makes the DMS login take over the menu for the semester checks
        // below.
        shown(main, AcademicsHome.class).getView().findViewById(R.id.logoutButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shown(main, AcademicsHome.class) == null);
        dmsLogin();
        // No PRE mark yet for the semester's last course.
        main.setLocallyCachedValue(Constants.DMS_PRE_MARKS_I, "15#");
        open(R.id.marksButton, Marks.class);
        ListView semesters = shown(main, Marks.class).getView().findViewById(R.id.marksListView);
        // The semester rows arrive after the screen opens, so this waits for a filled adapter
        // before reading names.
        waitFor(() -> semesters.getAdapter() != null && semesters.getAdapter().getCount() > 0);
        assertTrue(texts(semesters, R.id.course_name).contains("Operating Systems"));
        assertTrue(texts(semesters, R.id.course_name).contains("Digital Electronics"));
    }

    @Test
    public void contactsComeFromTheSiteAreCachedAndFilteredBySearch() {
        amsLogin();
        open(R.id.contactButton, Contacts.class);
        View screen = shown(main, Contacts.class).getView();
        ListView list = screen.findViewById(R.id.contactsListView);
        // The contact list is filled after the screen opens, so the test waits for all three rows
        // before reading the cache.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Dr. Asha Rao#Mr. Vikram Singh#Dr. Meera Nair", cached(Constants.CONTACTS_NAMES));
        // A contact listed with a dummy photo is cached with the blank image instead.
        assertTrue(cached(Constants.CONTACTS_IMAGE).contains("blank.jpg"));
        View row = list.getAdapter().getView(0, null, list);
        // The row shows a one-letter initial while no photo is loaded.
        assertEquals("A", ((TextView) row.findViewById(R.id.contact_text)).getText().toString());
        // The photo circle above the initial lets it show until a photo is drawn there.
        assertEquals(Color.TRANSPARENT, ((GradientDrawable) row.findViewById(R.id.contact_background).getBackground()).getColor().getDefaultColor());
        ((EditText) screen.findViewById(R.id.contactsSearch)).setText("meera");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("[Dr. Meera Nair]", texts(list, R.id.faculty_name).toString());
        ((EditText) screen.findViewById(R.id.contactsSearch)).setText("nobody");
        // A query with no match empties the list and shows a snackbar instead of keeping the
        // previous rows.
        waitForSnackbar(main, "No results found!");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void calendarLoadsOnPullAndPagesThroughSemestersAndMonths() throws Exception {
        amsLogin();
        open(R.id.calendarButton, Calendar.class);
        View screen = shown(main, Calendar.class).getView();
        // The calendar starts with no data, so the first pull is made on the empty-state refresh
        // view, not the list's one.
        pull(screen.findViewById(R.id.calendar_ptr_empty), "Academic Calendar Updated Successfully!");
        assertNotNull(cached(Constants.CALENDAR_DATA));
        TextView month = screen.findViewById(R.id.calendarSelectedMonthText);
        TextView semester = screen.findViewById(R.id.calendarSelectedSemText);
        // The semester text is set after the data is parsed, so the test waits for it before
        // checking the first month.
        waitFor(() -> "Odd Semester".equals(semester.getText().toString()));
        assertEquals("August", month.getText().toString());
        ((ImageButton) screen.findViewById(R.id.calendarNextMonthButton)).performClick();
        assertEquals("September", month.getText().toString());
        ((ImageButton) screen.findViewById(R.id.calendarNextSemButton)).performClick();
        assertEquals("Even Semester", semester.getText().toString());
        assertEquals("January", month.getText().toString());
        // The even semester has one month, and there is no semester after it.
        assertFalse(screen.findViewById(R.id.calendarNextMonthButton).isEnabled());
        assertFalse(screen.findViewById(R.id.calendarNextSemButton).isEnabled());

        String url = Constants.ACADEMIC_CALENDAR_URL;
        // A failed refresh must still leave the list enabled and stop the refresh spinner, as the
        // checks after the finally block show.
        Constants.ACADEMIC_CALENDAR_URL = "http://127.0.0.1:9/calendar.json";
        try {
            pull(screen.findViewById(R.id.calendarPullToRefresh), "Error Updating Academic Calendar!");
        } finally {
            Constants.ACADEMIC_CALENDAR_URL = url;
        }
        assertTrue(screen.findViewById(R.id.calendarListView).isEnabled());
        assertFalse(((PullToRefreshView) screen.findViewById(R.id.calendarPullToRefresh)).isRefreshing());

        // A calendar of one semester.
        JsonObject one = server.seed.getAsJsonObject("site").getAsJsonObject("calendar").deepCopy();
        one.getAsJsonArray("calendar").remove(1);
        main.setLocallyCachedValue(Constants.CALENDAR_DATA, one.toString());
        back();
        open(R.id.calendarButton, Calendar.class);
        View single = shown(main, Calendar.class).getView();
        // With one semester the next-semester button is disabled while its months can still be
        // paged.
        assertFalse(single.findViewById(R.id.calendarNextSemButton).isEnabled());
        assertTrue(single.findViewById(R.id.calendarNextMonthButton).isEnabled());

        // A row that the list hands back for reuse shows its new item's events and colour.
        ListView list = single.findViewById(R.id.calendarListView);
        // getAdapter returns a HeaderViewListAdapter for this list, so the inner adapter is taken
        // out to call getView on it directly.
        android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View first = adapter.getView(0, null, list);
        int highlight = ((android.graphics.drawable.ColorDrawable) first.findViewById(R.id.event_color).getBackground()).getColor();
        assertEquals("[Independence Day]", events(adapter.getView(1, first, list)).toString());
        // A row first built for item 1 is passed back as convertView for item 0; it must then show
        // item 0's events and the same colour a fresh row for item 0 had.
        View reused = adapter.getView(0, adapter.getView(1, null, list), list);
        assertEquals("[Classes begin]", events(reused).toString());
        assertEquals(highlight, ((android.graphics.drawable.ColorDrawable) reused.findViewById(R.id.event_color).getBackground()).getColor());
    }

    /**
     * Gathers the sub_event text of each child of a row's events layout, in order.
     */
    private static List<String> events(View row) {
        List<String> texts = new ArrayList<>();
        android.view.ViewGroup events = row.findViewById(R.id.events_layout);
        for (int i = 0; i < events.getChildCount(); i++) {
            texts.add(((TextView) events.getChildAt(i).findViewById(R.id.sub_event)).getText().toString());
        }
        return texts;
    }
}
