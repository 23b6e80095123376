/*
 * Holds the signed-in session in the private WORKPULSE_APP_AUTH file: auth token with type and
 * expiry, user and employee ids, device details, names, admin and new-user flags, the last server
 * error, an FCM token, app version, PIN and lock-out setting. Each setter writes one key and
 * commits at once through a static editor shared by all instances. Each getter reads its key with
 * a fixed default. Login state is derived from the stored token, not from a separate flag, and
 * logoutDone or clear empties the whole file, token included.
 */
package com.app.workpulse.knowledge.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {

    /**
     * The key text differs from the "access_id" used in the API and remember files, and the file
     * is separate as well, so the three access ids are stored independently.
     */
    private static final String ACCESS_ID = "accessId";
    private static final String USER_ID = "userId";
    private static final String IS_LOGIN_DONE = "login";
    private static final String EXPIRY_DATE = "expiry_date";
    private static final String LOGIN_AUTH = "access_token";
    private static final String TOKEN_TYPE = "token_type";
    private static final String NOTE_ID = "note_id";
    private static final String MAIN_EMP_ID = "MAIN_EMP_ID";
    private static final String empID = "emp_id";
    private static final String deviceName = "device_name";
    private static final String deviceToken = "device_token";
    private static final String deviceID = "device_id";
    private static final String firstName = "first_name";
    private static final String lastName = "last_name";
    private static final String IS_ADMIN_LOGIN = "is_admin_logged_in";
    private static final String IS_NEW_USR = "new_user";
    private static final String ERROR_FROM_SERVER = "ERROR_FROM_SERVER";
    private static final String ERROR_MSG_SERVER = "ERROR_MSG_SERVER";
    private static final String ERROR_TITLE_SERVER = "ERROR_TITLE_SERVER";
    private static final String FCM = "fcm";
    private static final String APP_VERSION = "app_version";
    private static final String LAST_RESUME_TIME = "last_resume_time";
    private static final String PIN_NUMBER = "pin_number";
    private static final String SCREEN_LOCKOUT_TIME = "screen_lockout_time";

    private SharedPreferences pref;
    /**
     * Static, so the editor of the most recently built instance serves every instance; all use the
     * same file name, so writes land in the same file.
     */
    private static android.content.SharedPreferences.Editor editor;
    private static final String PREF_NAME = "WORKPULSE_APP_AUTH";

    public UserPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void updateScreenLockoutTime(int data) {
        editor.putInt(SCREEN_LOCKOUT_TIME, data);
        editor.commit();
    }

    public int getScreenLockoutTime() {
        // Defaults to 2 until updateScreenLockoutTime stores a value.
        return pref.getInt(SCREEN_LOCKOUT_TIME, 2);
    }


    public void updatePinNumber(int data) {
        editor.putInt(PIN_NUMBER, data);
        editor.commit();
    }

    public int getPinNumber() {
        // Returns 0 when no PIN is stored, so this value alone cannot tell an unset PIN from a
        // stored 0.
        return pref.getInt(PIN_NUMBER, 0);
    }

    public long getLastResumeTime() {
        // Returns 0 until setResumeTime stores a time.
        return pref.getLong(LAST_RESUME_TIME, 0);
    }

    public void setResumeTime(long time) {
        editor.putLong(LAST_RESUME_TIME, time);
        editor.commit();
    }

    public void errorOccured(boolean data) {
        editor.putBoolean(ERROR_FROM_SERVER, data);
        editor.commit();
    }

    public boolean isErrorOccured() {
        // Together with getErrorTitle and getErrorMsg this holds the last server error: the flag
        // defaults to false, the title to "Error" and the message to an empty string.
        return pref.getBoolean(ERROR_FROM_SERVER, false);
    }

    public void updateAppVersion(String appVersion) {
        editor.putString(APP_VERSION, appVersion);
        editor.commit();
    }


    public String getErrorMsg() {
        return pref.getString(ERROR_MSG_SERVER, "");
    }

    public void setErrorMsg(String errorMsg) {
        editor.putString(ERROR_MSG_SERVER, errorMsg);
        editor.commit();
    }

    public String getErrorTitle() {
        return pref.getString(ERROR_TITLE_SERVER, "Error");
    }

    public void setErrorTitle(String errorMsg) {
        editor.putString(ERROR_TITLE_SERVER, errorMsg);
        editor.commit();
    }


    public String getAppVersion() {
        // Defaults to "1" when no version has been saved.
        return pref.getString(APP_VERSION, "1");
    }

    public void saveLoginAuth(String auth) {
        editor.putString(LOGIN_AUTH, auth);
        editor.commit();
    }

    public void saveFCMToken(String token) {
        editor.putString(FCM, token);
        editor.commit();
    }

    public String getFCMToken() {
        return pref.getString(FCM, "");
    }

    public String getLoginAuth() {
        return pref.getString(LOGIN_AUTH, "");
    }

    public void updateLogin(boolean loginDone) {
        editor.putBoolean(IS_LOGIN_DONE, loginDone);
        editor.commit();
    }

    public boolean isLoginDone() {
        // getLoginAuth never returns null, because its default is empty, so trim() cannot throw.
        // Example: a saved token "  " trims to empty and gives false, while any non-blank token
        // gives true. The flag written by updateLogin is not read here, so updateLogin(true) alone
        // does not change this result.
        return !getLoginAuth().trim().isEmpty();
    }

    public void logoutDone() {
        // Uses a fresh editor rather than the static one, with the same effect as clear(): every
        // key, the token included, is removed, so isLoginDone then returns false.
        pref.edit().clear().commit();
    }

    public String getAccessId() {
        return pref.getString(ACCESS_ID, "");
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public long getExpiryDate() {
        // Returns 0 when no expiry has been stored.
        return pref.getLong(EXPIRY_DATE, 0);
    }

    public void setExpiryDate(long expiryDate) {
        editor.putLong(EXPIRY_DATE, expiryDate);
        editor.commit();
    }

    public String getTokenType() {
        return pref.getString(TOKEN_TYPE, "");
    }

    public void setTokenType(String tokenType) {
        editor.putString(TOKEN_TYPE, tokenType);
        editor.commit();
    }

    public float getNoteId() {
        // The note id is kept as a float and defaults to 0.
        return pref.getFloat(NOTE_ID, 0);
    }

    public void setNoteId(float noteId) {
        editor.putFloat(NOTE_ID, noteId);
        editor.commit();
    }

    public int getMainEmpId() {
        // Returns 0 when unset; it is kept under a key separate from the one getEmpId reads.
        return pref.getInt(MAIN_EMP_ID, 0);
    }

    public void setMainEmpId(int mainEmpId) {
        editor.putInt(MAIN_EMP_ID, mainEmpId);
        editor.commit();
    }

    public int getEmpId() {
        return pref.getInt(empID, 0);
    }

    public void setEmpId(int empId) {
        editor.putInt(empID, empId);
        editor.commit();
    }

    public String getDeviceName() {
        return pref.getString(deviceName, "");
    }

    public void setDeviceName(String name) {
        editor.putString(deviceName, name);
        editor.commit();
    }

    public String getDeviceToken() {
        return pref.getString(deviceToken, "");
    }

    public void setDeviceToken(String token) {
        editor.putString(deviceToken, token);
        editor.commit();
    }

    public String getDeviceID() {
        return pref.getString(deviceID, "");
    }

    public void setDeviceID(String id) {
        editor.putString(deviceID, id);
        editor.commit();
    }

    public String getFirstName() {
        return pref.getString(firstName, "");
    }

    public void setFirstName(String name) {
        editor.putString(firstName, name);
        editor.commit();
    }

    public String getLastName() {
        return pref.getString(lastName, "");
    }

    public void setLastName(String name) {
        editor.putString(lastName, name);
        editor.commit();
    }

    public boolean isAdminLoggedIn() {
        // The admin flag and the new-user flag both default to false.
        return pref.getBoolean(IS_ADMIN_LOGIN, false);
    }

    public void setAdminLoggedIn(boolean isAdminLogin) {
        editor.putBoolean(IS_ADMIN_LOGIN, isAdminLogin);
        editor.commit();
    }

    public void updateUser(boolean isNew) {
        editor.putBoolean(IS_NEW_USR, isNew);
        editor.commit();
    }

    public boolean isNewUser() {
        return pref.getBoolean(IS_NEW_USR, false);
    }

    public void clear() {
        // Empties the file through the shared editor and leaves the same state as logoutDone.
        editor.clear().commit();
    }
}
