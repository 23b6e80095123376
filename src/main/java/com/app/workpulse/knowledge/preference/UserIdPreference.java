/*
 * Keeps one numeric user id as a float in the private WORKPULSE_APP_USER_ID file; getUserId
 * returns 0 before any set and after clear.
 */
package com.app.workpulse.knowledge.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UserIdPreference {
  private static final String USER_ID = "user_id";
  private static final String PREF_NAME = "WORKPULSE_APP_USER_ID";
  private SharedPreferences pref;
  private static android.content.SharedPreferences.Editor editor;

  public UserIdPreference(Context context) {
    pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    editor = pref.edit();
  }

  public void setUserId(float userId) {
    editor.putFloat(USER_ID, userId);
    editor.commit();
  }

  public float getUserId() {
    // A float holds every whole number only up to 16777216, so larger ids can read back rounded.
    return pref.getFloat(USER_ID, 0);
  }

  public void clear() {
    editor.clear().commit();
  }


}
