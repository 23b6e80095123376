package com.app.workpulse.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * Runs each test against a fresh in-process stub server and the bundled database, with
 * background tasks run at once so that idling the main looper finishes them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, Paths.get("stubs/users.csv"));
        System.setProperty("workpulse.url", server.getUrl());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Constant.isInternetConnected = true;
        Constant.FROM_SETTINGS = false;
        Constant.errorDialog = null;
        BaseActivityMain.screenLockDialog = null;
        // As the launch screen does on a first run.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).createDataBase(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("workpulse.url");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The title and detail of the alert dialog shown last. */
    protected static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.title)).getText() + ": "
                + ((TextView) dialog.findViewById(R.id.detail)).getText();
    }

    /** Signs a user in through the login form, remembered, and returns the knowledge screen it opens. */
    protected MainActivity signIn(String userId, String password, String accessId) {
        return signIn(userId, password, accessId, true);
    }

    protected MainActivity signIn(String userId, String password, String accessId, boolean rememberMe) {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.userId, userId);
        type(login, R.id.password, password);
        type(login, R.id.accessId, accessId);
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(rememberMe);
        click(login.getWindow().getDecorView(), R.id.loginButton);
        return follow(login, MainActivity.class);
    }

    /** Answers Yes to the logout confirmation shown last. */
    protected static void confirmLogout() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static final int[] KEYS = {R.id.col0, R.id.col1, R.id.col2, R.id.col3, R.id.col4,
            R.id.col5, R.id.col6, R.id.col7, R.id.col8, R.id.col9};

    /** Presses the digits on a PIN keypad, then lets its delayed submit run. */
    protected static void pressKeys(Dialog keypad, String digits, long submitDelayMillis) {
        for (char digit : digits.toCharArray()) {
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(submitDelayMillis));
    }

    protected static UserPreference userPreference() {
        return new UserPreference(RuntimeEnvironment.getApplication());
    }
}
