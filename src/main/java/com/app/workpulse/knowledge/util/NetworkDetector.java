/*
 * Asks the ConnectivityManager for the active network on every call, so the answer reflects the
 * moment of asking. connectionChanged copies that answer into the shared static flag, and the
 * launch screen does this on each start.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.workpulse.knowledge.constant.Constant;

/**
 * Tells whether the device has a connected network; the offline banner reads the last answer from
 * Constant.isInternetConnected.
 */
public class NetworkDetector {

    private Context context;

    public NetworkDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network count as offline.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void connectionChanged() {
        Constant.isInternetConnected = isConnectingToInternet();
    }
}
