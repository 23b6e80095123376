/*
 * Persists a single case id string in the private WORKPULSE_APP_GCMPreference file; getCaseId
 * returns an empty string until one has been stored.
 */
package com.app.workpulse.knowledge.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Used to store gcm related data
 */
public class GCMPreference {

    private static final String CASE_ID = "case_id";
    private static final String PREF_NAME = "WORKPULSE_APP_GCMPreference";
    private SharedPreferences pref;
    /**
     * Static, so constructing another instance swaps the editor that all instances use.
     */
    private static android.content.SharedPreferences.Editor editor;

    public GCMPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String getCaseId() {
        return pref.getString(CASE_ID, "");
    }

    public void setCaseId(String caseId) {
        editor.putString(CASE_ID, caseId);
        // commit() writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }

}
