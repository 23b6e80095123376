/*
 * Robolectric tests of the screen lock that BaseActivityMain keeps in the static screenLockDialog,
 * run with tablet-width resources. After an employee signs in, the lock shows until a known,
 * active PIN is entered. That PIN can switch the session to the employee it belongs to and sets a
 * relock alarm, and firing the alarm shows the lock again. Other tests check the forgot-PIN
 * dialog, the absence of a lock for an admin, and that the lock moves to a newer MainActivity
 * opened over the first.
 */
package com.app.workpulse.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.workpulse.knowledge.db.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;


/**
 * Every test runs with the sw600dp qualifier, so resources for screens at least 600dp wide are
 * chosen.
 */
@Config(qualifiers = "sw600dp")
public class TabletLockTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the static field, so it is whatever lock dialog was created last, and null when none
     * was.
     */
    private static Dialog lock() {
        return BaseActivityMain.screenLockDialog;
    }

    private static void enterPin(String pin) {
        pressKeys(lock(), pin, 100);
    }

    @Test
    public void aSignedInEmployeeIsLockedUntilAnActivePinAndAgainWhenTheAlarmFires() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        assertTrue(lock().isShowing());
        // The label holds two spaces after the colon.
        assertEquals("You are logged in as:  Jane Doe", ((TextView) lock().findViewById(R.id.loggedInUser)).getText().toString());

        // One PIN belongs to an inactive user and one to no user; each is refused with its own
        // alert and the lock stays up.
        enterPin("9012");
        assertEquals("Inactive User: You can't login with inactive user.", lastAlert());
        enterPin("1111");
        assertEquals("Wrong PIN: Pin you have entered doesn't exist. please try again.", lastAlert());
        assertTrue(lock().isShowing());

        // An accepted PIN can belong to another employee: the session switches to employee 102,
        // stores that PIN and reloads the knowledge page with empid=102.
        enterPin("5678");
        assertFalse(lock().isShowing());
        assertEquals(102, userPreference().getEmpId());
        assertEquals(5678, userPreference().getPinNumber());
        assertEquals(server.getUrl() + "Knowledge/Knowledge?empid=102",
                shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm lockout = alarms.peekNextScheduledAlarm();
        assertNotNull(lockout);
        // Unlocking schedules an alarm about two minutes ahead, with a tolerance of five seconds
        // for the time the test takes. Firing it and idling shows the lock again.
        assertEquals(2 * 60 * 1000, lockout.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        alarms.fireAlarm(lockout);
        idle();
        assertTrue(lock().isShowing());

        // The lock's own logout goes through the same confirmation as the main screen's.
        lock().findViewById(R.id.logout).performClick();
        confirmLogout();
        assertFalse(userPreference().isLoginDone());
    }

    @Test
    public void anAdminSeesNoLock() {
        // An admin session is set straight in the preferences, with no sign-in, and MainActivity
        // then leaves the static lock field null.
        userPreference().saveLoginAuth("token");
        userPreference().setAdminLoggedIn(true);
        start(MainActivity.class, new Intent(app, MainActivity.class));
        assertNull(lock());
    }

    @Test
    public void resetPinChecksItsFieldsAndShowsAndStoresTheServersNewPin() {
        signIn("jdoe", "Passw0rd!", "5150");
        lock().findViewById(R.id.forgotPin).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        // The reset dialog checks its fields in order, user id before password, as the login form
        // does.
        reset.findViewById(R.id.newPin).performClick();
        assertEquals("Alert!: Please enter your user id.", lastAlert());
        ((EditText) reset.findViewById(R.id.userId)).setText("jdoe");
        reset.findViewById(R.id.newPin).performClick();
        assertEquals("Alert!: Please enter your password.", lastAlert());

        ((EditText) reset.findViewById(R.id.password)).setText("Passw0rd!");
        // Asks the server for a new PIN. The PIN shown in the reply dialog is four characters, is
        // not 1234, and is stored both in the preferences and in the database under employee 101.
        reset.findViewById(R.id.newPin).performClick();
        idle();
        String pin = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pin)).getText().toString();
        assertEquals(4, pin.length());
        assertTrue(!pin.equals("1234"));
        assertEquals(Integer.parseInt(pin), userPreference().getPinNumber());
        assertEquals(pin, new DatabaseHandler(app).getPin(101));

        // Closing the reply dialog leaves the lock up, and the new PIN then unlocks it.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginButton).performClick();
        enterPin(pin);
        assertFalse(lock().isShowing());

        lock().findViewById(R.id.forgotPin).performClick();
        reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.userId)).setText("lmuller");
        ((EditText) reset.findViewById(R.id.password)).setText("Grüezi2026!");
        // The old-PIN path shows another user's existing PIN, and the request is sent with a
        // non-ASCII password.
        reset.findViewById(R.id.oldPin).performClick();
        idle();
        assertEquals("2468", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pin)).getText().toString());
    }

    @Test
    public void theLockStaysWhenAnotherKnowledgeScreenOpensOverTheFirst() {
        signIn("jdoe", "Passw0rd!", "5150");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // As Android orders it: the first pauses, the second resumes, then the first stops.
        first.pause();
        MainActivity second = start(MainActivity.class, new Intent(app, MainActivity.class));
        first.stop();
        // The lock survives the first activity stopping, and its owner is now the second
        // MainActivity.
        assertTrue(lock().isShowing());
        assertEquals(second, lock().getOwnerActivity());
    }
}
