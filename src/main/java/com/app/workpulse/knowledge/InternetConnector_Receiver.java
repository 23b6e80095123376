/*
 * Forwards each broadcast it receives to NetworkDetector.connectionChanged, printing and
 * swallowing any exception thrown there so it does not escape onReceive.
 */
package com.app.workpulse.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.workpulse.knowledge.util.NetworkDetector;

public class InternetConnector_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            new NetworkDetector(context).connectionChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
