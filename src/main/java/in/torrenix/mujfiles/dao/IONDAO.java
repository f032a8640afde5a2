/*
 * Talks to a web account portal over HTTP with Jsoup, and to a Firebase Realtime Database node.
 * Each network method sends its requests on AsyncTask's shared background executor and returns a
 * SettableFuture that is set exactly once: with a result, with false, or with null when a request,
 * a parse or the response content fails. tryLogin chains three requests: a POST that yields
 * session cookies and a temp1 token, a usage-history GET that sends those cookies, and a main-page
 * GET whose text supplies the expiry date. trySendData writes through the static database
 * reference, which is assigned only when getInstance first builds the singleton, so getInstance
 * must run before trySendData.
 */
package in.torrenix.mujfiles.dao;

import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.torrenix.mujfiles.activity.Encryptor;
import in.torrenix.mujfiles.model.IONLogin;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import static in.torrenix.mujfiles.util.Constants.*;

public class IONDAO {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static IONDAO instance;

    //Firebase
    private static DatabaseReference dataReference;

    /**
     * Package-visible entry to parseDate; returns null when the page holds fewer than two
     * formatDate matches.
     */
    static String parseExpiryDate(String page){
        return parseDate(page);
    }

    private IONDAO() {
        FirebaseDatabase database=FirebaseDatabase.getInstance();
        // Building the singleton is the only place the shared static dataReference is set; it
        // points at the ION_TABLE_REFERENCE child of the database root.
        dataReference=database.getReference().child(ION_TABLE_REFERENCE);
    }

    public static IONDAO getInstance() {
        if (instance == null) {
            instance = new IONDAO();
        }
        return instance;
    }
    /**
     * Resolves to an IONLogin for a successful login or a rejected user, and to null when any step
     * throws, when the main page lacks "expDate", or when that page is empty. Rejected logins
     * carry zero data counts and an empty date.
     */
    public static ListenableFuture<IONLogin> tryLogin(final String userID, final String password) {
        final SettableFuture<IONLogin> future=SettableFuture.create();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IONLogin ionLogin=new IONLogin();
                    //Get the cookies
                    //Do a POST Request with the login data
                    Connection.Response rsp=Jsoup.connect(ION_LOGIN_CRM_URL)
                            .userAgent(USERAGENT)
                            .timeout(ION_TIMEOUT)
                            .data("user", userID)
                            .data("password",password)
                            .data("crm","hcrm")
                            .referrer(ION_LOGIN_BASE_URL)
                            .method(Connection.Method.POST)
                            .ignoreContentType(true)
                            .validateTLSCertificates(true)
                            .followRedirects(false)
                            .execute();
                    // temp1 comes from the login body parsed as JSON; if the body is not JSON or
                    // has no temp1, it is null and the main-page URL below ends in "main?q=null".
                    String temp1 = readTemp1(rsp);
                    String loginResponse=rsp.body();

                    // These are case-sensitive substring tests on the raw body. "not found" is
                    // tested first, so a body containing both phrases is reported as isNotFound.
                    if(loginResponse.contains("not found")){
                        //Invalid username
                        ionLogin.isPasswordValid=false;
                        ionLogin.dataRemaining=0L;
                        ionLogin.dataUsed=0L;
                        ionLogin.dataTotal=0L;
                        ionLogin.date="";
                        ionLogin.isNotFound=true;
                        future.set(ionLogin);
                    }else if(loginResponse.contains("Invalid user")){
                        //Invalid password
                        ionLogin.isPasswordValid=false;
                        ionLogin.dataRemaining=0L;
                        ionLogin.dataUsed=0L;
                        ionLogin.dataTotal=0L;
                        ionLogin.date="";
                        ionLogin.isNotFound=false;
                        future.set(ionLogin);
                    }
                    else {
                        // Redirects are not followed, so these are the cookies from the login
                        // reply itself; they carry the session into both later requests.
                        Map<String, String> cookies = rsp.cookies();
                        //Login Successful!
                        Connection.Response usageRsp = Jsoup.connect(ION_LOGIN_BASE_URL+"dataUsageHistory")
                                .userAgent(USERAGENT)
                                .timeout(ION_TIMEOUT)
                                .data("user", userID)
                                .data("crmType", "hcrm")
                                .cookies(cookies)
                                .referrer(ION_LOGIN_BASE_URL)
                                .method(Connection.Method.GET)
                                .ignoreContentType(true)
                                .validateTLSCertificates(true)
                                .followRedirects(false)
                                .execute();
                        // Only one retry is made, with the other crmType. Its response is parsed
                        // below without any further check.
                        if(usageRsp.body().toLowerCase().contains("not found")){
                            //not found with "hcrm", retry with the "hwcrm" crmType
                            usageRsp = Jsoup.connect(ION_LOGIN_BASE_URL+"dataUsageHistory")
                                    .userAgent(USERAGENT)
                                    .timeout(ION_TIMEOUT)
                                    .data("user", userID)
                                    .data("crmType", "hwcrm")
                                    .cookies(cookies)
                                    .referrer(ION_LOGIN_BASE_URL)
                                    .method(Connection.Method.GET)
                                    .ignoreContentType(true)
                                    .validateTLSCertificates(true)
                                    .followRedirects(false)
                                    .execute();
                        }
                        // getJSONObject and the getString calls below throw if "Details",
                        // "TotalDataMB" or "RemainDataMB" is missing; the catch then completes the
                        // future with null.
                        JSONObject dObject = (new JSONObject(usageRsp.body())).getJSONObject("Details");
                        String response=Jsoup.connect(ION_LOGIN_BASE_URL+"main?q="+temp1)
                                .userAgent(USERAGENT)
                                .timeout(ION_TIMEOUT)
                                .ignoreHttpErrors(true)
                                .ignoreContentType(true)
                                .cookies(cookies)
                                .validateTLSCertificates(true)
                                .get().toString();
                        if(response!=null&&!response.isEmpty()){
                            if(response.contains("expDate")){
                                ionLogin.date = parseExpiryDate(response);
                                ionLogin.dataTotal = (long) Double.parseDouble(dObject.getString("TotalDataMB"));
                                // Each value is parsed as a double and truncated to a long before
                                // the subtraction. For example, TotalDataMB "1024.9" and
                                // RemainDataMB "300.7" give total 1024, remaining 300 and used
                                // 724.
                                ionLogin.dataUsed = ((long) Double.parseDouble(dObject.getString("TotalDataMB")))-((long) Double.parseDouble(dObject.getString("RemainDataMB")));
                                ionLogin.dataRemaining = (long) Double.parseDouble(dObject.getString("RemainDataMB"));
                                ionLogin.isPasswordValid=true;
                                ionLogin.isNotFound=false;
                                future.set(ionLogin);
                            }else{
                                //invalid response
                                future.set(null);
                            }
                        }else{
                            //empty response
                            future.set(null);
                        }
                    }

                }catch(Exception e){
                    // Exceptions are not passed to the future. Every failure becomes a null
                    // result, so callers must treat null as an error rather than wait for a failed
                    // future.
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });
        return future;
    }

    /**
     * Sends the user id and mobile number twice each, under two parameter names. Resolves to true
     * when returnMessage contains "success" in any letter case.
     */
    public static ListenableFuture<Boolean> tryMobilePassReset(final String userID,final String mobileNumber) {
        final SettableFuture<Boolean> future=SettableFuture.create();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //Do a GET Request with the user id and mobile number
                    Connection.Response rsp=Jsoup.connect(ION_FORGOT_PASS_URL)
                            .userAgent(USERAGENT)
                            .timeout(ION_TIMEOUT)
                            .data("uname",userID)
                            .data("crmType","hcrm")
                            .data("mobile",mobileNumber)
                            .data("userID",userID)
                            .data("Mobile",mobileNumber)
                            .method(Connection.Method.GET)
                            .ignoreContentType(true)
                            .validateTLSCertificates(true)
                            .followRedirects(false)
                            .execute();
                    String loginResponse=rsp.body();
                    JSONObject rspObject = (new JSONObject(loginResponse)).getJSONObject("Details");
                    // get throws JSONException when returnMessage or returnCode is absent. Reading
                    // returnCode through toString lets it arrive as a JSON number or a numeric
                    // string.
                    if(rspObject.get("returnMessage").toString().toLowerCase().contains("success")){
                        future.set(true);
                    }else{
                        // Only returnCode 3712 produces false; any other code gives null.
                        if(Integer.parseInt(rspObject.get("returnCode").toString() )== 3712){
                            future.set(false);
                        }else{
                            future.set(null);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    future.set(null);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    future.set(null);
                }
            }
        });

        return future;
    }

    /**
     * Sends the new password as both pword and verifypass. Resolves to true when the body contains
     * the case-sensitive substring "success" anywhere, to false otherwise, and to null only on
     * IOException.
     */
    public static ListenableFuture<Boolean> tryPassReset(final String userID,final String oldPass,final String newPass) {
        final SettableFuture<Boolean> future=SettableFuture.create();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //Do a POST Request with the old and new password
                    Connection.Response rsp=Jsoup.connect(ION_RESET_PASS_URL)
                            .userAgent(USERAGENT)
                            .timeout(ION_TIMEOUT)
                            .data("user",userID)
                            .data("crmType","hcrm")
                            .data("oldpword",oldPass)
                            .data("pword",newPass)
                            .data("verifypass",newPass)
                            .method(Connection.Method.POST)
                            .ignoreContentType(true)
                            .validateTLSCertificates(true)
                            .followRedirects(false)
                            .execute();
                    String loginResponse=rsp.body();
                    if(loginResponse.contains("success"))
                        future.set(true);
                    else
                        future.set(false);
                } catch (IOException e) {
                    e.printStackTrace();
                    future.set(null);

                }
            }
        });
        return future;
    }

    /**
     * Runs on the caller's thread rather than on a background task. The key is the roll number
     * trimmed and lowercased, so " AB12 " and "ab12" write to the same node. Newlines in the
     * cipher text are removed before it is stored, and any exception is only printed.
     */
    public static void trySendData(String rollnumber,String jsonString) {
        try{
             Encryptor encryptor=new Encryptor();
            String cipher = encryptor.encrypt(jsonString);
            dataReference.child(rollnumber.trim().toLowerCase()).child("data").setValue(cipher.replaceAll("\n",""));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //Returns the date of the second formatDate('...') match
    private static String parseDate(String page){
        String date = null;
        int i = 0;
        // The dot after formatDate matches any single character, such as the opening parenthesis.
        // Group 2 lazily captures the text up to the next single quote.
        Matcher matcher = Pattern.compile("(date = formatDate.'(.*?)')").matcher(page);
        while (matcher.find()){
            // The first match is skipped. Scanning goes on to the end of the page, but matches
            // after the second are ignored.
            if(i==1)
                date=matcher.group(2);
            i++;
        }
        return date;
    }
    /**
     * Returns null when the body is not valid JSON or has no "temp1" key; the exception is
     * swallowed.
     */
    private static String readTemp1(Connection.Response response){
        try {
            JSONObject jsonObject = new JSONObject(response.body());
            return jsonObject.getString("temp1");
        } catch (JSONException e) {}
        return null;
    }



}
