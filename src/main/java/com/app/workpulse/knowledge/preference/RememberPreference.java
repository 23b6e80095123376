/*
 * Stores login-screen choices and a version code in the private WORKPULSE_APP_REMEMBER file, apart
 * from the auth file that UserPreference empties, so clearing that file leaves these values in
 * place. Each setter writes one key and commits at once through a static editor shared by all
 * instances. Each getter reads its key with a fixed default.
 */
package com.app.workpulse.knowledge.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Used to store remebered unename, remember me and defualt screen
 */
public class RememberPreference {

    /**
     * Same key text as in APIPreference, but stored in another file, so the two access ids are
     * independent.
     */
    private static final String ACCESS_ID = "access_id";
    private static final String REMEMBER_ME = "remember_me";
    private static final String USER_NAME = "userName";
    private static final String DEFAULT_OPTION = "default_option";
    private static final String VERSION_CODE = "version_code";

    private static final String PREF_NAME = "WORKPULSE_APP_REMEMBER";
    private SharedPreferences pref;
    private static android.content.SharedPreferences.Editor editor;


    public RememberPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public int getVersionCode() {
        // Returns 1 until setVersionCode stores a value.
        return pref.getInt(VERSION_CODE, 1);
    }

    public void setVersionCode(int versionCode) {
        editor.putInt(VERSION_CODE, versionCode);
        editor.commit();
    }

    public String getAccessId() {
        return pref.getString(ACCESS_ID, "");
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public boolean isRemembered() {
        // Defaults to true, so remember-me stays on until setRememberMe(false) is stored.
        return pref.getBoolean(REMEMBER_ME, true);
    }

    public void setRememberMe(boolean rememberMe){
        editor.putBoolean(REMEMBER_ME, rememberMe);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }


    public void updateDefaultScreen( int defaultScreen) {
        editor.putInt(DEFAULT_OPTION, defaultScreen);
        editor.commit();
    }

    public int getDefaultScreen() {
        // Returns 2 until updateDefaultScreen stores another value.
        return pref.getInt(DEFAULT_OPTION, 2);
    }

}
