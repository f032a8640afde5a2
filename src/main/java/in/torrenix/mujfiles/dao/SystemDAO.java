/*
 * Runs network requests for the app's system screens off the calling thread and hands each result
 * back through a Guava ListenableFuture. Each public method creates a SettableFuture, queues a
 * Runnable with AsyncTask.execute, and returns the still-pending future at once. The Runnable
 * later completes the future with either a result or a failure value such as 0, false or null;
 * setException is never used. The four check methods time a single HTTP request and report its
 * status code. The other methods post feedback, scrape a store page for the newest version, parse
 * a JSON faculty list and fetch the academic calendar text, and no state is shared between calls.
 */
package in.torrenix.mujfiles.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import in.torrenix.mujfiles.model.Contact;
import in.torrenix.mujfiles.model.Feedback;
import in.torrenix.mujfiles.model.ServiceStatus;
import in.torrenix.mujfiles.model.SystemUpdate;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SystemDAO {

    /**
     * Times one request to Constants.ION_CHECK_URL and yields its HTTP status code with the
     * elapsed milliseconds; a code of 0 means the request failed before any status arrived.
     */
    public static ListenableFuture<ServiceStatus> checkION() {
        final SettableFuture<ServiceStatus> future = SettableFuture.create();
        // AsyncTask.execute runs the Runnable on AsyncTask's default serial executor, so these
        // checks queue behind each other and behind other AsyncTask work rather than running in
        // parallel.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceStatus status = new ServiceStatus();
                    // The clock starts before connecting and stops after the response is read, so
                    // time covers connection, any redirects and the transfer; for example start
                    // 1000 and end 1350 give time 350.
                    long start = System.currentTimeMillis();
                    // With HTTP errors ignored, a 404 or 503 comes back as the code instead of
                    // throwing, so only network faults, timeouts or bad URLs reach the catch.
                    int checkION = Jsoup.connect(Constants.ION_CHECK_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.SERVICE_TIMEOUT)
                            .ignoreHttpErrors(true)
                            .followRedirects(true)
                            .ignoreContentType(true)
                            .execute()
                            .statusCode();
                    long end = System.currentTimeMillis();
                    status.code = checkION;
                    status.time = end - start;
                    future.set(status);
                } catch (Exception e) {
                    // Failure reports code 0, which no real HTTP response carries, and leaves time
                    // unset.
                    ServiceStatus status = new ServiceStatus();
                    status.code = 0;
                    future.set(status);
                }
            }
        });
        return future;
    }

    /**
     * Same timed status check as checkION, aimed at Constants.AMS_CHECK_URL, with the same 0 code
     * on failure.
     */
    public static ListenableFuture<ServiceStatus> checkAMS() {
        final SettableFuture<ServiceStatus> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceStatus status = new ServiceStatus();
                    long start = System.currentTimeMillis();
                    int ams = Jsoup.connect(Constants.AMS_CHECK_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.SERVICE_TIMEOUT)
                            .ignoreHttpErrors(true)
                            .followRedirects(true)
                            .ignoreContentType(true)
                            .execute()
                            .statusCode();
                    long end = System.currentTimeMillis();
                    status.code = ams;
                    status.time = end - start;
                    future.set(status);
                } catch (Exception e) {
                    ServiceStatus status = new ServiceStatus();
                    status.code = 0;
                    future.set(status);
                }
            }
        });

        return future;
    }

    /**
     * Same timed status check as checkION, aimed at Constants.MCD_CHECK_URL; the builder options
     * are listed in another order but have the same effect.
     */
    public static ListenableFuture<ServiceStatus> checkMCD() {
        final SettableFuture<ServiceStatus> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceStatus status = new ServiceStatus();
                    long start = System.currentTimeMillis();
                    int checkMCD = Jsoup.connect(Constants.MCD_CHECK_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.SERVICE_TIMEOUT)
                            .ignoreContentType(true)
                            .followRedirects(true)
                            .ignoreHttpErrors(true)
                            .execute()
                            .statusCode();
                    long end = System.currentTimeMillis();
                    status.code = checkMCD;
                    status.time = end - start;
                    future.set(status);
                } catch (Exception e) {
                    ServiceStatus status = new ServiceStatus();
                    status.code = 0;
                    future.set(status);
                }
            }
        });
        return future;
    }

    /**
     * Same timed status check as checkION, aimed at Constants.DMS_CHECK_URL, with the same 0 code
     * on failure.
     */
    public static ListenableFuture<ServiceStatus> checkDMS() {
        final SettableFuture<ServiceStatus> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiceStatus status = new ServiceStatus();
                    long start = System.currentTimeMillis();
                    int checkdms = Jsoup.connect(Constants.DMS_CHECK_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.SERVICE_TIMEOUT)
                            .followRedirects(true)
                            .ignoreHttpErrors(true)
                            .ignoreContentType(true)
                            .execute()
                            .statusCode();
                    long end = System.currentTimeMillis();
                    status.code = checkdms;
                    status.time = end - start;
                    future.set(status);
                } catch (Exception e) {
                    ServiceStatus status = new ServiceStatus();
                    status.code = 0;
                    future.set(status);
                }
            }
        });
        return future;
    }

    /**
     * Posts the four Feedback fields as form data named name, contact, subject and message, and
     * completes with true only when the reply body contains success in any letter case.
     */
    public static ListenableFuture<Boolean> sendFeedback(final Feedback feedback) {
        final SettableFuture<Boolean> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // HTTP errors are ignored, so an error page is still read and judged by its
                    // text rather than thrown.
                    String body = Jsoup.connect(Constants.FEEDBACK_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.SERVICE_TIMEOUT)
                            .data("name", feedback.name)
                            .data("contact", feedback.contact)
                            .data("subject", feedback.subject)
                            .data("message", feedback.message)
                            .ignoreHttpErrors(true)
                            .method(Connection.Method.POST)
                            .execute().body();
                    // Matching is a case-insensitive substring test, so a body like
                    // {"status":"Success"} gives true while any body without that word gives
                    // false.
                    if (body.toLowerCase().contains("success")) {
                        future.set(true);
                    } else {
                        future.set(false);
                    }
                } catch (Exception e) {
                    // Any exception, such as a timeout, completes the future with false instead of
                    // leaving it pending.
                    future.set(false);
                }
            }
        });
        return future;
    }

    /**
     * Scrapes the store listing for this app's package and compares its version text with the
     * version passed in, completing with a SystemUpdate or null.
     */
    public static ListenableFuture<SystemUpdate> checkUpdate(final String version, final Context context) {
        final SettableFuture<SystemUpdate> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The page URL is PLAY_STORE_URL plus the package name plus an English-India
                    // locale parameter, and the request waits up to 30 seconds. The eighth element
                    // matching .htlgb inside .hAyfc is read with ownText, which skips text held in
                    // child elements. A page with fewer than eight matches throws and yields null.
                    String latestVersion = Jsoup.connect(Constants.PLAY_STORE_URL + context.getPackageName() + "&hl=en_IN")
                            .timeout(30000)
                            .userAgent(Constants.USERAGENT)
                            .referrer(Constants.GOOGLE_URL)
                            .get()
                            .select(".hAyfc .htlgb").get(7).ownText();
                    SystemUpdate result = new SystemUpdate();
                    if (latestVersion != null) {
                        if (!latestVersion.isEmpty()) {
                            // Both strings are parsed as floats: version 1.2 against latest 1.3
                            // gives 1.2 < 1.3, so updateStatus is true and version holds 1.3. An
                            // equal or higher local version leaves version unset and updateStatus
                            // false. Text that is not a number throws NumberFormatException and
                            // yields null.
                            if (Float.valueOf(version) < Float.valueOf(latestVersion)) {
                                result.version = latestVersion;
                                result.updateStatus = true;
                            } else {
                                result.updateStatus = false;
                            }
                            future.set(result);
                        } else {
                            // No version could be read from the page.
                            future.set(null);
                        }
                    }
                } catch (Exception e) {
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Downloads the faculty list as a JSON array and maps each object into a Contact, completing
     * with null on any failure or when the list is empty.
     */
    public static ListenableFuture<ArrayList<Contact>> getFacultyContacts() {
        final SettableFuture<ArrayList<Contact>> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // maxBodySize(0) lifts jsoup's body size cap so a long list is not cut off
                    // mid-JSON, and redirects are not followed.
                    Connection.Response result = Jsoup.connect(Constants.FACULTY_CONTACTS_URL).userAgent(Constants.USERAGENT)
                            .timeout(Constants.CONTACTS_TIMEOUT)
                            .method(Connection.Method.GET).ignoreContentType(true)
                            .maxBodySize(0)
                            .followRedirects(false).execute();
                    JSONArray contactsJson = new JSONArray(result.body());
                    ArrayList<Contact> contacts = new ArrayList<>();
                    // Each entry must have string fields name, designation, department, email,
                    // phone and image; a missing key throws JSONException, which discards the
                    // whole list, not just that entry.
                    for (int i = 0; i < contactsJson.length(); i++) {
                        // An image link containing dummy, such as .../dummy.jpg, is replaced by
                        // Constants.BLANK_IMAGE_URL, while other links are kept as sent.
                        if (!(contactsJson.getJSONObject(i).getString("image").contains("dummy"))) {
                            contacts.add(new Contact(contactsJson.getJSONObject(i).getString("name"),
                                    contactsJson.getJSONObject(i).getString("designation"),
                                    contactsJson.getJSONObject(i).getString("department"),
                                    contactsJson.getJSONObject(i).getString("email"),
                                    contactsJson.getJSONObject(i).getString("phone"),
                                    contactsJson.getJSONObject(i).getString("image")
                            ));
                        } else {
                            contacts.add(new Contact(contactsJson.getJSONObject(i).getString("name"),
                                    contactsJson.getJSONObject(i).getString("designation"),
                                    contactsJson.getJSONObject(i).getString("department"),
                                    contactsJson.getJSONObject(i).getString("email"),
                                    contactsJson.getJSONObject(i).getString("phone"),
                                    Constants.BLANK_IMAGE_URL));
                        }
                    }
                    // An empty array yields null rather than an empty list, so callers see no
                    // contacts and a failed download the same way.
                    if (contacts.size() != 0) {
                        future.set(contacts);
                    } else {
                        future.set(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Fetches the academic calendar body as raw text without parsing it, using the same timeout,
     * size and redirect settings as the faculty list.
     */
    public static ListenableFuture<String> getAcademicCalendar() {
        final SettableFuture<String> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Connection.Response result = Jsoup.connect(Constants.ACADEMIC_CALENDAR_URL).userAgent(Constants.USERAGENT)
                            .timeout(Constants.CONTACTS_TIMEOUT)
                            .method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .maxBodySize(0)
                            .followRedirects(false)
                            .execute();
                    // A null or zero-length body yields null, so a non-null result always holds at
                    // least one character.
                    if (result.body() != null && result.body().length() != 0)
                        future.set(result.body());
                    else future.set(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }
}
