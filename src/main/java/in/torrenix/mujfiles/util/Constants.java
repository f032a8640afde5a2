/*
 * Holds the app's shared settings as public static fields, plus one helper method. The fields
 * cover addresses and timeouts for the AMS, DMS, ION and MCD portals, fixed option lists for MCD
 * complaint forms, database table names, lowercase key strings grouped by portal, user-facing
 * texts, numeric codes, and notification and analytics labels. DATE_SUFFIXES is read by day
 * number: index 1 is "1st" and index 22 is "22nd", and index 0 exists so days 1 to 31 need no
 * offset. No field is final, so any class can reassign a value at run time and every later reader
 * sees it.
 */
package in.torrenix.mujfiles.util;

/**
 * Because no field is final, none is a compile-time constant, so none can serve as a switch case
 * label or an annotation value. The annotation only silences the inspection that suggests adding
 * final.
 */
@SuppressWarnings({"CanBeFinal"})
public class Constants {
    // First Run Indication
    public static String FIRST_RUN = "first_run";

    // Date suffixes

    public static String[] DATE_SUFFIXES = {"0th", "1st", "2nd", "3rd",
            "4th", "5th", "6th", "7th", "8th", "9th", "10th",
            "11th", "12th", "13th", "14th", "15th", "16th",
            "17th", "18th", "19th", "20th", "21st", "22nd",
            "23rd", "24th", "25th", "26th", "27th", "28th",
            "29th", "30th", "31st"};

    // User Agent
    public static String USERAGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21";

    // AMS Configuration
    public static int AMS_TIMEOUT = 20000;
    // The four portal timeouts are separate fields, each 20000, so one portal's limit can change
    // without touching the others.
    public static String AMS_LOGIN_BASE_URL = "https://ams.muj.edu.in/sis/control/login";
    // Same host and path prefix as the login URL; only the last path segment differs.
    public static String AMS_ACADEMICS_URL = "https://ams.muj.edu.in/sis/control/ListCTPEnrollment";

    // DMS Configuration
    public static int DMS_TIMEOUT = 20000;
    // Ends with a slash, so a relative page name can be appended directly; DMS_CHECK_URL holds the
    // same text but is a separate field.
    public static String DMS_BASE_URL = "https://dms.jaipur.manipal.edu/";
    public static String DMS_LOGIN_URL = "https://dms.jaipur.manipal.edu/Loginform.aspx";
    public static String DMS_ATTENDANCE_URL = "https://dms.jaipur.manipal.edu/StudentAttendanceSummary.aspx";

    // ION Configuration
    public static int ION_TIMEOUT = 20000;
    public static String ION_LOGIN_BASE_URL = "https://customer.i-on.in/";
    public static String ION_LOGIN_CRM_URL = "https://customer.i-on.in/findCRM";
    public static String ION_FORGOT_PASS_URL = "https://customer.i-on.in/forgotPassword";
    public static String ION_RESET_PASS_URL = "https://customer.i-on.in/chnagePassword";


    // MCD Configuration
    public static int MCD_TIMEOUT = 20000;
    public static String MCD_LOGIN_BASE_URL = "https://www.mycampusdays.com/S/Mcd_ASL_UserValidation.php"; // Login Url
    public static String MCD_COMPLAINT_URL = "https://www.mycampusdays.com/S/Mcd_BuildComplaintList.php"; // YourComplaintsUrl
    public static String MCD_RESIDENT_URL = "https://www.mycampusdays.com/S/Mcd_ResidentPage.php"; // LoginHomePage
    public static String MCD_ROOM_USER_DETAILS_URL = "https://www.mycampusdays.com/S/Mcd_RoomViewDetails.php"; //Room and user details
    // Same text as MCD_RESIDENT_URL; the two are separate fields, so changing one does not change
    // the other.
    public static String MCD_USER_DETAILS_URL = "https://www.mycampusdays.com/S/Mcd_ResidentPage.php"; // UserDetailsUrl
    public static String MCD_FOOD_DETAILS_URL = "https://www.mycampusdays.com/S/Mcd_FoodMenuList.php"; // FoodMenu
    public static String MCD_COMPLAINT_DELETE_URL = "https://www.mycampusdays.com/S/Mcd_S_ComplaintDetails.php"; // DeleteComplaintUrl
    // Ends with "ServiceRequest_Id=", so a complaint id must be appended before use. The request
    // itself goes to the "S_" page in MCD_COMPLAINT_DELETE_URL, while this names the page without
    // "S_".
    public static String MCD_COMPLAINT_DELETE_REFERRER_URL = "https://www.mycampusdays.com/S/Mcd_ComplaintDetails.php?ServiceRequest_Id="; //DeleteComplaintRefererUrl
    public static String MCD_NEW_COMPLAINT_URL = "https://www.mycampusdays.com/S/Mcd_S_NewComplaint.php"; // NewComplaintUrl
    // Asks for all rows on one page (RowsPerPage=25000, NextPage=1), so no paging is needed for
    // any list of up to 25000 complaints.
    public static String MCD_COMPLAINT_OPEN_URL = "https://www.mycampusdays.com/S/Mcd_BuildComplaintList.php?Mode=A&Campus_Category=0&Status=O&Maint_Duration=A&RowsPerPage=25000&NextPage=1";
    // Identical to the open-list URL except for Status=P instead of Status=O.
    public static String MCD_COMPLAINT_PENDING_URL = "https://www.mycampusdays.com/S/Mcd_BuildComplaintList.php?Mode=A&Campus_Category=0&Status=P&Maint_Duration=A&RowsPerPage=25000&NextPage=1";
    // CampusId=13 and the block type are fixed in the query, so this list is tied to one campus.
    public static String MCD_BLOCK_NAME_URL = "https://www.mycampusdays.com/S/Mcd_BuildComplaintDropDown.php?SelectionType=B_Type&CampusId=13&Id=H"; //BlockNameUrl
    // Ends with "Block_Id=", so a block id must be appended; differs from MCD_ROOM_URL only in
    // SelectionType.
    public static String MCD_FLOOR_URL = "https://www.mycampusdays.com/S/Mcd_BuildBlockFloorOrRooms.php?SelectionType=Floor&Block_Type=H&CampusId=13&Block_Id="; // FloorUrl
    public static String MCD_ROOM_URL = "https://www.mycampusdays.com/S/Mcd_BuildBlockFloorOrRooms.php?SelectionType=Room&Block_Type=H&CampusId=13&Block_Id="; // RoomUrl
    public static String MCD_CATEGORY_URL = "https://www.mycampusdays.com/S/Mcd_NewComplaint.php"; // CategoryUrl
    // Ends with "Maint_Category=", so a category value must be appended before the request.
    public static String MCD_DESCRIPTION_URL = "https://www.mycampusdays.com/S/Mcd_BuildDescription.php?Maint_Category="; // DescriptionUrl
    public static String MCD_RESET_PASSWORD_URL = "https://www.mycampusdays.com/S/Mcd_S_ResetPassword.php"; // ResetPasswordUrl


    // MCD Referer URLs
    public static String MCD_BLOCK_NAME_REFERRER = "https://www.mycampusdays.com/S/Mcd_BuildComplaintDropDown.php"; // BlockTypeReferrerUrl
    // The query-free path shared by both MCD_FLOOR_URL and MCD_ROOM_URL, so one referrer value
    // serves both requests.
    public static String MCD_FLOOR_REFERRER = "https://www.mycampusdays.com/S/Mcd_BuildBlockFloorOrRooms.php"; // FloorReferrerUrl
    public static String MCD_DESCRIPTION_REFERRER = "https://www.mycampusdays.com/S/Mcd_BuildDescription.php"; // descRefererUrl
    // Names the page without "S_", while the reset request itself goes to MCD_RESET_PASSWORD_URL,
    // the "S_" page.
    public static String MCD_RESET_PASSWORD_REFERRER = "https://www.mycampusdays.com/S/Mcd_ResetPassword.php"; // ResetPasswordReferrerUrl


    // MCD Known Fixed Values
    public static String MCD_TIME = "--Select--#6AM - 7AM#7AM - 8AM#8AM - 9AM#9AM - 10AM#10AM - 11AM#11AM - 12PM#12PM - 1PM#1PM - 2PM#2PM - 3PM#3PM - 4PM#4PM - 5PM#5PM - 6PM#6PM - 7PM#7PM - 8PM#8PM - 9PM#9PM - 10PM#10PM - 11PM#11PM - 12AM#12AM - 1AM#1AM - 2AM#2AM - 3AM#3AM - 4AM#4AM - 5AM#5AM - 6AM";
    // Split on '#', this gives three entries, the first being the same "--Select--" placeholder
    // that leads MCD_TIME.
    public static String MCD_BLOCK_TYPE = "--Select--#Hostel Block#Common Area";
    // Split on '#', this gives 25 entries, a blank followed by the 24 letters A to X. MCD_TIME
    // also splits into 25 entries ("--Select--" plus 24 hour slots), so entry i of one sits at the
    // same position as entry i of the other; for example, entry 1 is "A" here and "6AM - 7AM"
    // there. Adding or removing a slot in one string shifts every later position unless the other
    // changes in step.
    public static String MCD_TIME_VALUES = " #A#B#C#D#E#F#G#H#I#J#K#L#M#N#O#P#Q#R#S#T#U#V#W#X";

    // MCD Lists values
    public static int CHOICE_CATEGORY = 0;
    public static int CHOICE_BLOCK_TYPE = 1;
    public static int CHOICE_BLOCK_NAME = 2;
    public static int CHOICE_FLOOR = 3;
    public static int CHOICE_ROOM = 4;
    public static int CHOICE_DESCRIPTION = 5;
    // The seven choice codes run from 0 to 6 with no gaps, so they can index an array of seven
    // items.
    public static int CHOICE_TIME = 6;

    public static int MCD_OWN_ROOM = 0;
    // A two-way flag, 0 or 1, selecting between the user's own room and another room.
    public static int MCD_CUSTOM_ROOM = 1;

    // Data Encryption Configuration
    public static String UNICODE_FORMAT = "UTF8";
    // "DESede" is the standard Java cipher name for triple DES, which takes a 24-byte key.
    public static String DESEDE_ENCRYPTION_SCHEME = "DESede";
    // Encoded with UNICODE_FORMAT, each ASCII character becomes one byte, so a triple DES key
    // written as ASCII text needs exactly 24 characters.
    public static String ENCRYPTION_KEY = "REPLACE_WITH_24_BYTE_KEY";

    // Database table names
    public static String ION_TABLE_REFERENCE = "IONLogin"; // ION table
    public static String ARCHIVES_TABLE_ARCHIVES = "archives"; // DMS Pdf Archives
    // Holds the same text, "course", as TABLE_COURSE, so both constants name one table.
    public static String ARCHIVES_TABLE_COURSE = "course"; // Course details from DMS
    public static String ARCHIVES_TABLE_STREAM = "stream"; // Stream details
    public static String ARCHIVES_TABLE_SEMESTER = "semester"; // Semester details
    public static String ARCHIVES_TABLE_APPROVED_STATUS = "approvedStatus"; // Approved Status
    public static String TABLE_BRANCH = "branch"; // AMS Branch list
    // Same value as ARCHIVES_TABLE_COURSE.
    public static String TABLE_COURSE = "course"; // AMS Course list
    public static String TABLE_USERS = "users"; // AMS User list

    // ION UI Modifiers
    public static String IS_ION_LOGGED_IN = "is_ion_logged_in";
    public static String ION_EXPIRY_DATE = "ion_expiry_date";
    public static String ION_DATA_TOTAL = "ion_data_total";
    public static String ION_DATA_REMAINING = "ion_data_remaining";
    public static String ION_DATA_USED = "ion_data_used";
    public static String ION_USERNAME = "ion_username";
    // Like the other key strings, this must match the stored name exactly, since lookups compare
    // whole, case-sensitive strings.
    public static String ION_PASSWORD = "ion_password";
    public static String ION_IS_WIFI_ENABLED = "ion_is_wifi_enabled";
    // The ION keys all use the "ion_" prefix, so none collides with another portal's keys in a
    // shared store.
    public static String ION_IS_AUTO_LOGIN_ENABLED = "ion_is_auto_login_enabled";

    // MCD UI Modifiers
    public static String IS_MCD_LOGGED_IN = "is_mcd_logged_in";
    public static String MCD_USERNAME = "mcd_username";
    public static String MCD_PASSWORD = "mcd_password";
    public static String MCD_USER_FULL_NAME = "mcd_user_full_name";
    public static String MCD_ROOM = "mcd_room";
    public static String MCD_BREAKFAST = "mcd_breakfast";
    public static String MCD_LUNCH = "mcd_lunch";
    public static String MCD_HIGH_TEA = "mcd_high_tea";
    public static String MCD_DINNER = "mcd_dinner";
    public static String MCD_COMPLAINT_OPTIONS = "mcd_complaint_options";
    public static String MCD_COMPLAINT_OPTIONS_VALUE = "mcd_complaint_options_value";
    public static String MCD_COMPLAINT_IDS = "mcd_complaint_ids";
    public static String MCD_COMPLAINT_TIME = "mcd_complaint_time";
    public static String MCD_COMPLAINT_LOCATION = "mcd_complaint_location";
    public static String MCD_COMPLAINT_ISSUE = "mcd_complaint_issue";
    // The five complaint keys (ids, time, location, issue, status) form one group, one key per
    // complaint field.
    public static String MCD_COMPLAINT_STATUS = "mcd_complaint_status";


    // AMS Academics UI Modifiers
    public static String IS_AMS_LOGGED_IN = "is_ams_logged_in";
    public static String AMS_COURSE_NAMES = "ams_course_names";
    public static String AMS_COURSE_CODES = "ams_course_codes";
    public static String AMS_COURSE_ATTENDANCE = "ams_course_attendance";
    public static String AMS_COURSE_PRESENT = "ams_course_present";
    public static String AMS_COURSE_ABSENT = "ams_course_absent";
    public static String AMS_COURSE_UPDATED = "ams_course_updated";
    public static String AMS_SEMESTER_NAME = "ams_semester_name";
    // Spelled with uppercase "GPA", unlike the other lowercase keys; any reader must use this
    // exact case.
    public static String AMS_SEMESTER_GPA = "ams_semester_GPA";
    // AMS Credentials
    public static String AMS_USERNAME = "ams_username";
    public static String AMS_PASSWORD = "ams_password";
    // AMS Minor A
    public static String AMS_MARKS_A = "ams_marks_a";
    // Minors A to D each have the same three keys (marks, course codes, course names), differing
    // only in the letter suffix.
    public static String AMS_COURSE_CODES_A = "ams_course_codes_a";
    public static String AMS_COURSE_NAMES_A = "ams_course_names_a";
    // AMS Minor B
    public static String AMS_MARKS_B = "ams_marks_b";
    public static String AMS_COURSE_CODES_B = "ams_course_codes_b";
    public static String AMS_COURSE_NAMES_B = "ams_course_names_b";
    // AMS Minor C
    public static String AMS_MARKS_C = "ams_marks_c";
    public static String AMS_COURSE_CODES_C = "ams_course_codes_c";
    public static String AMS_COURSE_NAMES_C = "ams_course_names_c";
    // AMS Minor D
    public static String AMS_MARKS_D = "ams_marks_d";
    public static String AMS_COURSE_CODES_D = "ams_course_codes_d";
    public static String AMS_COURSE_NAMES_D = "ams_course_names_d";

    // A single key for the titles of all the minor mark sections, separate from the four
    // per-section groups.
    public static String AMS_MARKS_SECTION_TITLES = "ams_marks_section_titles";

    // DMS Attendance UI Modifiers
    public static String IS_DMS_LOGGED_IN = "is_dms_logged_in";
    public static String DMS_SEMESTER_NAME = "dms_semester_name";
    // Like AMS_SEMESTER_GPA, this key keeps uppercase "GPA".
    public static String DMS_SEMESTER_GPA = "dms_semester_GPA";
    public static String DMS_COURSE_NAMES = "dms_course_names";
    public static String DMS_BATCH_CODES = "dms_batch_codes";
    public static String DMS_SECTIONS = "dms_sections";
    public static String DMS_COURSE_ATTENDANCE = "dms_course_attendance";
    public static String DMS_COURSE_PRESENT = "dms_course_present";
    public static String DMS_COURSE_ABSENT = "dms_course_absent";
    public static String DMS_USERNAME = "dms_username";
    // The DMS credentials use the "dms_" prefix, so they stay apart from the AMS credential keys.
    public static String DMS_PASSWORD = "dms_password";

    // DMS Marking System UI Modifiers

    // Year 1
    // Trimester 1
    public static String DMS_CWS_MARKS_I = "dms_cws_marks_i";
    // Eight trimester groups follow, i to viii, each with the same six keys (CWS, MTE1, MTE2, PRE,
    // total, course names), so a trimester's keys differ only in the roman-numeral suffix.
    public static String DMS_MTE1_MARKS_I = "dms_mte1_marks_i";
    public static String DMS_MTE2_MARKS_I = "dms_mte2_marks_i";
    public static String DMS_PRE_MARKS_I = "dms_pre_marks_i";
    public static String DMS_TOTAL_MARKS_I = "dms_total_marks_i";
    public static String DMS_COURSE_NAMES_I = "dms_course_names_i";
    // Trimester 2
    public static String DMS_CWS_MARKS_II = "dms_cws_marks_ii";
    public static String DMS_MTE1_MARKS_II = "dms_mte1_marks_ii";
    public static String DMS_MTE2_MARKS_II = "dms_mte2_marks_ii";
    public static String DMS_PRE_MARKS_II = "dms_pre_marks_ii";
    public static String DMS_TOTAL_MARKS_II = "dms_total_marks_ii";
    public static String DMS_COURSE_NAMES_II = "dms_course_names_ii";

    // Year 2
    // Trimester 3
    public static String DMS_CWS_MARKS_III = "dms_cws_marks_iii";
    public static String DMS_MTE1_MARKS_III = "dms_mte1_marks_iii";
    public static String DMS_MTE2_MARKS_III = "dms_mte2_marks_iii";
    public static String DMS_PRE_MARKS_III = "dms_pre_marks_iii";
    public static String DMS_TOTAL_MARKS_III = "dms_total_marks_iii";
    public static String DMS_COURSE_NAMES_III = "dms_course_names_iii";
    // Trimester 4
    public static String DMS_CWS_MARKS_IV = "dms_cws_marks_iv";
    public static String DMS_MTE1_MARKS_IV = "dms_mte1_marks_iv";
    public static String DMS_MTE2_MARKS_IV = "dms_mte2_marks_iv";
    public static String DMS_PRE_MARKS_IV = "dms_pre_marks_iv";
    public static String DMS_TOTAL_MARKS_IV = "dms_total_marks_iv";
    public static String DMS_COURSE_NAMES_IV = "dms_course_names_iv";

    // Year 3
    // Trimester 5
    public static String DMS_CWS_MARKS_V = "dms_cws_marks_v";
    public static String DMS_MTE1_MARKS_V = "dms_mte1_marks_v";
    public static String DMS_MTE2_MARKS_V = "dms_mte2_marks_v";
    public static String DMS_PRE_MARKS_V = "dms_pre_marks_v";
    public static String DMS_TOTAL_MARKS_V = "dms_total_marks_v";
    public static String DMS_COURSE_NAMES_V = "dms_course_names_v";
    // Trimester 6
    public static String DMS_CWS_MARKS_VI = "dms_cws_marks_vi";
    public static String DMS_MTE1_MARKS_VI = "dms_mte1_marks_vi";
    public static String DMS_MTE2_MARKS_VI = "dms_mte2_marks_vi";
    public static String DMS_PRE_MARKS_VI = "dms_pre_marks_vi";
    public static String DMS_TOTAL_MARKS_VI = "dms_total_marks_vi";
    public static String DMS_COURSE_NAMES_VI = "dms_course_names_vi";

    // Year 4
    // Trimester 7
    public static String DMS_CWS_MARKS_VII = "dms_cws_marks_vii";
    public static String DMS_MTE1_MARKS_VII = "dms_mte1_marks_vii";
    public static String DMS_MTE2_MARKS_VII = "dms_mte2_marks_vii";
    public static String DMS_PRE_MARKS_VII = "dms_pre_marks_vii";
    public static String DMS_TOTAL_MARKS_VII = "dms_total_marks_vii";
    public static String DMS_COURSE_NAMES_VII = "dms_course_names_vii";
    // Trimester 8
    public static String DMS_CWS_MARKS_VIII = "dms_cws_marks_viii";
    public static String DMS_MTE1_MARKS_VIII = "dms_mte1_marks_viii";
    public static String DMS_MTE2_MARKS_VIII = "dms_mte2_marks_viii";
    public static String DMS_PRE_MARKS_VIII = "dms_pre_marks_viii";
    public static String DMS_TOTAL_MARKS_VIII = "dms_total_marks_viii";
    // The last trimester group; a ninth would need six new keys in the same pattern.
    public static String DMS_COURSE_NAMES_VIII = "dms_course_names_viii";

    // Choice of portal
    public static String ACADEMICS_PORTAL_CHOICE = "academics_portal_choice";

    // Helping Constants
    public static String ION_WIFI_TOAST_ENABLED = "WiFi toggling enabled";
    // Paired with the enabled text above, one shown for each state of the WiFi toggle.
    public static String ION_WIFI_TOAST_DISABLED = "WiFi toggling disabled";

    public static String ION_AUTO_LOGIN_ENABLED = "ION auto-login enabled";
    // Paired with ION_AUTO_LOGIN_ENABLED, one text for each state.
    public static String ION_AUTO_LOGIN_DISABLED = "ION auto-login disabled";

    public static int SNACKBAR_SUCCESS = 1;
    public static int SNACKBAR_ERROR = 2;
    // Snackbar kinds are 1, 2 and 3; no kind uses 0.
    public static int SNACKBAR_WARNING = 3;

    // Service Timeout Configuration
    public static int SERVICE_TIMEOUT = 5000;

    // Network Constants
    public static String ION_CHECK_URL = "https://customer.i-on.in/";
    // Points to the "main" page, not to AMS_LOGIN_BASE_URL's "login" page.
    public static String AMS_CHECK_URL = "https://ams.muj.edu.in/sis/control/main";
    public static String MCD_CHECK_URL = "https://mycampusdays.com/";
    // Same text as DMS_BASE_URL, kept as a separate field.
    public static String DMS_CHECK_URL = "https://dms.jaipur.manipal.edu/";

    public static String FEEDBACK_URL = "https://mujfiles.example/mail.php";

    // Academics Choice
    public static String AMS_CHOICE = "Academics";
    // Same text, "DMS", as DMS_CONTEXT; AMS_CHOICE ("Academics") differs from AMS_CONTEXT ("AMS").
    public static String DMS_CHOICE = "DMS";

    // Ends with "id=", so an app package name must be appended to form a store page address.
    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static String GOOGLE_URL = "https://www.google.com";

    // Wraps the version between fixed sentences and puts a blank line before the question; for
    // example, "2.1" gives "New system update v2.1 is available, upgrade for best features &
    // optimisation." then an empty line and "Would you like to update now?". Java string
    // concatenation turns a null argument into "vnull".
    public static String getUpdateText(String updaterVersion) {
        return "New system update v" + updaterVersion +
                " is available, upgrade for best features & optimisation. \n\nWould you like to update now?";
    }

    // FCM Notification Configuration
    public static String NOTIFICATION_CHANNEL_ID = "notification_channel";

    // Rate and Review Card Management
    public static String APP_LAUNCH_COUNT = "app_launch_count";
    public static String RATE_CARD_NEVER_SHOW = "rate_card_never_show";
    // With APP_LAUNCH_COUNT and RATE_CARD_NEVER_SHOW, these are three separate key strings for the
    // rate card.
    public static String FIRST_LAUNCH = "first_launch";

    // The value is a key name, "ion_auto_login_final_url", not an address.
    public static String ION_AUTO_LOGIN_FINAL_URL = "ion_auto_login_final_url";
    public static int ION_AUTO_LOGIN_TIMEOUT = 8000;
    // The logout timeout, 2000, is a quarter of the 8000 auto-login timeout.
    public static int ION_AUTO_LOGOUT_TIMEOUT = 2000;

    // Online Blank Image URL
    public static String BLANK_IMAGE_URL = "https://mujfiles.example/blank.jpg";

    // Faculty Contacts
    public static int CONTACTS_TIMEOUT = 8000;
    public static String FACULTY_CONTACTS_URL = "https://mujfiles.example/faculties.json";
    // Like the contacts list, this address serves a JSON file.
    public static String ACADEMIC_CALENDAR_URL = "https://mujfiles.example/calendar.json";

    public static String CONTACTS_NAMES = "contacts_names";
    public static String CONTACTS_EMAIL = "contacts_email";
    public static String CONTACTS_PHONE = "contacts_phone";
    public static String CONTACTS_IMAGE = "contacts_image";
    public static String CONTACTS_DESIGNATION = "contacts_designation";
    // The six contact keys (names, email, phone, image, designation, department) form one group of
    // parallel keys.
    public static String CONTACTS_DEPARTMENT = "contacts_department";

    //  Analytics
    public static String AMS_CONTEXT = "AMS";
    public static String DMS_CONTEXT = "DMS";
    public static String ION_CONTEXT = "ION";
    // Four analytics labels, one per portal, each equal to the portal's short name.
    public static String MCD_CONTEXT = "MCD";

    // Notification Payload
    public static String MISC = "MISC";
    // Payload labels are uppercase, unlike the lowercase key strings elsewhere.
    public static String INTRO_DONE = "INTRO_DONE";

    // Same text as the "facebook" case label in NotificationService.getURL; the switch there uses
    // the literal, since a non-final field cannot be a case label.
    public static String FACEBOOK = "facebook";
    // Same text as the "normal" case label in NotificationService.getURL.
    public static String NORMAL = "normal";

    // Key for the calendar data, kept apart from the ACADEMIC_CALENDAR_URL address it relates to
    // by name.
    public static String CALENDAR_DATA = "calendar_data";

}
