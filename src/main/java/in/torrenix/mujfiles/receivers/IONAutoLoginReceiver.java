/*
 * Logs the device into an I-ON captive portal when a matching Wi-Fi network comes up, and logs it
 * out when the user taps the resulting notification. onReceive either runs logout for the "logout"
 * action or registers a network callback whose onAvailable calls autoLogin. autoLogin checks the
 * network type, the SSID prefix and the enabled preference, then POSTs the stored credentials to
 * the gateway's /login on a background thread. On success it caches the portal's base URL and
 * posts ongoing notification 1, whose tap broadcasts "logout" back here. The static canAutoLogin
 * flag blocks repeat attempts and is re-armed wherever notification 1 is cancelled on loss or
 * failure.
 */
package in.torrenix.mujfiles.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.util.Constants;

import java.net.URL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class IONAutoLoginReceiver extends BroadcastReceiver {

    /**
     * Static because each broadcast gets a new receiver instance; set false when a matching login
     * starts and set true again only on network loss, a non-Wi-Fi or boot-time check, or a
     * failure.
     */
    private static boolean canAutoLogin = true;
    // The one network callback kept registered; each broadcast replaces the one before it.
    private static ConnectivityManager.NetworkCallback networkCallback;
    String connectedSsid = "";
    /**
     * Kept as a field so the background runnable in autoLogin can read the DHCP gateway from it.
     */
    WifiManager wifiManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            boolean isLogout = false;
            // Switching on a null action throws a NullPointerException, which the outer catch
            // swallows, so an intent without an action does nothing.
            switch (intent.getAction()) {
                case "logout":
                    isLogout = true;
                    logout(context, intent);
                    break;
            }
            // Boot is only logged here; the boot action is rejected later in autoLogin, because
            // the callback keeps this same intent.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                Log.w("startup", "StartUpBootReceiver BOOT_COMPLETED");
            }

            if (!isLogout) {
                final ConnectivityManager connManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // Unregistering first keeps at most one callback alive, so repeated broadcasts do
                // not stack callbacks and trigger duplicate logins.
                if (networkCallback != null) {
                    connManager.unregisterNetworkCallback(networkCallback);
                }
                // The request can match networks other than Wi-Fi, which is why autoLogin checks
                // the active network's type again.
                connManager.registerNetworkCallback(
                        new NetworkRequest.Builder().build(),
                        networkCallback = new ConnectivityManager.NetworkCallback() {

                            @Override
                            public void onAvailable(Network network) {

                                autoLogin(context, intent, connManager);
                            }

                            @Override
                            public void onLost(Network network) {
                                // A lost network removes the logged-in notification and re-arms
                                // canAutoLogin so the next connection tries again.
                                try {
                                    NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notifManager.cancel(1);
                                    canAutoLogin = true;
                                } catch (Exception e) {

                                }
                            }
                        }
                );
            }


        } catch (Exception ignored) {
            // TODO: Log exceptions
        }

    }

    void autoLogin(final Context context, final Intent intent, ConnectivityManager connManager) {
        // Uses the current active network rather than the one passed to onAvailable.
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork == null || activeNetwork.getType() != ConnectivityManager.TYPE_WIFI || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            try {
                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancel(1);
                canAutoLogin = true;
            } catch (Exception ignored) {
                // TODO: Log exceptions
            }
            return;
        }

        // While false, a login is running or has succeeded, so further onAvailable calls are
        // ignored.
        if (canAutoLogin) {
            try {
                // Clears any leftover notification before a fresh attempt; canAutoLogin is already
                // true here.
                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancel(1);
                canAutoLogin = true;
            } catch (Exception ignored) {
                // TODO: Log exceptions
            }
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();

            // The SSID comes quoted; only a network whose name starts with I-ON or ION is taken.
            String ssid = info.getSSID().replace("\"", "");
            // Names such as "I-ON-Guest" or "ION5" pass and "MyION" fails; a missing enabled
            // preference reads as "" and so counts as disabled.
            if ((ssid.startsWith("I-ON-") || ssid.startsWith("ION") || ssid.startsWith("I-ON"))
                    && getLocallyCachedValue(Constants.ION_IS_AUTO_LOGIN_ENABLED, context).trim().equals("true")) {
                connectedSsid = info.getSSID();
                // Cleared before the task starts, so a second onAvailable arriving while the
                // request is in flight is skipped.
                canAutoLogin = false;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = "http://" + Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway) + "/login";
                            // Redirects are followed, so the body checked below is that of the
                            // final page.
                            Connection.Response res = Jsoup.connect(url).userAgent(Constants.USERAGENT)
                                    .timeout(Constants.ION_AUTO_LOGIN_TIMEOUT)
                                    .data("username", getLocallyCachedValue(Constants.ION_USERNAME, context))
                                    .data("password", getLocallyCachedValue(Constants.ION_PASSWORD, context))
                                    .data("radius1-44115", "12")
                                    .data("popup", "false")
                                    .data("dst", "")
                                    .method(Connection.Method.POST)
                                    .ignoreContentType(true)
                                    .validateTLSCertificates(false)
                                    .followRedirects(true)
                                    .execute();
                            String sourceCode = res.body();
                            // Any body without this phrase leaves canAutoLogin false and shows no
                            // notification until the network is lost.
                            if (sourceCode.toLowerCase().contains("are logged in")) {
                                setLocallyCachedValue(Constants.ION_AUTO_LOGIN_FINAL_URL, sanitiseURL(url), context);
                                // Changes the intent the callback holds, so later autoLogin calls
                                // from the same callback see "logout" instead of the boot action.
                                intent.setAction("logout");
                                showToast("I-ON logged in successfully", context);


                                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification);
                                buildNotification(context, "I-ON auto-logged in", "Tap notification to logout", intent, bm);
                            }
                        } catch (Exception e) {
                            // TODO: Log exceptions
                            try {
                                // A timeout or network error resets state so the next onAvailable
                                // retries the login.
                                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notifManager.cancel(1);
                                canAutoLogin = true;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs only when a login URL is cached; an empty value means no successful login was recorded.
     */
    void logout(final Context context, Intent intent) {
        try {
            if (!getLocallyCachedValue(Constants.ION_AUTO_LOGIN_FINAL_URL, context).equals(""))
                AsyncTask.execute(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public void run() {
                        try {
                            // Redirects are not followed, so the success text must appear in the
                            // portal's direct response.
                            Connection.Response res = Jsoup.connect(getLocallyCachedValue(Constants.ION_AUTO_LOGIN_FINAL_URL, context) + "/logout").userAgent(Constants.USERAGENT)
                                    .timeout(Constants.ION_AUTO_LOGOUT_TIMEOUT)
                                    .method(Connection.Method.POST)
                                    .data("popup", "false")
                                    .data("dst", "")
                                    .ignoreContentType(true)
                                    .validateTLSCertificates(false)
                                    .followRedirects(false)
                                    .execute();
                            String sourceCode = res.body();
                            sourceCode = sourceCode.toLowerCase();
                            // Any other response leaves the cached URL and the notification in
                            // place, so a later tap can retry.
                            if (!sourceCode.contains("have just logged out")) {
                                return;
                            }
                            deleteLocallyCachedValue(Constants.ION_AUTO_LOGIN_FINAL_URL, context);
                            showToast("I-ON logged out successfully", context);
                            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notifManager.cancel(1);
                            // Turns Wi-Fi off after logout only when the ION_IS_WIFI_ENABLED
                            // preference is exactly "true" after trimming.
                            if (getLocallyCachedValue(Constants.ION_IS_WIFI_ENABLED, context).trim().equals("true")) {
                                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                wifi.setWifiEnabled(false);
                            }
                            deleteLocallyCachedValue(Constants.ION_AUTO_LOGIN_FINAL_URL, context);
                        } catch (Exception e) {
                            // A failed logout request clears the notification and re-arms
                            // auto-login, and returns before the vibration below.
                            try {
                                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notifManager.cancel(1);
                                canAutoLogin = true;
                            } catch (Exception ignored) {

                            }
                            return;
                        }
                        try {
                            // Vibration for 500 ms signals a successful logout; canAutoLogin is
                            // not reset here, so no new login starts until the network is lost.
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                v.vibrate(500);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
        } catch (Exception e) {
            try {
                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancel(1);
                canAutoLogin = true;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Posts the persistent status notification whose tap triggers logout; any failure cancels
     * notification 1 and re-arms auto-login.
     */
    public void buildNotification(Context context, String title, String body, Intent logoutIntent, Bitmap bitmap) {
        try {


            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;

            // On Android O and later a notification needs a channel, so a high-importance channel
            // is created before the builder uses its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                String name = "MUJFiles Notifications";
                String description = "MUJFiles Notifications Channel";

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_ID, name, importance);
                mChannel.setDescription(description);

                mChannel.setBypassDnd(true);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                notifManager.createNotificationChannel(mChannel);
                builder = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            // The tap target is an explicit broadcast to this receiver with action "logout", which
            // onReceive routes to logout.
            Intent intent = new Intent(context, IONAutoLoginReceiver.class);
            intent.setAction("logout");

            // Ongoing and not auto-cancelled, so it stays until a logout, failure or network loss
            // cancels id 1.
            builder.setAutoCancel(false)
                    .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(bitmap)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setContentIntent(PendingIntent.getBroadcast(
                            context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    ));
            // On Lollipop and later the accent colour set above is replaced with
            // notificationColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_snotify);
                builder.setColor(context.getResources().getColor(R.color.notificationColor));
            } else {
                builder.setSmallIcon(R.drawable.ic_snotify);
            }
            assert notifManager != null;
            // Id 1 is the same id every cancel(1) call in this class removes.
            notifManager.notify(1, builder.build());
        } catch (Exception e) {
            try {
                NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancel(1);
                canAutoLogin = true;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns "" for a missing key or any error, so callers compare against "" or "true" without
     * null checks.
     */
    public String getLocallyCachedValue(String key, Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        } catch (Exception ex) {
            // TODO: Log exceptions
            return "";
        }
    }

    /**
     * apply() writes in the background, so the value is readable in memory at once but may not be
     * on disk yet.
     */
    public void setLocallyCachedValue(String key, String value, Context context) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception ex) {
            // TODO: Log exceptions
        }
    }

    public void deleteLocallyCachedValue(String key, Context context) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception ex) {
            // TODO: Log exceptions
        }
    }

    /**
     * Callers run on AsyncTask threads, and a Toast must be shown from a looper thread, so it is
     * posted to the main looper.
     */
    public void showToast(final String message, final Context context) {
        try {
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            };
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(myRunnable);

        } catch (Exception ignored) {
            // TODO: Log exceptions
        }
    }

    public String sanitiseURL(String urlS) {
        try {
            URL url = new URL(urlS);
            if (url.getPort() == -1) {
                return url.getProtocol() + "://" + url.getHost();
            }
            return url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();

        } catch (Exception ignored) {
            return null;
        }
    }

}
