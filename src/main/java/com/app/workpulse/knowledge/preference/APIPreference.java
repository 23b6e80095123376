/*
 * Chooses between production and development hosts for the API, login and web view base URLs,
 * based on an access id kept in the private WORKPULSE_BASE_API preference file. Each URL getter
 * calls isDevUser, which rereads the stored id, so a setAccessId call changes what the next getter
 * call returns. A JVM system property named workpulse.url, when present, replaces the chosen host
 * in every getter.
 */
package com.app.workpulse.knowledge.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the access id that decides whether the URL getters return production or development hosts.
 * The system property workpulse.url, when set, overrides all three hosts.
 */
public class APIPreference {

    private static final String ACCESS_ID = "access_id";
    private static final String PREF_NAME = "WORKPULSE_BASE_API";
    private SharedPreferences pref;
    /**
     * Static, so each new instance replaces the editor that every instance of this class writes
     * through; all of them target the same file name.
     */
    private static android.content.SharedPreferences.Editor editor;

    public APIPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public String getAccessId() {
        // An unset id yields "123", which isDevUser does not match, so a fresh install gets
        // production hosts.
        return pref.getString(ACCESS_ID, "123");
    }

    public String getAPIUrl() {
        String BASE_URL = "https://api.service.example/";
        if (isDevUser())
            BASE_URL = "https://devapi.service.example/";
        // Example: with access id "1111" and no property set, this returns the development API
        // host; once workpulse.url is set, that value is returned whatever the id.
        return System.getProperty("workpulse.url", BASE_URL);
    }

    public String getLoginAPIUrl() {
        String BASE_URL = "https://login.service.example/";
        if (isDevUser())
            BASE_URL = "https://devlogin.service.example/";
        return System.getProperty("workpulse.url", BASE_URL);
    }

    public String getWebViewAPIUrl() {
        String BASE_URL = "https://site.service.example/";
        if (isDevUser())
            BASE_URL = "https://devsite.service.example/";
        return System.getProperty("workpulse.url", BASE_URL);
    }

    /**
     * Returns true when the stored access id is one of the development ids.
     */
    private boolean isDevUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        // Storing null through an editor removes the key, so accessId falls back to "123" and is
        // never null here.
        return accessId.equalsIgnoreCase("2020") ||
                accessId.equalsIgnoreCase("1111") ||
                accessId.equalsIgnoreCase("2222") ||
                accessId.equalsIgnoreCase("3333");
    }

    public void clear() {
        // Removes every key in the file, so afterwards getAccessId returns "123" and the URL
        // getters return production hosts.
        editor.clear().commit();
    }
}
