/*
 * Opens the private IMAGE_PREFERENCE file at construction, keeping the SharedPreferences reader
 * per instance and the editor in a static field that each new instance replaces.
 */
package com.app.workpulse.knowledge.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class ImageDownloadPreference {

    private static final String IMAGE_URL = "image_url";
    private static final String PREF_NAME = "IMAGE_PREFERENCE";
    private SharedPreferences pref;
    private static android.content.SharedPreferences.Editor editor;

    public ImageDownloadPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }


}
