package in.torrenix.mujfiles.dao;

import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import in.torrenix.mujfiles.model.DMSAttendance;
import in.torrenix.mujfiles.model.DMSCGPA;
import in.torrenix.mujfiles.model.DMSCourse;
import in.torrenix.mujfiles.model.DMSLogin;
import in.torrenix.mujfiles.model.DMSMarks;
import in.torrenix.mujfiles.util.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Static helpers that scrape the DMS portal with Jsoup on AsyncTask's shared background executor.
 * Like AMSDAO, each returns a future that is never failed: an exception or a page that is not the
 * expected one (a lost session lands on the login form) completes it with null.
 */
public class DMSDAO {
    /**
     * Posts the user id. A known id gets a page holding the 4-digit code (lblOTP) that the user
     * must then type, and a session cookie that the fetches below use at once.
     */
    public static ListenableFuture<DMSLogin> tryLogin(final String username, final String password) {
        final SettableFuture<DMSLogin> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Connection.Response loginForm = Jsoup.connect(Constants.DMS_LOGIN_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.DMS_TIMEOUT)
                            .ignoreHttpErrors(true).followRedirects(true)
                            .data("txtUserName", username, "txtPassword", password)
                            .method(Connection.Method.POST)
                            .execute();
                    DMSLogin dmsLogin = new DMSLogin();
                    dmsLogin.loginCookies = loginForm.cookies();
                    Element otp = loginForm.parse().getElementById("lblOTP");
                    dmsLogin.isPasswordValid = otp != null && otp.text().trim().length() == 4;
                    dmsLogin.otp = dmsLogin.isPasswordValid ? otp.text().trim() : null;
                    future.set(dmsLogin);
                } catch (Exception e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Semesters I to VIII come from the tables gvMarks1 to gvMarks8; a missing table gives an
     * empty semester. Each row holds name, CWS, MTE-1, MTE-2, PRE and total.
     */
    public static ListenableFuture<DMSMarks> fetchMarks(final Map<String, String> cookies) {
        final SettableFuture<DMSMarks> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = fetchPage(Constants.DMS_BASE_URL + "StudentMarks.aspx", cookies, "marks");
                    HashMap<Integer, HashMap<Integer, DMSCourse>> semesters = new HashMap<>();
                    for (int s = 1; s <= 8; s++) {
                        HashMap<Integer, DMSCourse> courses = new LinkedHashMap<>();
                        Elements rows = rows(doc, "gvMarks" + s);
                        for (int i = 0; i < rows.size(); i++) {
                            Elements td = rows.get(i).select("td");
                            courses.put(i, new DMSCourse(text(td, 0), text(td, 1), text(td, 2), text(td, 3), text(td, 4), text(td, 5)));
                        }
                        semesters.put(s, courses);
                    }
                    future.set(new DMSMarks(semesters.get(1), semesters.get(2), semesters.get(3), semesters.get(4),
                            semesters.get(5), semesters.get(6), semesters.get(7), semesters.get(8)));
                } catch (Exception e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * One entry per row of gvAttendance: name, batch code, attended, absent, percentage, section.
     */
    public static ListenableFuture<LinkedHashMap<Integer, DMSAttendance>> fetchAttendance(final Map<String, String> cookies) {
        final SettableFuture<LinkedHashMap<Integer, DMSAttendance>> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Elements rows = rows(fetchPage(Constants.DMS_ATTENDANCE_URL, cookies, "attendance"), "gvAttendance");
                    LinkedHashMap<Integer, DMSAttendance> map = new LinkedHashMap<>();
                    for (int i = 0; i < rows.size(); i++) {
                        Elements td = rows.get(i).select("td");
                        map.put(i, new DMSAttendance(text(td, 0), text(td, 1), text(td, 2), text(td, 3), text(td, 4), text(td, 5)));
                    }
                    future.set(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * One entry per row of gvGPA: the semester label (for example "B.Tech Semester iv") and its
     * GPA.
     */
    public static ListenableFuture<LinkedHashMap<Integer, DMSCGPA>> fetchCGPA(final Map<String, String> cookies) {
        final SettableFuture<LinkedHashMap<Integer, DMSCGPA>> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Elements rows = rows(fetchPage(Constants.DMS_BASE_URL + "StudentGPA.aspx", cookies, "gpa"), "gvGPA");
                    LinkedHashMap<Integer, DMSCGPA> map = new LinkedHashMap<>();
                    for (int i = 0; i < rows.size(); i++) {
                        Elements td = rows.get(i).select("td");
                        map.put(i, new DMSCGPA(text(td, 0), text(td, 1)));
                    }
                    future.set(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Throws when the session is gone: the portal then answers with its login form, whose title
     * does not name the page asked for.
     */
    private static Document fetchPage(String url, Map<String, String> cookies, String title) throws IOException {
        Document doc = Jsoup.connect(url).userAgent(Constants.USERAGENT).timeout(Constants.DMS_TIMEOUT)
                .ignoreHttpErrors(true).cookies(cookies).get();
        if (!doc.title().toLowerCase().contains(title)) {
            throw new IOException("Not the " + title + " page");
        }
        return doc;
    }

    private static Elements rows(Document doc, String tableId) {
        return doc.select("table#" + tableId + " tr:has(td)");
    }

    private static String text(Elements cells, int index) {
        return cells.get(index).text().trim();
    }
}
