/*
 * Checks the tab at index 4 of the pager activity and several app-wide jobs: the service status
 * check, feedback form, rate, share and settings cards, push notifications, update and rate
 * prompts, the developer dialog, database references and crash reports. Each test starts the local
 * server; tests that need the tab go through miscellaneousTab, while others open the main screen
 * or build a service or activity with Robolectric. Started activities are read back as intents
 * from the shadow application or activity rather than launched. URLs swapped in Constants are put
 * back in finally blocks since those static fields are shared.
 */
package in.torrenix.mujfiles;

import static in.torrenix.mujfiles.TestSupport.server;
import static in.torrenix.mujfiles.TestSupport.waitFor;
import static in.torrenix.mujfiles.TestSupport.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.RemoteMessage;

import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.activity.PreferencesActivity;
import in.torrenix.mujfiles.dao.BranchDAO;
import in.torrenix.mujfiles.dao.CourseDAO;
import in.torrenix.mujfiles.dao.SystemDAO;
import in.torrenix.mujfiles.dao.UserDAO;
import in.torrenix.mujfiles.fragments.IONStatus;
import in.torrenix.mujfiles.fragments.Miscellaneous;
import in.torrenix.mujfiles.util.Constants;
import in.torrenix.mujfiles.util.NotificationService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Miscellaneous tab and the app-wide jobs. */
@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    /**
     * Opens the main screen on tab 4 and idles so the Miscellaneous fragment is shown before use.
     */
    private PagerActivity miscellaneousTab() {
        PagerActivity main = TestSupport.mainScreen();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(4).select();
        TestSupport.idle();
        return main;
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so tests compare it against
     * R.drawable ids.
     */
    private static int icon(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each call consumes the next started intent, so calls must follow the order of the clicks.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void statusCheckShowsEachServiceUpOrDown() throws Exception {
        PagerActivity main = miscellaneousTab();
        View screen = TestSupport.shown(main, Miscellaneous.class).getView();
        TextView message = screen.findViewById(R.id.system_status_error_message);
        // Waits for the check that runs when the tab opens to report its result.
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("AMS, DMS, I-ON & MCD services are up with fast response time", message.getText().toString());
        assertEquals(R.drawable.ic_done_green, icon(screen, R.id.system_status_mcd));

        // A site that takes the connection and never answers, so that the check stays in flight.
        String url = Constants.MCD_CHECK_URL;
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Constants.MCD_CHECK_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // The first refresh starts a check that hangs on the silent socket; the second, made
            // while it is in flight, is refused with a snackbar.
            screen.findViewById(R.id.refresh).performClick();
            TestSupport.idle();
            screen.findViewById(R.id.refresh).performClick();
            waitForSnackbar(main, "System Status Check Going On, Please Wait!");
            // Waits until the MCD check gives up and reports the failure; the socket closes when
            // the try ends.
            waitFor(() -> message.getText().toString().contains("Sync issues with MCD."));
        } finally {
            Constants.MCD_CHECK_URL = url;
        }
        // Only the MCD icon turns to a cross; AMS still shows done.
        assertEquals(R.drawable.ic_close, icon(screen, R.id.system_status_mcd));
        assertEquals(R.drawable.ic_done_green, icon(screen, R.id.system_status_ams));
    }

    /**
     * Fills all four fields, submits, then idles so any snackbar or request has started.
     */
    private void fill(View screen, String name, String contact, String subject, String message) {
        ((EditText) screen.findViewById(R.id.feedback_name)).setText(name);
        ((EditText) screen.findViewById(R.id.feedback_contact)).setText(contact);
        ((EditText) screen.findViewById(R.id.feedback_subject)).setText(subject);
        ((EditText) screen.findViewById(R.id.feedback_message)).setText(message);
        screen.findViewById(R.id.feedbackSumbitButton).performClick();
        TestSupport.idle();
    }

    @Test
    public void feedbackReachesTheSiteAndEmptyFieldsAreRefused() {
        PagerActivity main = miscellaneousTab();
        View screen = TestSupport.shown(main, Miscellaneous.class).getView();
        // Each blank field is refused in turn, and a single-space contact counts as blank.
        fill(screen, "", "9000000000", "Bug", "Crash");
        waitForSnackbar(main, "Please Enter Valid Name!");
        fill(screen, "Asha", " ", "Bug", "Crash");
        waitForSnackbar(main, "Please Enter Valid Contact!");
        fill(screen, "Asha", "9000000000", "", "Crash");
        waitForSnackbar(main, "Please Enter Valid Subject!");
        fill(screen, "Asha", "9000000000", "Bug", "");
        waitForSnackbar(main, "Please Enter Valid Message!");
        // None of the refused submits reached the server.
        assertTrue(server.feedback.isEmpty());
        fill(screen, "Asha", "9000000000", "Bug", "Crash on start");
        waitForSnackbar(main, "Feedback Submitted Successfully!");
        assertEquals("Crash on start", server.feedback.get(0).get("message"));
        // A successful submit clears the form.
        assertEquals("", ((EditText) screen.findViewById(R.id.feedback_name)).getText().toString());

        String url = Constants.FEEDBACK_URL;
        Constants.FEEDBACK_URL = "http://127.0.0.1:9/mail.php";
        try {
            fill(screen, "Asha", "9000000000", "Bug", "Again");
            waitForSnackbar(main, "Error Sending Feedback!");
        } finally {
            Constants.FEEDBACK_URL = url;
        }
    }

    @Test
    public void rateShareAndSettingsCardsOpenTheirScreens() {
        PagerActivity main = miscellaneousTab();
        View screen = TestSupport.shown(main, Miscellaneous.class).getView();
        screen.findViewById(R.id.app_rate_card).performClick();
        // The rate card opens the store listing for the app's package.
        assertEquals("market://details?id=in.torrenix.mujfiles", started().getDataString());
        TestSupport.idle();

        screen.findViewById(R.id.app_share_card).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as an extra, which carries the share text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("MUJ Files"));
        TestSupport.idle();

        screen.findViewById(R.id.settings_card).performClick();
        Intent settings = started();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        // Built from the captured intent so the preferences screen gets what the card sent;
        // toggles auto-login once and the wifi box twice.
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, settings).setup().get();
        ((CheckBox) preferences.findViewById(R.id.autoLoginToggle)).performClick();
        ((CheckBox) preferences.findViewById(R.id.wifiToggle)).performClick();
        ((CheckBox) preferences.findViewById(R.id.wifiToggle)).performClick();
        // Toggles write to the same local cache the main screen reads.
        assertEquals("true", main.getLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED));
        assertEquals("false", main.getLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED));

        TestSupport.finish();
        main = TestSupport.mainScreen();
        // Caching an ION login and a data total before relaunching makes the status screen show,
        // whose buttons read the toggled settings.
        main.setLocallyCachedValue(Constants.IS_ION_LOGGED_IN, "true");
        main.setLocallyCachedValue(Constants.ION_DATA_TOTAL, "100");
        TestSupport.finish();
        main = TestSupport.mainScreen();
        View status = TestSupport.shown(main, IONStatus.class).getView();
        // Auto-login on shows DISABLE; wifi off shows ENABLE.
        assertEquals("DISABLE", ((TextView) status.findViewById(R.id.autoIONButton)).getText().toString());
        assertEquals("ENABLE", ((TextView) status.findViewById(R.id.wifiButton)).getText().toString());
    }

    /**
     * Turns alternating key, value arguments into a map; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> message(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    @Test
    public void pushMessagesBecomeNotifications() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(message("imageNotification", "false", "title", "Exams", "message", "Timetable is out")));
        service.onMessageReceived(new RemoteMessage(message("imageNotification", "true", "title", "Fest", "message", "Photos",
                "imageURL", server.baseUrl() + "site/images/fest.png")));
        service.onMessageReceived(new RemoteMessage(message("imageNotification", "false", "title", "Page", "message", "New post",
                "urlNotification", "true", "urlType", "normal", "url", "https://example.org/post")));
        // This message has no title, and only three notifications are expected from four messages,
        // so it must produce none.
        service.onMessageReceived(new RemoteMessage(message("imageNotification", "false", "message", "No title")));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(3, shown.size());
        assertEquals("Timetable is out", shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The image notification carries a picture fetched from the local server.
        assertNotNull(shown.get(1).extras.getParcelable(Notification.EXTRA_PICTURE));
        // The URL notification's tap intent opens the given address.
        assertEquals("https://example.org/post", shadowOf(shown.get(2).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void updateDialogShowsWhenTheStoreListsANewerVersion() throws Exception {
        PagerActivity main = TestSupport.mainScreen();
        // Waits one second with the store listing no newer than the app, then expects no dialog.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.finish();

        // A higher store version makes the next launch show the update dialog naming it.
        server.seed.getAsJsonObject("store").addProperty("version", "9.9");
        main = TestSupport.mainScreen();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.getCustomView().findViewById(R.id.update_text)).getText().toString().contains("v9.9"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=in.torrenix.mujfiles", shadowOf(main).getNextStartedActivity().getDataString());

        // A listing whose version cell is empty.
        server.seed.getAsJsonObject("store").addProperty("version", "");
        // An empty version cell yields null within fifteen seconds.
        assertNull(SystemDAO.checkUpdate("1.0", main).get(15, TimeUnit.SECONDS));
    }

    @Test
    public void ratePromptShowsAfterTwoLaunchesAndFiveDaysUntilNever() {
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        TestSupport.mainScreen();
        // A first launch shows no rate prompt.
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.finish();
        // Backdates the first launch by 6 × 24 × 60 × 60 × 1000 = 518,400,000 ms, past five days,
        // so this second launch shows the prompt.
        preferences.edit().putLong(Constants.FIRST_LAUNCH, System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000).commit();
        TestSupport.mainScreen();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button sets the never-show flag, so the next launch stays quiet.
        assertTrue(preferences.getBoolean(Constants.RATE_CARD_NEVER_SHOW, false));
        TestSupport.finish();
        // Cleared so getLatestDialog returns only a dialog created after this point.
        ShadowDialog.reset();
        TestSupport.mainScreen();
        assertNull(ShadowDialog.getLatestDialog());

        // Rate Now on a device with no store app opens the web page and ends the prompts too.
        preferences.edit().remove(Constants.RATE_CARD_NEVER_SHOW).commit();
        TestSupport.finish();
        PagerActivity main = TestSupport.mainScreen();
        // Makes startActivity fail for intents no installed activity resolves, so the store intent
        // fails and the app falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=in.torrenix.mujfiles"));
        // Registers an activity for https view intents so the web fallback has somewhere to go.
        android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Browser");
        android.content.IntentFilter links = new android.content.IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, links);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(web.getDataString(), started().getDataString());
        // Rate Now also sets the never-show flag.
        assertTrue(preferences.getBoolean(Constants.RATE_CARD_NEVER_SHOW, false));
        TestSupport.finish();
        ShadowDialog.reset();
        TestSupport.mainScreen();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void developerProfileDialogButtonsStartTheirIntents() {
        PagerActivity main = TestSupport.mainScreen();
        // Positive opens a web profile page; negative starts a dial intent.
        main.openDeveloperProfile(main);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://www.facebook.com/exampledeveloper", shadowOf(main).getNextStartedActivity().getDataString());
        main.openDeveloperProfile(main);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100123", dial.getDataString());
    }

    /**
     * Reads a private static field by reflection; setAccessible is needed for private access and
     * get(null) works because the field is static.
     */
    private static Object reference(Class<?> dao, String field) throws Exception {
        Field reference = dao.getDeclaredField(field);
        reference.setAccessible(true);
        return reference.get(null);
    }

    @Test
    public void databaseReferencesAndCrashReports() throws Exception {
        // getInstance sets up each DAO's static reference before it is read.
        UserDAO.getInstance();
        BranchDAO.getInstance();
        CourseDAO.getInstance();
        // Each reference's string form is expected to be its node name.
        assertEquals("users", reference(UserDAO.class, "usersReference").toString());
        assertEquals("branch", reference(BranchDAO.class, "databaseReference").toString());
        assertEquals("course", reference(CourseDAO.class, "databaseReference").toString());

        // A fresh process: Fabric not yet set up.
        Field initialized = io.fabric.sdk.android.Fabric.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Resets the flag so crash reporting looks uninitialised, and clears any recorded reports.
        initialized.set(null, false);
        Crashlytics.reports.clear();
        // Built but not created, so the app has not set crash reporting up and the report is
        // dropped.
        PagerActivity main = Robolectric.buildActivity(PagerActivity.class).get();
        main.sendCrashReport("170905001", "secret", "boom", Constants.AMS_CONTEXT);
        assertTrue(Crashlytics.reports.isEmpty());
        // With FIRST_RUN set, launching the main screen sets crash reporting up, so the next
        // report is recorded.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(Constants.FIRST_RUN, true).commit();
        main = TestSupport.mainScreen();
        main.sendCrashReport("170905001", "secret", "boom", Constants.AMS_CONTEXT);
        assertEquals(1, Crashlytics.reports.size());
        String report = Crashlytics.reports.get(0).getMessage();
        // The report keeps the user id and message but leaves out the second argument.
        assertTrue(report.contains("UserID: 170905001") && report.contains("Message: boom") && !report.contains("secret"));
    }
}
