/*
 * Stand-in for the App Center analytics service, which can't be reached here: each event is
 * written to the log under the tag "Analytics".
 */
package com.microsoft.appcenter.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Analytics {

    public static void trackEvent(String name, Map<String, String> properties) {
        Log.i("Analytics", name + " " + new TreeMap<>(properties));
    }
}
