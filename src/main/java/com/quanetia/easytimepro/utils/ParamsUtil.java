/*
 * Collects string constants matched by their exact text, grouped under comments such as Schedule,
 * Transaction or Setting. They cover key names, language codes, URL scheme prefixes, and action,
 * category and request names. Only the literal value matters at runtime, and several fields share
 * one value, so code comparing these strings cannot tell such fields apart. The class has no
 * behavior beyond a private constructor and one shared instance.
 */
package com.quanetia.easytimepro.utils;

public final class ParamsUtil {
    public static final ParamsUtil INSTANCE = new ParamsUtil();

    /**
     * Both prefixes already end in "://", so a host can be appended directly without adding a
     * separator.
     */
    public static final String OtherHttpS = "https://";
    public static final String OtherHttp = "http://";

    public static final String IPAddress = "IPAddress";
    public static final String ISWorkCOde = "ISWorkCOde";
    public static final String ISPhoto = "ISPhoto";
    /**
     * Matching uses the literal "ISFuncationKey", not the field name, so any edit to the text
     * changes which value it matches.
     */
    public static final String ISFunctionKey = "ISFuncationKey";

    public static final String APP_Version = "APP_Version";

    public static final String AppContactEmail = "AppContactEmailId";
    public static final String CopyRight = "CopyRight";
    public static final String CopyRightAR = "CopyRightar";

    public static final String IPImgAddress = "IPImgAddress";

    public static final String DomainConfig = "isDomainConfig";
    public static final String CloudConfig = "isCloudConfig";

    public static final String DateFormat = "DateFormat";

    public static final String HTTPSENABLED = "HTTPSENABLED";
    public static final String IS_MOCK = "IsMock";

    /**
     * Field and value differ: the field is GCM_TOKEN while the text it holds is GCM_ID.
     */
    public static final String GCM_TOKEN = "GCM_ID";

    public static final String WebURL = "WebUrl";
    /**
     * As with ISFunctionKey, the literals for UserName, UserWorkNo and UserIsRemember are spelled
     * differently from their field names, and lookups depend on the exact literal.
     */
    public static final String UserName = "UserNmae";
    public static final String UserPS = "UserPSWord";
    public static final String UserToken = "Usertoken";
    public static final String UserWorkNo = "UserWrokNo";
    public static final String UserIsRemember = "UserISRember";

    public static final String UserRole = "UserRole";


    public static final String ServiceIP = "ServiceIP";

    public static final String ServicePort = "ServicePort";
    public static final String Language = "Language";

    public static final String Time_Format = "Time_Format";

    /**
     * Two-letter ISO 639-1 codes for Chinese, Arabic and English, the same form java.util.Locale
     * uses for its language.
     */
    public static final String Language_ZH = "zh";
    public static final String Language_ER = "ar";
    public static final String Language_EN = "en";


    public static final String Fields = "fields";

    public static final String PurposeType = "purposeType";

    public static final String Display = "display";


    public static final String Date = "date";


    //Report and Manual Log

    public static final String CategoryManua = "category";

    public static final String AllowanceType = "allowanceType";

    /**
     * CategoryManua, CategoryLeave, CategoryPunch, CategoryOvertime and CategoryTraining all hold
     * "category", so an equals check against any one of them matches all five.
     */
    public static final String CategoryLeave = "category";
    /**
     * Equal to ApplyPunche, ApplyOvertime, ApplyTraining and Apply, so a value of "apply" alone
     * does not show which of these five fields produced it.
     */
    public static final String ApplyLeave = "apply";

    public static final String ReimbursementUpdate = "reimbursementUpdate";
    public static final String ReimbursementView = "reimbursementView";
    public static final String ReimbursementDelete = "reimbursementDelete";

    //Report and Manual Log
    public static final String CategoryPunch = "category";
    public static final String ApplyPunche = "apply";

    //Overtime
    public static final String CategoryOvertime = "category";
    public static final String ApplyOvertime = "apply";

    //Training
    public static final String CategoryTraining = "category";
    public static final String ApplyTraining = "apply";

    //My Application
    public static final String ApplyListAll = "approval_list";
    /**
     * Actions in the My Application group; Apply here is the same string as the per-module apply
     * constants.
     */
    public static final String ApproveAll = "approve";
    public static final String RevokeAll = "revoke";
    public static final String Apply = "apply";
    public static final String Cancel = "cancel";

    public static final String Outdoor_Schedule_Employee = "outdoor_schedule_employee";
    public static final String Outdoor_Schedule_Report = "outdoor_schedule_report";


    /**
     * Three location keys, for address, latitude and longitude.
     */
    public static final String L_Ads = "location_address";
    public static final String L_lat = "location_lat";
    public static final String L_lng = "location_lng";

    public static final String Customers_New = "customers_new";
    /**
     * Holds the same text as Customers_New, so the two are interchangeable wherever values are
     * compared.
     */
    public static final String Client_List = "customers_new";
    //Schedule
    public static final String Schedule_Planner = "schedule_planner";
    public static final String Schedule_Employee = "schedule_employee";
    public static final String My_Schedule = "my_schedule";

    //Module Login
    public static final String Login = "login";

    /**
     * Module identifiers sharing one prefix; each value is identical to its field name.
     */
    public static final String BioTimeAppLogin = "BioTimeAppLogin";
    public static final String BioTimeAppSetting = "BioTimeAppSetting";
    public static final String BioTimeAppDateTime = "BioTimeAppDateTime";
    public static final String BioTimeAppNotification = "BioTimeAppNotification";
    public static final String BioTimeAppAnnouncement = "BioTimeAppAnnouncement";
    public static final String BioTimeAppSchedule = "BioTimeAppSchedule";
    public static final String BioTimeAppManualLog = "BioTimeAppManualLog";
    public static final String BioTimeAppLeave = "BioTimeAppLeave";
    public static final String BioTimeAppAttendance = "BioTimeAppAttendance";
    public static final String BioTimeAppMyApplication = "BioTimeAppMyApplication";
    public static final String BioTimeAppOverTime = "BioTimeAppOverTime";
    public static final String BioTimeAppContact = "BioTimeAppContact";
    public static final String BioTimeAppProfile = "BioTimeAppProfile";
    public static final String BioTimeAppDepartment = "BioTimeAppDepartment";
    public static final String BioTimeAppReport = "BioTimeAppReport";

    public static final String BioTimeAppClockIn = "BioTimeAppClockIn";
    public static final String BioTimeAppReimbursement = "BioTimeAppReimbursement";

    public static final String BioTimeAppOutDoorManagement = "BioTimeAppOutDoorManagement";

    public static final String BioTimeAppTraining = "BioTimeAppTraining";

    public static final String Datetime2Stamp = "datetime2stamp";

    public static final String Work_Time = "work_time";
    public static final String Work_Code = "work_code";



    /**
     * The value has two T's where the field name has three, and matching uses the value.
     */
    public static final String ATTTENDANCE_PUNCH_STATUS = "ATTENDANCE_PUNCH_STATUS";
    /**
     * The value is mixed case, and string matching is case-sensitive, so "Outdoor_status" and
     * "outdoor_status" differ.
     */
    public static final String OUTDOOR_STATUS = "Outdoor_status";

    //Transaction
    public static final String Upload_Transaction = "upload_transaction";
    public static final String Pull_Transaction = "pull_transaction";

    public static final String Pull_All_Transaction = "pull_all_transaction";

    //Exception Summary

    public static final String Pull_Exception_Summary = "pull_exception_summary";


    //Attendance
    public static final String Pull_Attendance = "pull_attendance";

    //Approve Flow
    public static final String Pull_Approve_Flow = "pull_approve_flow";

    //Setting
    public static final String Upload_Setting = "upload_setting";
    public static final String Pull_Setting = "pull_setting";
    //MyApplication
    public static final String My_Application = "my_application";
    //Contact

    public static final String Pull_Contact = "pull_contact";

    //department
    public static final String Pull_Department = "pull_department";

    //Shift
    public static final String Pull_Shift = "pull_shift";
    //Schedule
    public static final String Pull_Schedule = "pull_schedule";
    //Notification
    public static final String Pull_Notification = "pull_notification";
    //AnnounceMent
    public static final String Pull_AnnounceMent = "pull_announcement ";

    /**
     * This value ends in two spaces and Pull_AnnounceMent's in one. The whitespace is part of each
     * string, so a trimmed value will not match either.
     */
    public static final String Upload_Announcement = "upload_announcement  ";
    //Profile
    public static final String Profile = "profile";


    public static final String Customers = "customers";

    public static final String Reset_Password = "reset_password";


    public static final String Sign_out = "sign_out";

    /**
     * Private, so the shared INSTANCE is the only instance created.
     */
    private ParamsUtil() {
    }
}
