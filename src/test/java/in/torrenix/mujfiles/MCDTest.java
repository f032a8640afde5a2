/*
 * Drives the campus-days tab of the pager activity under Robolectric against a local server from
 * TestSupport, whose seeded JSON both feeds the app and is read back to check what the app sent.
 * setUp starts the server, opens the main screen and selects the tab at index 2. Each test then
 * logs in through the form, moves through MCDHome's buttons and waits on fragments or snackbars,
 * because network results arrive asynchronously. Values the app cached are read with
 * getLocallyCachedValue, and tests that swap a static URL in Constants put it back in a finally
 * block so later tests see the real one.
 */
package in.torrenix.mujfiles;

import static in.torrenix.mujfiles.TestSupport.server;
import static in.torrenix.mujfiles.TestSupport.shown;
import static in.torrenix.mujfiles.TestSupport.waitFor;
import static in.torrenix.mujfiles.TestSupport.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthView;

import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.MCDDAO;
import in.torrenix.mujfiles.fragments.MCD;
import in.torrenix.mujfiles.fragments.MCDComplaint;
import in.torrenix.mujfiles.fragments.MCDFood;
import in.torrenix.mujfiles.fragments.MCDHome;
import in.torrenix.mujfiles.fragments.MCDLogs;
import in.torrenix.mujfiles.model.MCDLogin;
import in.torrenix.mujfiles.model.MCDRoomAndUser;
import in.torrenix.mujfiles.util.Constants;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The My Campus Days tab against the stand-in MCD site. */
@RunWith(RobolectricTestRunner.class)
public class MCDTest {
    /**
     * Reassigned when a test reopens the activity, so every helper below acts on the current
     * instance.
     */
    private PagerActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        main = TestSupport.mainScreen();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        // Lets the tab switch settle before a test looks up the page container.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so no server or activity leaks into the next
        // one.
        TestSupport.finish();
    }

    /**
     * Looked up on each call, so helpers see whichever fragment fills the tab now: the login form
     * or home.
     */
    private View page() {
        return main.findViewById(R.id.mcd_root_container);
    }

    private String cached(String key) {
        return main.getLocallyCachedValue(key);
    }

    /**
     * Only fills the form and taps login; callers wait for the outcome themselves.
     */
    private void login(String user, String password) {
        ((EditText) page().findViewById(R.id.usernameInput)).setText(user);
        ((EditText) page().findViewById(R.id.passwordInput)).setText(password);
        page().findViewById(R.id.loginButton).performClick();
    }

    private void loggedIn() {
        // These credentials belong to the seeded user whose complaints serverComplaints reads.
        login("mcduser", "mcdpass");
        waitFor(() -> shown(main, MCDHome.class) != null);
    }

    /**
     * Requires MCDHome to be shown, since the button is found on its view; it waits until the
     * target fragment appears and returns that instance.
     */
    private <T extends android.support.v4.app.Fragment> T open(int button, Class<T> screen) {
        shown(main, MCDHome.class).getView().findViewById(button).performClick();
        waitFor(() -> shown(main, screen) != null);
        return shown(main, screen);
    }

    private void back() {
        // A toolbar tap acts as back here; the title check confirms home is restored.
        main.getBaseToolBar().performClick();
        waitFor(() -> shown(main, MCDHome.class) != null);
        assertEquals("My Campus Days", main.getBaseToolBar().getTitle().toString());
    }

    /**
     * Read from the seed on each call, so it reflects complaints the server added or deleted
     * during the test.
     */
    private List<String> serverComplaintIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement c : serverComplaints()) {
            ids.add(c.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private void select(View screen, int spinner, int position) {
        // Spinner entries can load after a previous selection, so it waits until the wanted
        // position exists before selecting it.
        waitFor(() -> ((Spinner) screen.findViewById(spinner)).getCount() > position);
        ((Spinner) screen.findViewById(spinner)).setSelection(position, false);
        // Waits until the activity's progress dialog is gone or was never created, so the next
        // step does not race a pending load.
        waitFor(() -> main.mMaterialDialog == null || !main.mMaterialDialog.isShowing());
    }

    /** A user's pick in the form's date picker: taps DATE, the next-month arrow, then day 5; returns that day as dd-MMM-yyyy. */
    private String pickFifthOfNextMonth(View screen) {
        screen.findViewById(R.id.datebutton).performClick();
        TestSupport.idle();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("DatePickerDialog");
        View window = picker.getDialog().getWindow().getDecorView();
        window.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_next_month_arrow).performClick();
        // Gives the month-change scroll a second of looper time so the next month becomes the most
        // visible one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Example: today 31 January; add one month gives 28 or 29 February, then setting the date
        // gives 5 February, the day the test taps.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DATE, 5);
        MonthView month = find(window, DayPickerView.class).getMostVisibleMonth();
        // Fails early if the arrow did not move the picker to the expected month.
        assertEquals(next.get(Calendar.MONTH), month.getMonth());
        int[] at = new int[2];
        month.getLocationInWindow(at);
        // Scans every pixel of the month view until one maps to day 5, then touches that point in
        // window coordinates (view location plus offset).
        for (int y = 0; y < month.getHeight(); y++) {
            for (int x = 0; x < month.getWidth(); x++) {
                if (month.getDayFromLocation(x, y) == 5) {
                    TestSupport.touch(window, at[0] + x, at[1] + y, 0);
                    // Choosing a day closes the picker, so it must no longer be added.
                    assertFalse(picker.isAdded());
                    // Formatted with Locale.ENGLISH so the expected text stays English even while
                    // a test changes the default locale.
                    return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(next.getTime());
                }
            }
        }
        // Reached only when no pixel of the month view maps to day 5.
        throw new AssertionError("Day 5 is not drawn");
    }

    /**
     * Depth-first search that returns the first view of the given type, the root itself included,
     * or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private com.google.gson.JsonArray serverComplaints() {
        // Path into the seed JSON for the logged-in user's complaint list.
        return server.seed.getAsJsonObject("mcd").getAsJsonObject("users").getAsJsonObject("mcduser").getAsJsonArray("complaints");
    }

    @Test
    public void loginCachesTheUsersDataAndOpensHome() {
        // Login stores each list as one string joined by '#', in the order the server returns it.
        loggedIn();
        assertEquals("true", cached(Constants.IS_MCD_LOGGED_IN));
        assertEquals("John Doe", cached(Constants.MCD_USER_FULL_NAME));
        assertEquals("B 204", cached(Constants.MCD_ROOM));
        assertEquals("Idli#Vada#Tea", cached(Constants.MCD_BREAKFAST));
        assertEquals("Roti#Chicken Curry#Ice Cream", cached(Constants.MCD_DINNER));
        assertEquals("12345#12300#12346", cached(Constants.MCD_COMPLAINT_IDS));
        assertEquals("--Select--#Electrical#Plumbing", cached(Constants.MCD_COMPLAINT_OPTIONS));
        View home = shown(main, MCDHome.class).getView();
        assertEquals("John Doe", ((TextView) home.findViewById(R.id.roomOwner)).getText().toString());
        assertEquals("B 204", ((TextView) home.findViewById(R.id.roomNumber)).getText().toString());
    }

    @Test
    public void loginErrors() {
        // A single-space password counts as blank and is refused before any request.
        login("mcduser", " ");
        waitForSnackbar(main, "Username & Password Can't Be Blank!");
        login("mcduser", "wrong");
        waitForSnackbar(main, "Invalid Credentials!");
        String url = Constants.MCD_LOGIN_BASE_URL;
        // Points login at a local port the test expects to fail, giving the unreachable message.
        Constants.MCD_LOGIN_BASE_URL = "http://127.0.0.1:9/S/Mcd_ASL_UserValidation.php";
        try {
            login("mcduser", "mcdpass");
            waitForSnackbar(main, "Server Unreachable, Try Again Later!");
        } finally {
            Constants.MCD_LOGIN_BASE_URL = url;
        }
        // After all three failed logins nothing is cached and home never opens.
        assertNull(cached(Constants.IS_MCD_LOGGED_IN));
        assertNull(shown(main, MCDHome.class));
    }

    @Test
    public void homeOpensItsScreensAndLogoutClearsTheKeys() {
        loggedIn();
        open(R.id.foodButton, MCDFood.class);
        back();
        open(R.id.complaintButton, MCDComplaint.class);
        back();
        open(R.id.logButton, MCDLogs.class);
        back();
        shown(main, MCDHome.class).getView().findViewById(R.id.logoutButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shown(main, MCD.class) != null && shown(main, MCDHome.class) == null);
        for (Map.Entry<String, ?> entry : android.preference.PreferenceManager.getDefaultSharedPreferences(main).getAll().entrySet()) {
            assertFalse(entry.getKey(), entry.getKey().startsWith("mcd_") || entry.getKey().equals(Constants.IS_MCD_LOGGED_IN));
        }
        // After logout the title ends in a space, unlike the title that back() checks.
        assertEquals("My Campus Days ", main.getBaseToolBar().getTitle().toString());
    }

    @Test
    public void theLoginFormAfterLoggingOutOfAHomeOpenedSignedInTakesItsOwnTaps() {
        loggedIn();
        // Recreates the activity on tab 2 with the login already cached.
        main = TestSupport.reopen(2);
        View home = shown(main, MCDHome.class).getView();
        home.findViewById(R.id.logoutButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shown(main, MCD.class) != null);
        // Touches the home view captured before logout, not a fresh lookup.
        TestSupport.touchWhere(home.findViewById(R.id.foodButton), 0);
        assertNull(shown(main, MCDFood.class));
    }

    @Test
    public void messMenuShowsTheMealsAndRefreshes() throws Exception {
        loggedIn();
        View food = open(R.id.foodButton, MCDFood.class).getView();
        assertTrue(((TextView) food.findViewById(R.id.lunch_menu)).getText().toString().contains("Paneer"));
        // Changes the seed so the next refresh returns the extra dish.
        server.seed.getAsJsonObject("mcd").getAsJsonObject("menu").getAsJsonArray("lunch").add("Kheer");
        TestSupport.pull(food.findViewById(R.id.food_ptr));
        waitForSnackbar(main, "Food Menu Updated Successfully!");
        waitFor(() -> ((TextView) food.findViewById(R.id.lunch_menu)).getText().toString().contains("Kheer"));
        // The refreshed lunch is cached '#'-joined, with the added dish last.
        assertEquals("Rice#Dal#Paneer#Kheer", cached(Constants.MCD_LUNCH));

        // A refresh signs in again with the cached password, so a wrong one yields the credentials
        // error.
        main.setLocallyCachedValue(Constants.MCD_PASSWORD, "wrong");
        TestSupport.pull(food.findViewById(R.id.food_ptr));
        waitForSnackbar(main, "Invalid Credentials!");
        String url = Constants.MCD_LOGIN_BASE_URL;
        Constants.MCD_LOGIN_BASE_URL = "http://127.0.0.1:9/S/Mcd_ASL_UserValidation.php";
        try {
            TestSupport.pull(food.findViewById(R.id.food_ptr));
            waitForSnackbar(main, "Server Unreachable, Try Again Later!");
        } finally {
            Constants.MCD_LOGIN_BASE_URL = url;
        }
        // After the failed refreshes the pull indicator must have stopped.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) food.findViewById(R.id.food_ptr)).isRefreshing());
        back();
    }

    @Test
    public void newComplaintsForTheOwnRoomAndAnotherRoomAreSubmitted() {
        loggedIn();
        View screen = open(R.id.complaintButton, MCDComplaint.class).getView();
        screen.findViewById(R.id.newComplaintButton).performClick();
        // Submitting without a category is refused before the other fields are checked.
        waitForSnackbar(main, "Please Select A Category");
        select(screen, R.id.category_spinner, 1);
        select(screen, R.id.desc_spinner, 2);
        ((EditText) screen.findViewById(R.id.details)).setText("Since yesterday");
        screen.findViewById(R.id.newComplaintButton).performClick();
        waitForSnackbar(main, "Please Select Availability time");
        select(screen, R.id.time_spinner, 3);
        // The site takes English month names, whatever the device's language.
        Locale locale = Locale.getDefault();
        // Set to French to prove the date text stays English.
        Locale.setDefault(Locale.FRENCH);
        String day;
        try {
            day = pickFifthOfNextMonth(screen);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(day, ((TextView) screen.findViewById(R.id.datetext)).getText().toString());
        screen.findViewById(R.id.newComplaintButton).performClick();
        waitForSnackbar(main, "Complaint Registration Successful!");
        assertTrue(cached(Constants.MCD_COMPLAINT_ISSUE).contains("Light not working"));
        assertTrue(cached(Constants.MCD_COMPLAINT_TIME).contains(day));
        // A successful submit clears the details field.
        assertEquals("", ((EditText) screen.findViewById(R.id.details)).getText().toString());

        // Switches the form to another room, which enables the block, name, floor and room
        // spinners, filled in that order because each one's entries depend on the previous choice.
        screen.findViewById(R.id.check_room).performClick();
        select(screen, R.id.block_type_spinner, 1);
        select(screen, R.id.block_name_spinner, 1);
        select(screen, R.id.floor_spinner, 2);
        select(screen, R.id.room_spinner, 1);
        select(screen, R.id.category_spinner, 2);
        select(screen, R.id.desc_spinner, 1);
        select(screen, R.id.time_spinner, 4);
        ((EditText) screen.findViewById(R.id.details)).setText("Dripping");
        screen.findViewById(R.id.newComplaintButton).performClick();
        // Waits on the cached location instead of a snackbar to know the second submit finished.
        waitFor(() -> cached(Constants.MCD_COMPLAINT_LOCATION).contains("Block B Room 201"));
        // The seed starts with three complaints; two submits make five.
        assertEquals(5, serverComplaintIds().size());
    }

    @Test
    public void aComplaintTheSiteCannotTakeIsReportedAsFailed() {
        loggedIn();
        View screen = open(R.id.complaintButton, MCDComplaint.class).getView();
        select(screen, R.id.category_spinner, 2);
        select(screen, R.id.desc_spinner, 1);
        select(screen, R.id.time_spinner, 1);
        ((EditText) screen.findViewById(R.id.details)).setText("Dripping");
        String url = Constants.MCD_NEW_COMPLAINT_URL;
        Constants.MCD_NEW_COMPLAINT_URL = "http://127.0.0.1:9/S/Mcd_S_NewComplaint.php";
        try {
            screen.findViewById(R.id.newComplaintButton).performClick();
            waitForSnackbar(main, "Complaint Registration Failed!");
        } finally {
            Constants.MCD_NEW_COMPLAINT_URL = url;
        }
        // The failed submit left the server's three complaints untouched and kept the typed
        // details.
        assertEquals(3, serverComplaintIds().size());
        assertEquals("Dripping", ((EditText) screen.findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void complaintHistoryListsComplaintsAndDeleteRemovesOne() {
        loggedIn();
        View logs = open(R.id.logButton, MCDLogs.class).getView();
        ListView list = logs.findViewById(R.id.logsListView);
        // One row per seeded complaint.
        assertEquals(3, list.getAdapter().getCount());
        View resolved = list.getAdapter().getView(1, null, list);
        assertEquals("12300", ((TextView) resolved.findViewById(R.id.complaintID)).getText().toString());
        // The row for 12300 has no delete button, while row 0 shows one.
        assertEquals(View.GONE, resolved.findViewById(R.id.complaintDeleteButton).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.complaintDeleteButton).getVisibility());
        list.getAdapter().getView(0, null, list).findViewById(R.id.complaintDeleteButton).performClick();
        waitForSnackbar(main, "Complaint Deleted Successfully!");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(serverComplaintIds().contains("12345"));
        // The deleted id 12345 is gone from the cache and the rest keep their order.
        assertEquals("12300#12346", cached(Constants.MCD_COMPLAINT_IDS));
    }

    @Test
    public void deletingTheLastComplaintEmptiesTheHistory() {
        // Removes index 2 before index 1; removing 1 first would shift the old index 2 down to 1.
        serverComplaints().remove(2);
        serverComplaints().remove(1);
        loggedIn();
        ListView list = open(R.id.logButton, MCDLogs.class).getView().findViewById(R.id.logsListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.complaintDeleteButton).performClick();
        waitForSnackbar(main, "Complaint Deleted Successfully!");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // With no complaints left the cache key is removed, not set to an empty string.
        assertNull(cached(Constants.MCD_COMPLAINT_IDS));
        assertTrue(serverComplaintIds().isEmpty());
    }

    @Test
    public void deletingAComplaintTheSiteNoLongerHasFails() {
        loggedIn();
        // Removed after login, so the app still lists 12345 while the server no longer has it.
        serverComplaints().remove(0);
        View logs = open(R.id.logButton, MCDLogs.class).getView();
        ListView list = logs.findViewById(R.id.logsListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.complaintDeleteButton).performClick();
        waitForSnackbar(main, "Complaint Deletion Failed!");
        // A failed delete leaves the cached ids as they were.
        assertEquals("12345#12300#12346", cached(Constants.MCD_COMPLAINT_IDS));
    }

    @Test
    public void roomAndUserDetailsAndPasswordResetWorkForALoggedInUser() throws Exception {
        // Calls the DAO directly without the UI; get() blocks until each future completes.
        MCDLogin login = MCDDAO.tryLogin("mcduser", "mcdpass").get();
        MCDRoomAndUser details = MCDDAO.fetchRoomAndUserDetails(login.loginCookies).get();
        assertEquals("B 204", details.room);
        // The DAO returns the name upper-case, while login cached it in mixed case.
        assertEquals("JOHN DOE", details.userFullName);
        // Reset fails with the wrong current password; after a successful one only the new
        // password logs in.
        assertFalse(MCDDAO.tryResetPass(login.loginCookies, "wrong", "newpass").get());
        assertTrue(MCDDAO.tryResetPass(login.loginCookies, "mcdpass", "newpass").get());
        assertTrue(MCDDAO.tryLogin("mcduser", "newpass").get().isPasswordValid);
        assertFalse(MCDDAO.tryLogin("mcduser", "mcdpass").get().isPasswordValid);
    }
}
