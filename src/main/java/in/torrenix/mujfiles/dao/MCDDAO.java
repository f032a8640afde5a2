/*
 * Wraps a web portal's login, meal menus, complaint lists, room and user lookup, form dropdown
 * options, complaint submission, password change and complaint deletion as static methods. Each
 * method returns a Guava future at once and completes it later from a runnable passed to
 * AsyncTask.execute. Every method except tryLogin takes a cookie map, and that map is the
 * loginCookies stored by a successful tryLogin, so login has to finish first. The option fetchers
 * chain: a block value feeds fetchFloor, block plus floor feed fetchRooms, and a category value
 * feeds fetchDescription; the chosen values then fill a Complaint for newComplaint. Handled
 * failures complete the future with null or false rather than with an exception, so callers must
 * check the value itself.
 */
package in.torrenix.mujfiles.dao;

import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import in.torrenix.mujfiles.model.Complaint;
import in.torrenix.mujfiles.model.MCDComplaintDetails;
import in.torrenix.mujfiles.model.MCDFood;
import in.torrenix.mujfiles.model.MCDLogin;
import in.torrenix.mujfiles.model.MCDOption;
import in.torrenix.mujfiles.model.MCDRoomAndUser;
import in.torrenix.mujfiles.util.Constants;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no fields; each call builds its own future, request and result object. AsyncTask.execute
 * hands runnables to AsyncTask's default executor, which is serial unless changed, so queued
 * requests normally run one after another in call order.
 */
public class MCDDAO {
    /**
     * Posts the id and password as the form fields User_Handle and Password and reads a JSON
     * reply. The future yields an MCDLogin whose isPasswordValid flag separates a rejected
     * password from a null result, and null means the request or the JSON parsing failed.
     */
    public static ListenableFuture<MCDLogin> tryLogin(final String sapid, final String pass) {
        // The future is returned to the caller before any network work starts, and each path
        // through the runnable sets it once.
        final SettableFuture<MCDLogin> returnVal= SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    MCDLogin mcdLogin = new MCDLogin();
                    Connection.Response loginResponse = Jsoup.connect(Constants.MCD_LOGIN_BASE_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .followRedirects(true)
                            .data("User_Handle", sapid, "Password", pass)
                            .method(Connection.Method.POST)
                            .execute();
                    // These session cookies are what every other method expects as its cookies
                    // argument.
                    mcdLogin.loginCookies=loginResponse.cookies();
                    // A body that is not JSON makes the constructor throw, so the outer catch
                    // yields null instead of an invalid-password result.
                    JSONObject jObj = new JSONObject(loginResponse.body());
                    // getString throws when "status" is absent, which also ends in null. The
                    // comparison is exact and case sensitive, so any status other than "success"
                    // is reported as a wrong password.
                    if (jObj.getString("status").equals("success")) {
                        mcdLogin.isPasswordValid = true;
                        // The user data sits four levels deep, under data, session, User and
                        // User_Data. If any level is missing, the exception is swallowed, response
                        // keeps whatever MCDLogin starts it with, and the login is still reported
                        // valid.
                        try {
                            mcdLogin.response = jObj.getJSONObject("data").getJSONObject("session")
                                    .getJSONObject("User").getJSONObject("User_Data");
                        } catch (Exception e) {

                        }
                        returnVal.set(mcdLogin);
                    } else {
                        mcdLogin.isPasswordValid = false;
                        returnVal.set(mcdLogin);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // Null here, unlike an MCDLogin with isPasswordValid false, tells the caller
                    // that the request or parsing failed rather than that the credentials were
                    // rejected.
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }



    /**
     * Fetches one page and reads four lists that share the same inline style attribute. Their page
     * order is mapped to breakfast, lunch, high tea and dinner, using the list indexes 0 to 3.
     */
    public static ListenableFuture<MCDFood> fetchFoodDetails(final Map<String, String> cookies){
        final SettableFuture<MCDFood> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MCDFood mcdFood = new MCDFood();
                    // Only the request itself can make the whole result null; parsing problems are
                    // handled per meal below.
                    Document foodDetailsXML = Jsoup.connect(Constants.MCD_FOOD_DETAILS_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .referrer(Constants.MCD_FOOD_DETAILS_URL)
                            .cookies(cookies)
                            .post();

                    try {
                        // Each li becomes one entry keyed from 0 in page order, so a list of seven
                        // items fills keys 0 to 6. If the page has no list at this index, get
                        // throws and only this meal is affected.
                        Elements breakfastInfo = foodDetailsXML.select("ul[style=list-style-type:none; padding-left:0px;]").get(0).select("li");
                        int i = 0;
                        for (Element dayFood : breakfastInfo) {
                            mcdFood.breakfastMenu.put(i, dayFood.text());
                            i++;
                        }
                    } catch (Exception e) {
                        // A null map marks this meal as unreadable while the other meals are still
                        // filled, so callers must null-check each meal map separately.
                        mcdFood.breakfastMenu = null;
                        e.printStackTrace();
                    }

                    try {
                        // Second matching list, index 1. The same rule applies: a missing list
                        // nulls only lunchMenu.
                        Elements lunchInfo = foodDetailsXML.select("ul[style=list-style-type:none; padding-left:0px;]").get(1).select("li");
                        int i = 0;
                        for (Element dayFood : lunchInfo) {
                            mcdFood.lunchMenu.put(i, dayFood.text());
                            i++;
                        }
                    } catch (Exception e) {
                        mcdFood.lunchMenu = null;
                        e.printStackTrace();
                    }

                    try {
                        // Third matching list, index 2. This one fills hightTeaMenu, spelled as
                        // the MCDFood field is.
                        Elements highTeaInfo = foodDetailsXML.select("ul[style=list-style-type:none; padding-left:0px;]").get(2).select("li");
                        int i = 0;
                        for (Element dayFood : highTeaInfo) {
                            mcdFood.hightTeaMenu.put(i, dayFood.text());
                            i++;
                        }
                    } catch (Exception e) {
                        mcdFood.hightTeaMenu = null;
                        e.printStackTrace();
                    }

                    try {
                        // Fourth matching list, index 3. If the page has only three such lists,
                        // dinnerMenu alone becomes null.
                        Elements dinnerInfo = foodDetailsXML.select("ul[style=list-style-type:none; padding-left:0px;]").get(3).select("li");
                        int i = 0;
                        for (Element dayFood : dinnerInfo) {
                            mcdFood.dinnerMenu.put(i, dayFood.text());
                            i++;
                        }
                    } catch (Exception e) {
                        mcdFood.dinnerMenu = null;
                        e.printStackTrace();
                    }
                    // This is returned even when all four meal maps are null.
                    returnVal.set(mcdFood);

                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }


    /**
     * Posts to the open-complaints page and to the pending-complaints page, then merges the rows
     * of both into the same set of index-keyed maps on one MCDComplaintDetails. Separate flags
     * record whether each table was read.
     */
    public static ListenableFuture<MCDComplaintDetails> fetchComplaintDetails(final Map<String, String> cookies){
        final SettableFuture<MCDComplaintDetails> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MCDComplaintDetails complaintDetails = new MCDComplaintDetails();
                    Document openComplaintsXML = Jsoup.connect(Constants.MCD_COMPLAINT_OPEN_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_COMPLAINT_URL)
                            .post();

                    // Both pages are fetched before either is parsed, so a failed request for
                    // either one makes the whole result null.
                    Document pendingComplaintsXML = Jsoup.connect(Constants.MCD_COMPLAINT_PENDING_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_COMPLAINT_URL)
                            .post();

                    // A single counter spans both tables, so pending rows continue the numbering
                    // after the open rows. For example, two open rows take keys 0 and 1, and three
                    // pending rows then take 2, 3 and 4. For any one complaint, all five maps use
                    // the same key.
                    int i = 0;

                    // A page whose HTML contains this phrase is treated as having no rows; it is
                    // not parsed and its flag is left untouched.
                    if (!openComplaintsXML.toString().contains("no Service requests")) {
                        try {
                            // If the page has no tbody, first() returns null and select throws,
                            // which the catch turns into a false flag. Only the cells at positions
                            // 0, 2, 4, 5 and 6 are read; the ID is the text of the link in cell 0.
                            Elements openComplaints = openComplaintsXML.select("tbody").first().select("tr");
                            for (Element indivComplaint : openComplaints) {
                                // A row with fewer than seven cells throws partway through. The
                                // entries already stored for earlier rows, and for the earlier
                                // columns of this row, stay in the maps while the flag becomes
                                // false.
                                complaintDetails.cID.put(i, indivComplaint.select("td").get(0).select("a").text());
                                complaintDetails.cTime.put(i, indivComplaint.select("td").get(2).text());
                                complaintDetails.cLocation.put(i, indivComplaint.select("td").get(4).text());
                                // A blank or whitespace-only issue cell is stored as "N/A" by
                                // isNullOrEmptyReturn.
                                complaintDetails.cIssue.put(i, isNullOrEmptyReturn(indivComplaint.select("td").get(5).text()));
                                complaintDetails.cStatus.put(i, indivComplaint.select("td").get(6).text());
                                i++;
                            }
                            // This is set only after every row of the table has been read without
                            // an exception.
                            complaintDetails.openComplaintStatus = true;
                        } catch (Exception e) {
                            complaintDetails.openComplaintStatus = false;
                            e.printStackTrace();
                        }
                    }


                    // Same parsing as the open table, and the keys continue from wherever i
                    // stopped.
                    if (!pendingComplaintsXML.toString().contains("no Service requests")) {
                        try {
                            Elements pendingComplaints = pendingComplaintsXML.select("tbody").first().select("tr");
                            for (Element indivComplaint : pendingComplaints) {
                                complaintDetails.cID.put(i, indivComplaint.select("td").get(0).select("a").text());
                                complaintDetails.cTime.put(i, indivComplaint.select("td").get(2).text());
                                complaintDetails.cLocation.put(i, indivComplaint.select("td").get(4).text());
                                complaintDetails.cIssue.put(i, isNullOrEmptyReturn(indivComplaint.select("td").get(5).text()));
                                complaintDetails.cStatus.put(i, indivComplaint.select("td").get(6).text());
                                i++;
                            }
                            complaintDetails.pendingComplaintStatus = true;
                        } catch (Exception e) {
                            complaintDetails.pendingComplaintStatus = false;
                            e.printStackTrace();
                        }
                    }

                    // The overall flag is true if either table was read. When both pages carry the
                    // no-requests phrase, both flags keep whatever MCDComplaintDetails initialises
                    // them to.
                    complaintDetails.complaintDetailsStatus = complaintDetails.openComplaintStatus || complaintDetails.pendingComplaintStatus;
                    returnVal.set(complaintDetails);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Reads a room label from one page and the user's full name from a second page. Each part has
     * its own status flag, so one part can fail while the other succeeds.
     */
    public static ListenableFuture<MCDRoomAndUser> fetchRoomAndUserDetails(final Map<String, String> cookies){
        final SettableFuture<MCDRoomAndUser> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MCDRoomAndUser roomAndUserDetails = new MCDRoomAndUser();

                    Document roomDetailsXML = Jsoup.connect(Constants.MCD_ROOM_USER_DETAILS_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_ROOM_USER_DETAILS_URL)
                            .post();

                    try {
                        // Takes the first table with this exact class list and, from its rows 1
                        // and 3, the second cell of each, then joins the two texts with a space.
                        // Cells reading "a" and "12" give "a 12", which the next line turns into
                        // "A 12". Any missing table, row or cell throws into the catch.
                        roomAndUserDetails.room = roomDetailsXML.select("table[class=table table-bordered table-hover tablesmtxt]").get(0).select("tr").get(1).select("td").get(1).text() + " " +
                                roomDetailsXML.select("table[class=table table-bordered table-hover tablesmtxt]").get(0).select("tr").get(3).select("td").get(1).text();
                        roomAndUserDetails.room = roomAndUserDetails.room.toUpperCase();
                        roomAndUserDetails.roomDetailsStatus = true;
                    } catch (Exception e) {
                        roomAndUserDetails.room = null;
                        roomAndUserDetails.roomDetailsStatus = false;
                        e.printStackTrace();
                    }

                    // The second request is sent even if the room could not be parsed. Only a
                    // failed request, on either page, makes the whole result null.
                    Document userDetailsXML = Jsoup.connect(Constants.MCD_USER_DETAILS_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_USER_DETAILS_URL)
                            .post();

                    try {
                        // The text of the first h6 element on the page is taken as the name and
                        // upper-cased. A page without h6 throws, and the catch leaves the name
                        // null.
                        roomAndUserDetails.userFullName = userDetailsXML.select("h6").get(0).text();
                        roomAndUserDetails.userFullName = roomAndUserDetails.userFullName.toUpperCase();
                        roomAndUserDetails.userDetailsStatus = true;
                    } catch (Exception e) {
                        roomAndUserDetails.userDetailsStatus = false;
                        roomAndUserDetails.userFullName = null;
                        e.printStackTrace();
                    }
                    returnVal.set(roomAndUserDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Reads every option of the select with id Block_Id. Each option's visible text and its value
     * attribute go into an MCDOption, and the value is what fetchFloor and fetchRooms take as
     * blockNameValue.
     */
    public static ListenableFuture<LinkedHashMap<Integer, MCDOption> >fetchBlockName(final Map<String, String> cookies){
        final SettableFuture<LinkedHashMap<Integer, MCDOption>> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The keys run from 0 in document order, and the LinkedHashMap iterates in
                    // that same order, so index k is the k-th option on the page.
                    LinkedHashMap<Integer, MCDOption> mcdOptions = new LinkedHashMap<>();
                    int i = 0;
                    Document blockOptions = Jsoup.connect(Constants.MCD_BLOCK_NAME_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .referrer(Constants.MCD_BLOCK_NAME_REFERRER)
                            .cookies(cookies)
                            .post();
                    // Every option is copied, including one with an empty value if the page has
                    // one.
                    Elements blocks = blockOptions.select("#Block_Id > option");
                    for (Element block : blocks) {
                        MCDOption mcdOption = new MCDOption();
                        mcdOption.optionText = block.text();
                        mcdOption.optionValue = block.attr("value");
                        mcdOptions.put(i, mcdOption);
                        i++;
                    }
                    // An empty list becomes null, so callers see "no options" the same way as a
                    // failed request.
                    if (mcdOptions.size() != 0) {
                        returnVal.set(mcdOptions);
                    } else {
                        returnVal.set(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Lists the floor options for one block. The block value is appended directly to
     * MCD_FLOOR_URL, so that constant must end where the block id belongs.
     */
    public static ListenableFuture<LinkedHashMap<Integer, MCDOption>> fetchFloor(final Map<String, String> cookies, final String blockNameValue){
        final SettableFuture<LinkedHashMap<Integer, MCDOption>> returnVal= SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedHashMap<Integer, MCDOption> mcdOptions = new LinkedHashMap<>();
                    int i = 0;
                    Document floorOptions = Jsoup.connect(Constants.MCD_FLOOR_URL + blockNameValue)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .referrer(Constants.MCD_FLOOR_REFERRER)
                            .cookies(cookies)
                            .post();
                    // Same option-to-MCDOption mapping as fetchBlockName, here using the select
                    // with id Floor_Id.
                    Elements floors = floorOptions.select("#Floor_Id > option");
                    for (Element floor : floors) {
                        MCDOption mcdOption = new MCDOption();
                        mcdOption.optionText = floor.text();
                        mcdOption.optionValue = floor.attr("value");
                        mcdOptions.put(i, mcdOption);
                        i++;
                    }
                    if (mcdOptions.size() != 0) {
                        returnVal.set(mcdOptions);
                    } else {
                        returnVal.set(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Lists the room options for a block and floor. The URL is the base, then the block value,
     * then "&Floor_Id=" and the floor value, with nothing encoded.
     */
    public static ListenableFuture<LinkedHashMap<Integer, MCDOption>> fetchRooms(final Map<String, String> cookies, final String blockNameValue, final String floorValue){
        final SettableFuture<LinkedHashMap<Integer, MCDOption>> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedHashMap<Integer, MCDOption> mcdOptions = new LinkedHashMap<>();
                    int i = 0;
                    Document roomOptions = Jsoup.connect(Constants.MCD_ROOM_URL + blockNameValue + "&Floor_Id=" + floorValue)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .referrer(Constants.MCD_FLOOR_REFERRER)
                            .cookies(cookies)
                            .post();
                    // Same mapping again, using the select with id Room_Id, and an empty result
                    // becomes null.
                    Elements rooms = roomOptions.select("#Room_Id > option");
                    for (Element room : rooms) {
                        MCDOption mcdOption = new MCDOption();
                        mcdOption.optionText = room.text();
                        mcdOption.optionValue = room.attr("value");
                        mcdOptions.put(i, mcdOption);
                        i++;
                    }
                    if (mcdOptions.size() != 0) {
                        returnVal.set(mcdOptions);
                    } else {
                        returnVal.set(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Submits a complaint in one of three form shapes and reports whether the portal accepted it.
     * None of these requests sets a timeout, so the library default applies.
     */
    public static ListenableFuture<Boolean> newComplaint(final Map<String, String> cookies, final int roomType, final Complaint newComplaint){
        final SettableFuture<Boolean> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Connection.Response postSubmit=null;
                    // The custom-room path covers a room chosen through the block, floor and room
                    // dropdowns. If blockType is null, equals throws and the outer catch yields
                    // false.
                    if (roomType == Constants.MCD_CUSTOM_ROOM) {
                        if (newComplaint.blockType.equals("C")) {
                            // With block type "C", the block is sent as Block_Name, and a null
                            // floor or room is sent as an empty string.
                            postSubmit = Jsoup.connect(Constants.MCD_NEW_COMPLAINT_URL)
                                    .data("Tx_Campus_Id", "13")
                                    .data("Block_Type",newComplaint.blockType)
                                    .data("Block_Name", newComplaint.block)
                                    .data("Floor_Id", newComplaint.floor != null ? newComplaint.floor : "")
                                    .data("Room_Id", newComplaint.room != null ? newComplaint.room : "")
                                    .data("Maint_Category", newComplaint.category)
                                    .data("C_Description", newComplaint.description)
                                    .data("Complaint_Text", newComplaint.details)
                                    .data("Available_Time", newComplaint.time)
                                    .data("Available_Date", newComplaint.date)
                                    .data("Submit", "Submit")
                                    .userAgent(Constants.USERAGENT)
                                    .cookies(cookies)
                                    .followRedirects(true)
                                    .referrer(Constants.MCD_NEW_COMPLAINT_URL)
                                    .method(Connection.Method.POST)
                                    .execute();
                        } else {
                            // For any other block type, the block is sent as Block_Id and floor
                            // and room are sent as given, without the null substitution of the "C"
                            // branch.
                            postSubmit = Jsoup.connect(Constants.MCD_NEW_COMPLAINT_URL)
                                    .data("Tx_Campus_Id", "13")
                                    .data("Block_Type",newComplaint.blockType)
                                    .data("Block_Id", newComplaint.block)
                                    .data("Floor_Id", newComplaint.floor)
                                    .data("Room_Id", newComplaint.room)
                                    .data("Maint_Category", newComplaint.category)
                                    .data("C_Description", newComplaint.description)
                                    .data("Complaint_Text", newComplaint.details)
                                    .data("Available_Time", newComplaint.time)
                                    .data("Available_Date", newComplaint.date)
                                    .data("Submit", "Submit")
                                    .userAgent(Constants.USERAGENT)
                                    .cookies(cookies)
                                    .followRedirects(true)
                                    .referrer(Constants.MCD_NEW_COMPLAINT_URL)
                                    .method(Connection.Method.POST)
                                    .execute();
                        }
                    } else {
                        // For any roomType other than MCD_CUSTOM_ROOM, the request sends My_Room
                        // set to R and zero for the block type and ids. Only the category,
                        // description, details, time and date are taken from the Complaint.
                        postSubmit = Jsoup.connect(Constants.MCD_NEW_COMPLAINT_URL)
                                .data("Tx_Campus_Id", "13")
                                .data("My_Room", "R")
                                .data("Block_Type", "0")
                                .data("Block_Id", "0")
                                .data("Floor_Id", "0")
                                .data("Room_Id", "0")
                                .data("Maint_Category", newComplaint.category)
                                .data("C_Description", newComplaint.description)
                                .data("Complaint_Text", newComplaint.details)
                                .data("Available_Time", newComplaint.time)
                                .data("Available_Date", newComplaint.date)
                                .data("Submit", "Submit")
                                .userAgent(Constants.USERAGENT)
                                .cookies(cookies)
                                .followRedirects(true)
                                .referrer(Constants.MCD_NEW_COMPLAINT_URL)
                                .method(Connection.Method.POST)
                                .execute();
                    }
                    // Success is judged by where the redirects ended. A final URL containing
                    // Mcd_ComplaintsList.php counts as accepted, and any other landing page counts
                    // as rejected.
                    String finalUrl = postSubmit.url().toString();
                    if (finalUrl.contains("Mcd_ComplaintsList.php")) {
                        returnVal.set(true);
                    } else {
                        returnVal.set(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception also gives false, so a false result does not separate a network
                    // failure from a rejected form.
                    returnVal.set(false);
                }
            }
        });
        return returnVal;
    }

    /**
     * Reads the options of the select with id Maint_Category. Their values are what
     * fetchDescription takes as categoryValue and what newComplaint sends as the category.
     */
    public static ListenableFuture<LinkedHashMap<Integer, MCDOption>> fetchCategory(final Map<String, String> cookies){
        final SettableFuture<LinkedHashMap<Integer, MCDOption>> returnVal= SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedHashMap<Integer, MCDOption> mcdOptions = new LinkedHashMap<>();
                    int j = 0;
                    Document categoriesXML = Jsoup.connect(Constants.MCD_CATEGORY_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_CATEGORY_URL)
                            .post();
                    // Each option becomes an MCDOption keyed from 0 in page order, the same
                    // mapping as the block and floor fetchers.
                    Elements categories = categoriesXML.select("#Maint_Category > option");
                    for (Element category : categories) {
                        MCDOption mcdOption = new MCDOption();
                        mcdOption.optionText = category.text();
                        mcdOption.optionValue = category.attr("value");
                        mcdOptions.put(j, mcdOption);
                        j++;
                    }
                    if (mcdOptions.size() != 0) {
                        returnVal.set(mcdOptions);
                    } else {
                        returnVal.set(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Lists the description options for one category, whose value is appended directly to
     * MCD_DESCRIPTION_URL.
     */
    public static ListenableFuture<LinkedHashMap<Integer, MCDOption>> fetchDescription(final Map<String, String> cookies, final String categoryValue){
        final SettableFuture<LinkedHashMap<Integer, MCDOption>> returnVal= SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    LinkedHashMap<Integer, MCDOption> mcdOptions = new LinkedHashMap<>();
                    int j = 0;
                    Document descriptionXML = Jsoup.connect(Constants.MCD_DESCRIPTION_URL + categoryValue)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_DESCRIPTION_REFERRER)
                            .post();
                    // Reads the select with id C_Description; an empty list becomes null, as in
                    // the other option fetchers.
                    Elements descriptions = descriptionXML.select("#C_Description > option");
                    for (Element description : descriptions) {
                        MCDOption mcdOption = new MCDOption();
                        mcdOption.optionText = description.text();
                        mcdOption.optionValue = description.attr("value");
                        mcdOptions.put(j, mcdOption);
                        j++;
                    }
                    if (mcdOptions.size() != 0) {
                        returnVal.set(mcdOptions);
                    } else {
                        returnVal.set(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnVal.set(null);
                }
            }
        });
        return returnVal;
    }

    /**
     * Posts the old password once and the new password twice, as both the new and the confirm
     * field. The portal's HTML reply decides the result.
     */
    public static ListenableFuture<Boolean> tryResetPass(final Map<String, String> cookies, final String oldPass, final String newPass){
        final SettableFuture<Boolean> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Document postValidation = Jsoup.connect(Constants.MCD_RESET_PASSWORD_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_RESET_PASSWORD_REFERRER)
                            .data("old_password",oldPass)
                            .data("UserPassword",newPass)
                            .data("UserRePass",newPass)
                            .post();
                    // The whole page is lower-cased before the search, so the success phrase
                    // matches in any letter case and anywhere in the markup.
                    if (postValidation.toString().toLowerCase().contains("your password is changed")) {
                        returnVal.set(true);
                    } else {
                        returnVal.set(false);
                    }
                } catch (IOException e) {
                    // Only IOException is handled here, and it maps to false in the same way as a
                    // page without the success phrase.
                    returnVal.set(false);
                    e.printStackTrace();
                }
            }
        });
        return returnVal;
    }

    /**
     * The referrer is built from the trimmed complaint ID, while the form field carries the ID as
     * given.
     */
    public static ListenableFuture<Boolean> deleteComplaint(final Map<String, String> cookies, final String complaintID){
        final SettableFuture<Boolean> returnVal = SettableFuture.create();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ID is used trimmed when building the referrer, but the form field sends
                    // it untrimmed.
                    Document postDelete = Jsoup.connect(Constants.MCD_COMPLAINT_DELETE_URL)
                            .userAgent(Constants.USERAGENT)
                            .timeout(Constants.MCD_TIMEOUT)
                            .cookies(cookies)
                            .referrer(Constants.MCD_COMPLAINT_DELETE_REFERRER_URL + complaintID.trim() + "&SLAViolation=N")
                            .data("ServiceRequest_Id",complaintID)
                            .data("submit","Delete")
                            .post();

                    // Success is a case-insensitive search for the confirmation phrase in the
                    // returned page; any other page gives false.
                    if (postDelete.toString().toLowerCase().contains("request deleted successfully")) {
                        returnVal.set(true);
                    } else {
                        returnVal.set(false);
                    }

                } catch (IOException e) {
                    returnVal.set(false);
                    e.printStackTrace();
                }
            }
        });
        return returnVal;
    }

    /**
     * Returns "N/A" for null input or for input that is only whitespace, and otherwise returns the
     * input unchanged. For example, "  " gives "N/A", while " x " comes back as " x " and is not
     * trimmed.
     */
    public static String isNullOrEmptyReturn(String inputString){
        if (inputString==null) return "N/A";
        else if (inputString.trim().length()==0) return "N/A";
        else return inputString;
    }
}
