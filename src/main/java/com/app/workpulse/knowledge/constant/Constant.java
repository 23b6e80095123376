/*
 * Gathers app-wide values in public static fields: alert titles and messages, event names,
 * relative service paths, an API version header, and resource id arrays for notification sounds
 * and intro screens. Fields not marked final, such as STATUS_CODE, isInternetConnected,
 * errorDialog and the boolean switches, act as shared mutable state that any class can reassign at
 * run time.
 */
package com.app.workpulse.knowledge.constant;

import android.app.Dialog;

import com.app.workpulse.knowledge.R;

public final class Constant {

    //Error Messages
    public static String SERVER_TITLE = "Alert!!";
    public static String ALERT_TITLE = "Alert!";
    public static String UNEXP_TITLE = "Error!!";
    public static String UNEXP_MSG = "Something went wrong, please try again later.";
    /**
     * Has no initializer, so it reads 0 until some code assigns it.
     */
    public static int STATUS_CODE;
    public static String ANAUTHORIZED_USER = "Your session has expired. Please log-in again";

    public static String EVENT_LOGIN = "Login";
    public static String EVENT_QUIZ_TAKER = "Quiz Taker";
    public static String EVENT_PUBLISHING = "Publishings";
    public static String EVENT_APP_LAUNCH = "App Launch";
    public static String EVENT_DASHBOARD = "Dashboard";
    public static String EVENT_LOGOUT = "Logout";

    /**
     * Starts as false until some code sets it.
     */
    public static boolean isInternetConnected;

    //Alert Title
    public static final String NETWORK_ERROR_TITLE = "Network Error!!";
    public static final String NETWORK_ERROR_MESSAGE = "Internet Connection not available.";

    public static String WRONG_PIN = "You have entered wrong pin. Please try again";
    //App center secret key
    public static String APP_CENTER_SECRET_KEY = "YOUR_APP_CENTER_SECRET";

    //App center event is enable
    public static boolean appCenterEventOn = true;
    /**
     * Both flags are mutable defaults: appCenterEventOn starts as true and this test-account flag
     * starts as false.
     */
    public static boolean isAppCenterEventTestAccount = false;

    public static boolean FROM_SETTINGS = false;

    //Alert Message
    public static String LOGOUT_CONFORMATION = "Are you sure you want to logout from Workpulse Knowledge?";
    public static String LOGOUT_TITLE = "Confirmation";

    //Sound Creation
    public static final int[] SOUND_FILE_IDS = {
            R.raw.notify_alarm,
            R.raw.notify_bell,
            R.raw.notify_counter,
            R.raw.notify_merope,
            R.raw.notify_scifi,
            R.raw.notify_xperia,
            R.raw.notify_alarm_3,
            R.raw.notify_alarm_5,
            R.raw.notify_counter_3,
            R.raw.notify_counter_5,
            R.raw.notify_scifi_3,
            R.raw.notify_scifi_5
    };
    /**
     * Each name matches the resource name at the same index of SOUND_FILE_IDS, so both arrays must
     * keep the same length (12) and order. For example, index 6 is R.raw.notify_alarm_3 in one and
     * "notify_alarm_3" in the other.
     */
    public static final String[] SOUND_FILE_NAMES = {
            "notify_alarm",
            "notify_bell",
            "notify_counter",
            "notify_merope",
            "notify_scifi",
            "notify_xperia",
            "notify_alarm_3",
            "notify_alarm_5",
            "notify_counter_3",
            "notify_counter_5",
            "notify_scifi_3",
            "notify_scifi_5"
    };

    /**
     * Holds five landscape drawables, the same count as port_intro_screen_ids, so an index valid
     * in one is valid in the other.
     */
    public static final int[] land_intro_screen_ids = new int[]{
            R.drawable.land_intro1,
            R.drawable.land_intro2,
            R.drawable.land_intro3,
            R.drawable.land_intro4,
            R.drawable.land_intro5
    };

    public static final int[] port_intro_screen_ids = new int[]{
            R.drawable.port_intro1,
            R.drawable.port_intro2,
            R.drawable.port_intro3,
            R.drawable.port_intro4,
            R.drawable.port_intro5,
    };


    /**
     * Holds a single shared Dialog reference, which is null until some code assigns one.
     */
    public static Dialog errorDialog;

    public static boolean sharedLoginOn = true;

    //Service URLS
    public static final String USER_LOGIN_URL = "core/connect/token";
    /**
     * Paths are relative to some base URL. This one, FORGOT_PASSWORD_URL, FORGOT_PIN_URL and SYNC
     * start with "/", and the others do not.
     */
    public static final String USER_LOGOUT_URL = "/api/account/logout";

    /*Forgot password url*/
    public static final String FORGOT_PASSWORD_URL = "/api/account/forgotpassword";
    public static final String FORGOT_PIN_URL = "/api/account/forgotpin";

    /**
     * Ends with "?" so query parameters can be appended directly; for example, PUBLISHING + "a=1"
     * gives "quiz/publishings?a=1".
     */
    public static final String PUBLISHING = "quiz/publishings?";
    public static final String QUIZ_TAKER = "quiz/quiztaker?";
    public static final String WHATS_NEW_URL = "content/html/apps/knowledge/android/releases.html";
    public static final String HELP_URL = "content/html/apps/knowledge/faq.html";
    public static final String KNOWLEDGE = "Knowledge/Knowledge";

    public static final String GET_NOTIFICATION_SETTING_URL = "employee/notification";
    public static final String DEVICE_REGISTRATION_URL = "api/device/register";
    public static final String GET_EMPLOYEE_INFO_URL = "api/employee/info";

    public static final String SUPPORT_CALL_API = "api/support/email";
    public static final String SYNC = "/api/Knowledge/sync";

    /**
     * Forms a name/value pair with API_VERSION_VALUE; both are Strings, so the version "2.0" is
     * text, not a number.
     */
    public static final String API_VERSION_KEY = "x-wp-version";
    public static final String API_VERSION_VALUE = "2.0";

}
