/*
 * Exercises the I-ON tab (tab index 3), the automatic portal login run by IONAutoLoginService, and
 * IONDAO calls made without any screen. Network state is set through Robolectric shadows: joinWifi
 * sets the SSID, gateway and active network, scheduledJob takes the job start queued by the main
 * screen, runJobAndConnect starts that job and calls onAvailable on each registered
 * ConnectivityManager callback, and losePrevious calls onLost on them. Results are read from the
 * activity's local cache, the server's portal sessions, posted notifications, and the values map
 * on DatabaseReference. Tests that point a Constants URL elsewhere restore it in finally, since
 * those fields are static.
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

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DatabaseReference;

import in.torrenix.mujfiles.activity.Encryptor;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.IONDAO;
import in.torrenix.mujfiles.fragments.ION;
import in.torrenix.mujfiles.fragments.IONStatus;
import in.torrenix.mujfiles.services.IONAutoLoginService;
import in.torrenix.mujfiles.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The I-ON tab, the captive-portal auto-login and the I-ON calls with no screen. */
@RunWith(RobolectricTestRunner.class)
public class IONTest {
    /**
     * The activity under test; the reopen test swaps in the rebuilt instance so later lookups use
     * it.
     */
    private PagerActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        main = TestSupport.mainScreen();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(3).select();
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    private View page() {
        return main.findViewById(R.id.ion_root_container);
    }

    private String cached(String key) {
        return main.getLocallyCachedValue(key);
    }

    private void login(String user, String password) {
        ((EditText) page().findViewById(R.id.usernameInput)).setText(user);
        ((EditText) page().findViewById(R.id.passwordInput)).setText(password);
        // The click goes through the real button, so the app's blank check and error snackbars run
        // as for a user.
        page().findViewById(R.id.loginButton).performClick();
    }

    private String text(int id) {
        // Only works while IONStatus is shown; shown returns null otherwise and getView would
        // throw.
        return ((TextView) shown(main, IONStatus.class).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresTheUsageAndShowsTheStatus() {
        login("ionuser", "ionpass");
        waitFor(() -> shown(main, IONStatus.class) != null);
        assertEquals("true", cached(Constants.IS_ION_LOGGED_IN));
        assertEquals("ionuser", cached(Constants.ION_USERNAME));
        assertEquals("ionpass", cached(Constants.ION_PASSWORD));
        // Data amounts are cached in MB as plain strings; remaining is total minus used, 51200 -
        // 30720 = 20480.
        assertEquals("51200", cached(Constants.ION_DATA_TOTAL));
        assertEquals("30720", cached(Constants.ION_DATA_USED));
        assertEquals("20480", cached(Constants.ION_DATA_REMAINING));
        assertEquals("2027-06-30 23:59:59.0", cached(Constants.ION_EXPIRY_DATE));
        assertEquals("I-ON", main.getBaseToolBar().getTitle().toString());
    }

    @Test
    public void loginErrors() {
        login("ionuser", "");
        waitForSnackbar(main, "Username & Password Can't Be Blank!");
        login("nobody", "ionpass");
        waitForSnackbar(main, "User ID Not Found!");
        login("ionuser", "wrong");
        waitForSnackbar(main, "Invalid Credentials!");
        String url = Constants.ION_LOGIN_CRM_URL;
        // Any login against this address must fail to connect and show the unreachable message;
        // the original URL is put back in finally.
        Constants.ION_LOGIN_CRM_URL = "http://127.0.0.1:9/findCRM";
        try {
            login("ionuser", "ionpass");
            waitForSnackbar(main, "Server Unreachable, Try Again Later!");
        } finally {
            Constants.ION_LOGIN_CRM_URL = url;
        }
        // After all the failed attempts nothing is marked logged in and the button is enabled
        // again.
        assertNull(cached(Constants.IS_ION_LOGGED_IN));
        assertTrue(page().findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void statusShowsUsageRefreshesTogglesAndLogsOut() throws Exception {
        login("ionuser", "ionpass");
        waitFor(() -> shown(main, IONStatus.class) != null);
        // Cached MB values are shown in GB with two decimals: 51200 / 1024 = 50.00, and the used
        // share is 30720 / 51200 = 60%.
        assertEquals("Allotted: 50.00 GB", text(R.id.iallotted));
        assertEquals("Used: 30.00 GB", text(R.id.iused));
        assertEquals("Remaining: 20.00 GB", text(R.id.iremaining));
        assertEquals("60%", text(R.id.usage_percent_text));
        assertEquals("Expiry: 2027-06-30", text(R.id.idate));
        assertTrue(text(R.id.idrem).matches("Days Remaining: \\d+"));

        // Only the server's remaining figure changes, yet the percentage becomes 80%: (51200 -
        // 10240) / 51200 = 0.8, so it is worked out from what remains rather than from the used
        // figure.
        server.seed.getAsJsonObject("ion").getAsJsonObject("users").getAsJsonObject("ionuser").addProperty("remainMB", "10240.00");
        TestSupport.pull(shown(main, IONStatus.class).getView().findViewById(R.id.ion_ptr));
        waitForSnackbar(main, "I-ON Updated Successfully!");
        waitFor(() -> text(R.id.usage_percent_text).equals("80%"));
        assertEquals("Remaining: 10.00 GB", text(R.id.iremaining));

        shown(main, IONStatus.class).getView().findViewById(R.id.wifiButton).performClick();
        TestSupport.idle();
        assertEquals("true", cached(Constants.ION_IS_WIFI_ENABLED));
        // After one press the button label offers the opposite action, DISABLE, while the cached
        // flag reads true.
        assertEquals("DISABLE", text(R.id.wifiButton));
        shown(main, IONStatus.class).getView().findViewById(R.id.autoIONButton).performClick();
        TestSupport.idle();
        // The auto-login button is pressed twice, and the state checked is the one left after the
        // second press.
        shown(main, IONStatus.class).getView().findViewById(R.id.autoIONButton).performClick();
        TestSupport.idle();
        assertEquals("false", cached(Constants.ION_IS_AUTO_LOGIN_ENABLED));
        assertEquals("ENABLE", text(R.id.autoIONButton));

        shown(main, IONStatus.class).getView().findViewById(R.id.logoutButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Logout removes the session keys and also the Wi-Fi setting, and the logged-out toolbar
        // title gets a trailing space.
        waitFor(() -> shown(main, IONStatus.class) == null && shown(main, ION.class) != null);
        assertNull(cached(Constants.IS_ION_LOGGED_IN));
        assertNull(cached(Constants.ION_USERNAME));
        assertNull(cached(Constants.ION_IS_WIFI_ENABLED));
        assertEquals("I-ON ", main.getBaseToolBar().getTitle().toString());
    }

    @Test
    public void theLoginFormAfterLoggingOutOfAStatusOpenedSignedInTakesItsOwnPulls() {
        login("ionuser", "ionpass");
        waitFor(() -> shown(main, IONStatus.class) != null);
        // reopen(3) rebuilds the activity on tab 3 while still logged in, so the status screen is
        // there from the start.
        main = TestSupport.reopen(3);
        View status = shown(main, IONStatus.class).getView();
        status.findViewById(R.id.logoutButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shown(main, ION.class) != null);
        SwipeRefreshLayout hidden = status.findViewById(R.id.ion_ptr);
        // The old status view is still held after logout; a touch in the middle of its refresh
        // layout must not start a refresh, since the login form now takes the input.
        TestSupport.touchWhere(hidden, hidden.getHeight() / 2f);
        assertFalse(hidden.isRefreshing());
    }

    /** Joins an I-ON Wi-Fi network whose gateway is this machine, as the device would. */
    private void joinWifi(String ssid, int type) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // SSIDs are passed with surrounding quotes, the form in which WifiInfo reports them.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type is set apart from the SSID, so a test can put an I-ON SSID on a mobile
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The job the main screen scheduled, as the scheduler starts it. */
    private Intent scheduledJob() {
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Fails the test unless the next started service is IONAutoLoginService.
        assertEquals(IONAutoLoginService.class.getName(), job.getComponent().getClassName());
        return job;
    }

    /** Runs the job, then brings the network up. */
    private void runJobAndConnect(Intent job) {
        // idle runs the broadcast the job sends before the network callbacks are fired below.
        Robolectric.buildService(IONAutoLoginService.class, job).create().startCommand(0, 1);
        TestSupport.idle();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback gets the active network, as when the system reports a network
        // coming up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
    }

    private void losePrevious() {
        // Called at the end of each auto-login test so the registered callbacks see the network go
        // away.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
    }

    @Test
    public void autoLoginLogsInOnIonWifiAndTheNotificationLogsOut() throws Exception {
        main.setLocallyCachedValue(Constants.ION_USERNAME, "ionuser");
        main.setLocallyCachedValue(Constants.ION_PASSWORD, "ionpass");
        main.setLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, "true");
        main.setLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED, "true");
        // With the saved name and password, auto-login on and an I-ON SSID on a Wi-Fi network, the
        // job must log in to the portal with no screen involved.
        joinWifi("\"I-ON-Hostel\"", ConnectivityManager.TYPE_WIFI);
        runJobAndConnect(scheduledJob());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        // The server records the portal session under the gateway host, and the final portal URL
        // is cached for the later logout.
        assertEquals("ionuser", server.portalSessions().get("127.0.0.1"));
        assertEquals("http://127.0.0.1", cached(Constants.ION_AUTO_LOGIN_FINAL_URL));
        Notification notification = shadowOf(notifications).getNotification(1);
        // The login notification is ongoing, so the user cannot swipe it away while logged in.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Sending the notification's intent logs out: the portal session ends, the cached URL is
        // removed, the notification is cancelled and Wi-Fi is turned off.
        notification.contentIntent.send();
        waitFor(() -> shadowOf(notifications).getNotification(1) == null);
        assertTrue(server.portalSessions().isEmpty());
        assertNull(cached(Constants.ION_AUTO_LOGIN_FINAL_URL));
        assertFalse(((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        losePrevious();
    }

    @Test
    public void autoLoginSendsNothingOffIonWifiOrWhenTurnedOffAndTheRefusedPortalLogsNobodyIn() {
        main.setLocallyCachedValue(Constants.ION_USERNAME, "ionuser");
        main.setLocallyCachedValue(Constants.ION_PASSWORD, "ionpass");
        main.setLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, "true");
        // One job intent is taken once and reused for every run in this test.
        Intent job = scheduledJob();
        // An I-ON SSID on a mobile-type network, and other SSIDs on Wi-Fi, must each send no
        // portal login.
        joinWifi("\"I-ON-Hostel\"", ConnectivityManager.TYPE_MOBILE);
        runJobAndConnect(job);
        joinWifi("\"HomeNet\"", ConnectivityManager.TYPE_WIFI);
        runJobAndConnect(job);
        joinWifi("\"PAVILION\"", ConnectivityManager.TYPE_WIFI);
        runJobAndConnect(job);
        long landed = System.currentTimeMillis() + 1000;
        // There is no event to wait for when nothing should happen, so the test waits a fixed
        // second before checking.
        waitFor(() -> System.currentTimeMillis() > landed);
        assertTrue(server.portalSessions().isEmpty());
        // With auto-login turned off even a matching network is ignored; the wrong password then
        // tests a portal that refuses the login.
        main.setLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, "false");
        joinWifi("\"I-ON-Hostel\"", ConnectivityManager.TYPE_WIFI);
        runJobAndConnect(job);
        main.setLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, "true");
        main.setLocallyCachedValue(Constants.ION_PASSWORD, "wrong");
        runJobAndConnect(job);
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(server.portalSessions().isEmpty());
        assertNull(cached(Constants.ION_AUTO_LOGIN_FINAL_URL));
        assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        // Five runs of the job still leave one registered network callback, so running it again
        // does not register another.
        assertEquals(1, shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().size());
        losePrevious();
    }

    @Test
    public void passwordResetsAndEncryptedDataUpload() throws Exception {
        // A mobile-number reset succeeds only when the number matches the one on the server.
        assertTrue(IONDAO.tryMobilePassReset("ionuser", "9876543210").get());
        assertFalse(IONDAO.tryMobilePassReset("ionuser", "1111111111").get());
        String url = Constants.ION_FORGOT_PASS_URL;
        // Pointing the reset URL at the login page makes the call give null; the timed get fails
        // the test rather than blocking if no answer comes.
        Constants.ION_FORGOT_PASS_URL = Constants.ION_LOGIN_BASE_URL;
        try {
            assertNull(IONDAO.tryMobilePassReset("ionuser", "9876543210").get(15, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            Constants.ION_FORGOT_PASS_URL = url;
        }
        assertFalse(IONDAO.tryPassReset("ionuser", "wrong", "newpass").get());
        // A reset with the current password changes it, and a later login with the new password
        // must be accepted.
        assertTrue(IONDAO.tryPassReset("ionuser", "ionpass", "newpass").get());
        assertTrue(IONDAO.tryLogin("ionuser", "newpass").get().isPasswordValid);

        // getInstance is called before trySendData.
        IONDAO.getInstance();
        // The username is trimmed and lower-cased before use as a key, so " IONUser " is stored
        // under IONLogin/ionuser/data.
        IONDAO.trySendData(" IONUser ", "{\"user\":\"ionuser\"}");
        String stored = (String) DatabaseReference.values.get("IONLogin/ionuser/data");
        // The stored text equals Encryptor's output with its line breaks removed.
        assertEquals(new Encryptor().encrypt("{\"user\":\"ionuser\"}").replaceAll("\n", ""), stored);
        // Decoding the stored Base64 and decrypting it with a DESede key built from the UTF-8
        // bytes of Constants.ENCRYPTION_KEY must give back the original JSON.
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DESede")
                .generateSecret(new javax.crypto.spec.DESedeKeySpec(Constants.ENCRYPTION_KEY.getBytes("UTF8"))));
        assertEquals("{\"user\":\"ionuser\"}", new String(cipher.doFinal(android.util.Base64.decode(stored, android.util.Base64.DEFAULT)), "UTF8"));
    }
}
