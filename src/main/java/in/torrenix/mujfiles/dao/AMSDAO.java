/*
 * Logs into the AMS web portal and scrapes academic data from its pages with Jsoup. Each method
 * runs its request on AsyncTask's shared executor and returns a Guava future that the background
 * task completes. tryLogin posts the credentials and keeps the session cookies in an AMSLogin.
 * Each fetch method takes those cookies, downloads the same academics page again and parses a
 * different table from it. A thrown exception, or a page whose title lacks "view person",
 * completes the future with null instead of failing it, so callers get null rather than an
 * exception.
 */
package in.torrenix.mujfiles.dao;

import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import in.torrenix.mujfiles.model.AMSAttendance;
import in.torrenix.mujfiles.model.AMSCGPA;
import in.torrenix.mujfiles.model.AMSCourse;
import in.torrenix.mujfiles.model.AMSLogin;
import in.torrenix.mujfiles.model.AMSMarks;
import in.torrenix.mujfiles.util.Constants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AMSDAO {
    /**
     * Completes with an AMSLogin whose flags come from plain text matching on the response page,
     * or with null if the request or parse throws. Branches that don't assign isNotFound leave
     * whatever value AMSLogin starts with.
     */
    public static ListenableFuture<AMSLogin> tryLogin(final String id, final String password) {
        final SettableFuture<AMSLogin> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AMSLogin amsLogin = new AMSLogin();
                    // ignoreHttpErrors makes an error status still return a parsable page rather
                    // than throw, so it reaches the text checks below. followRedirects lets the
                    // POST end on the page shown after login.
                    Connection.Response loginForm = Jsoup.connect(Constants.AMS_LOGIN_BASE_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.AMS_TIMEOUT)
                            .ignoreHttpErrors(true).followRedirects(true)
                            .data("USERNAME", id,
                                    "PASSWORD", password)
                            .method(Connection.Method.POST)
                            .execute();

                    // The cookies are stored before the outcome is known, so they are kept even
                    // when the login fails.
                    amsLogin.loginCookies = loginForm.cookies();

                    Document documentFinal = loginForm.parse();
                    // The whole serialized HTML is lowercased, so matching ignores case and also
                    // sees markup, not only visible text.
                    String res = documentFinal.toString().toLowerCase();

                    // The order of checks decides ties. A page containing both "not found" and
                    // "view person/org profile" is reported as not found, because the first match
                    // wins.
                    if (res.contains("not found")) {
                        amsLogin.isNotFound = true;
                        amsLogin.isPasswordValid = false;
                        future.set(amsLogin);
                    } else if (res.contains("password incorrect")) {
                        amsLogin.isPasswordValid = false;
                        future.set(amsLogin);
                    } else if (res.contains("view person/org profile")) {
                        //success
                        amsLogin.isPasswordValid = true;
                        amsLogin.isNotFound = false;
                        future.set(amsLogin);
                    } else {
                        // Any page matching none of the phrases counts as a wrong password and
                        // leaves isNotFound as it started.
                        amsLogin.isPasswordValid = false;
                        future.set(amsLogin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null means the request or parsing failed, which differs from a non-null
                    // AMSLogin with isPasswordValid false.
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Completes with up to four assessment sections, each mapping row index 0, 1, 2 and so on to
     * an AMSCourse, plus the tab titles. It completes with null on any exception or when the title
     * check fails.
     */
    public static ListenableFuture<AMSMarks> fetchMarks(final Map<String, String> cookies) {
        final SettableFuture<AMSMarks> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AMSMarks amsMarks = new AMSMarks();
                    HashMap<Integer, AMSCourse> sectionA;
                    HashMap<Integer, AMSCourse> sectionB;
                    HashMap<Integer, AMSCourse> sectionC;
                    HashMap<Integer, AMSCourse> sectionD;
                    HashMap<Integer, String> sectionTitle;
                    // The GET sends the cookies returned by tryLogin. ignoreHttpErrors lets an
                    // error page through to the title check instead of throwing.
                    Document doc = Jsoup.connect(Constants.AMS_ACADEMICS_URL).userAgent(Constants.USERAGENT).timeout(Constants.AMS_TIMEOUT).ignoreHttpErrors(true).cookies(cookies).get();
                    sectionA = new LinkedHashMap<>();
                    sectionB = new LinkedHashMap<>();
                    sectionC = new LinkedHashMap<>();
                    sectionD = new LinkedHashMap<>();
                    // LinkedHashMap keeps insertion order, so iteration follows the row order on
                    // the page.
                    sectionTitle = new LinkedHashMap<>();
                    if (doc.title().toLowerCase().contains("view person")) {
                        // Titles are keyed by tab position. Nothing ties their count to the number
                        // of score tables found.
                        Elements tabs = doc.select("div.screenlet-title-bar > ul").select("li");
                        for (int n = 0; n < tabs.size(); n++) {
                            sectionTitle.put(n, tabs.get(n).text().trim());
                        }
                        // a missing table leaves its section null
                        Element sA = null, sB = null, sC = null, sD = null;
                        // Each table is looked up by its position among the matching tables. With
                        // only two tables, get(2) and get(3) throw, and the empty catches turn
                        // that into null elements.
                        try {
                            sA = doc.select("table[id=ListAssessmentScores_table]").get(0);
                        } catch (Exception e) {
                        }
                        try {
                            sB = doc.select("table[id=ListAssessmentScores_table]").get(1);
                        } catch (Exception e) {
                        }
                        try {
                            sC = doc.select("table[id=ListAssessmentScores_table]").get(2);
                        } catch (Exception e) {
                        }
                        try {
                            sD = doc.select("table[id=ListAssessmentScores_table]").get(3);
                        } catch (Exception e) {
                        }
                        if (sA != null) {
                            Elements sub = sA.select("span[id^=cc_ListAssessmentScores_internalName]");
                            Elements name = sA.select("span[id^=cc_ListAssessmentScores_productName]");
                            Elements marks = sA.select("span[id^=cc_ListAssessmentScores_obtainedMarks]");

                            // The loop is bounded by the number of marks spans, and name and sub
                            // are read at the same index. Example: with 5 marks spans but 4 name
                            // spans, name.get(4) throws, the outer catch runs, and the whole
                            // result becomes null.
                            for (int i = 0; i < marks.size(); i++) {
                                sectionA.put(i, new AMSCourse(name.get(i).text().trim(), sub.get(i).text().trim(), marks.get(i).text().trim()));
                            }
                        } else {
                            // An absent table gives a null section, while a table with no score
                            // rows gives an empty map.
                            sectionA = null;
                        }
                        if (sB != null) {
                            Elements sub = sB.select("span[id^=cc_ListAssessmentScores_internalName]");
                            Elements name = sB.select("span[id^=cc_ListAssessmentScores_productName]");
                            Elements marks = sB.select("span[id^=cc_ListAssessmentScores_obtainedMarks]");

                            for (int i = 0; i < marks.size(); i++) {
                                sectionB.put(i, new AMSCourse(name.get(i).text().trim(), sub.get(i).text().trim(), marks.get(i).text().trim()));
                            }
                        } else {
                            sectionB = null;
                        }
                        if (sC != null) {
                            Elements sub = sC.select("span[id^=cc_ListAssessmentScores_internalName]");
                            Elements name = sC.select("span[id^=cc_ListAssessmentScores_productName]");
                            Elements marks = sC.select("span[id^=cc_ListAssessmentScores_obtainedMarks]");

                            for (int i = 0; i < marks.size(); i++) {
                                sectionC.put(i, new AMSCourse(name.get(i).text().trim(), sub.get(i).text().trim(), marks.get(i).text().trim()));
                            }
                        } else {
                            sectionC = null;
                        }
                        if (sD != null) {
                            Elements sub = sD.select("span[id^=cc_ListAssessmentScores_internalName]");
                            Elements name = sD.select("span[id^=cc_ListAssessmentScores_productName]");
                            Elements marks = sD.select("span[id^=cc_ListAssessmentScores_obtainedMarks]");

                            for (int i = 0; i < marks.size(); i++) {
                                sectionD.put(i, new AMSCourse(name.get(i).text().trim(), sub.get(i).text().trim(), marks.get(i).text().trim()));
                            }
                        } else {
                            sectionD = null;
                        }


                        amsMarks.sectionA = sectionA;
                        amsMarks.sectionB = sectionB;
                        amsMarks.sectionC = sectionC;
                        amsMarks.sectionD = sectionD;

                        amsMarks.sectionTitles = sectionTitle;

                        // Sections are filled in page order, so sectionA holds the first matching
                        // table's rows, sectionB the second, and so on.
                        future.set(amsMarks);
                    } else {
                        future.set(null);
                    }
                } catch (Exception e) {
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Completes with a map from row index to AMSAttendance, built from the attendance summary
     * table of the same academics page. It completes with null on any exception or when the title
     * check fails.
     */
    public static ListenableFuture<LinkedHashMap<Integer, AMSAttendance>> fetchAttendance(final Map<String, String> cookies) {
        final SettableFuture<LinkedHashMap<Integer, AMSAttendance>> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = Jsoup.connect(Constants.AMS_ACADEMICS_URL).userAgent(Constants.USERAGENT).timeout(Constants.AMS_TIMEOUT).ignoreHttpErrors(true).cookies(cookies).get();
                    if (doc.title().toLowerCase().contains("view person")) {
                        // first() returns null when no such table exists. The select on the next
                        // line then throws NullPointerException, and the outer catch completes the
                        // future with null.
                        Element e = doc.select("table[id=ListAttendanceSummary_table]").first();
                        Elements sub = e.select("span[id^=cc_ListAttendanceSummary_productId]");
                        Elements name = e.select("span[id^=cc_ListAttendanceSummary_productName]");
                        Elements att = e.select("span[id^=cc_ListAttendanceSummary_classesAttended]");
                        Elements abs = e.select("span[id^=cc_ListAttendanceSummary_classesAbsent]");
                        Elements perc = e.select("span[id^=cc_ListAttendanceSummary_attendancePercentage]");
                        Elements upd = e.select("span[id^=cc_ListAttendanceSummary_lastUpdatedStamp]");

                        LinkedHashMap<Integer, AMSAttendance> map = new LinkedHashMap<>();
                        // The row count comes from the course-id spans. Each of the other five
                        // span lists must have at least that many entries, or get throws and the
                        // result is null.
                        for (int i = 0; i < sub.size(); i++) {
                            AMSAttendance attendance = new AMSAttendance(name.get(i).text().trim(),
                                    sub.get(i).text().trim(),
                                    att.get(i).text().trim(),
                                    abs.get(i).text().trim(),
                                    perc.get(i).text().trim(),
                                    upd.get(i).text().trim());

                            map.put(i, attendance);
                        }
                        future.set(map);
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
     * Completes with a map from row index to AMSCGPA, pairing a semester label with a score from
     * the program summary table. get(0) throws when that table is missing, which yields null.
     */
    public static ListenableFuture<LinkedHashMap<Integer, AMSCGPA>> fetchCGPA(final Map<String, String> cookies) {
        final SettableFuture<LinkedHashMap<Integer, AMSCGPA>> future = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Document doc = Jsoup.connect(Constants.AMS_ACADEMICS_URL).userAgent(Constants.USERAGENT).timeout(Constants.AMS_TIMEOUT).ignoreHttpErrors(true).cookies(cookies).get();
                    if (doc.title().toLowerCase().contains("view person")) {
                        Element e = doc.select("table[id=ProgramAdmissionItemSummary_table]").get(0);
                        Elements cgpa = e.select("span[id^=cc_ProgramAdmissionItemSummary_ptermResultScore]");
                        // Semester labels are the "sprite" spans inside the same table, paired
                        // with scores only by position. Example: 6 score spans and 6 sprite spans
                        // give keys 0 through 5. Fewer sprite spans make get throw, and the result
                        // is null.
                        Elements semester = e.select("span[class=sprite]");
                        LinkedHashMap<Integer, AMSCGPA> map = new LinkedHashMap<>();
                        if (cgpa != null) {
                            for (int i = 0; i < cgpa.size(); i++) {
                                AMSCGPA semesterCgpa = new AMSCGPA(semester.get(i)
                                        .text()
                                        .trim(),
                                        cgpa.get(i).text().trim());

                                map.put(i, semesterCgpa);
                            }
                            future.set(map);
                        } else {
                            future.set(null);
                        }
                    } else {
                        future.set(null);
                    }
                } catch (Exception e) {
                    future.set(null);
                }
            }
        });
        return future;
    }
}
