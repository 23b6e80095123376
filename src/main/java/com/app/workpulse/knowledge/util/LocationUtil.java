/*
 * Reports whether location is switched on, meaning that the GPS provider or the network provider
 * is enabled.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {

    public boolean isLocationServiceEnabled(Context context){
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false,network_enabled = false;

        // Each provider is queried in its own try, so an exception from one counts only that
        // provider as disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ignored) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ignored) {}

        if(gps_enabled || network_enabled) {
            return true;
        }

        return false;
    }


}
