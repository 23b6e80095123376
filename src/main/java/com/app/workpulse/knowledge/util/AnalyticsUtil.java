/*
 * Sends a named App Center analytics event carrying the stored access id and a "Yes"/"No"
 * test-account flag, and does nothing when Constant.appCenterEventOn is false.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static void addEvent(Context context ,String eventName){

        if(Constant.appCenterEventOn){
            //Get access id
            APIPreference apiPreference = new APIPreference(context);
            String accessId = apiPreference.getAccessId();

            Map<String, String> eventProperties = new HashMap<>();
            eventProperties.put("accessId", accessId);
            // The flag comes from a Constant switch, not from the account itself.
            eventProperties.put("isTestAccount", Constant.isAppCenterEventTestAccount ? "Yes" : "No");

            Analytics.trackEvent(eventName, eventProperties);
        }

    }
}
