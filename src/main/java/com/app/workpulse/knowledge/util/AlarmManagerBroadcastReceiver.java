/*
 * Schedules alarms that wake the device and deliver back to this receiver. On each delivery the
 * receiver holds a partial wake lock while it sends a broadcast whose action is this class's full
 * name. All three scheduling methods build a PendingIntent with request code 0 and no flags for
 * the same component. Extras play no part in PendingIntent matching, so cancelAlarm's plain intent
 * matches what either set method registered.
 */
package com.app.workpulse.knowledge.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {


    /**
     * Extra key set to TRUE by setOnetimeAlarm and FALSE by setAlarm; onReceive does not read it.
     */
    final public static String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial lock keeps the CPU running while the broadcast below is sent, and is
        // released right after.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        //Acquire the lock
        wakeLock.acquire();

        String intentStr = "com.app.workpulse.knowledge.util.AlarmManagerBroadcastReceiver";

        Intent backgroundIntent = new Intent(intentStr);
        // The intent carries only an action and no component, so it reaches whichever receivers
        // are registered for that action.
        context.sendBroadcast(backgroundIntent);

        //Release the lock
        wakeLock.release();


    }

    //Repeating alarm, fired every 5000 milliseconds
    public void setAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.FALSE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // First trigger now, then repeat every 5000 ms.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pi);
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    //One-time alarm, fired after the given number of minutes
    public void setOnetimeAlarm(Context context, int minute) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra(ONE_TIME, Boolean.TRUE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The delay is computed in int arithmetic: 5 minutes gives 300000 ms, and values above
        // 35791 minutes overflow.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (minute * 60 * 1000), pendingIntent);
    }


}
