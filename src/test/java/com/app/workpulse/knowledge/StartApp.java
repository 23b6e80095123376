/*
 * Runs as a JUnit test so the screens can be walked without a device. The launcher is set up, and
 * the activities it started are rebuilt in turn; the last one built is the screen shown. Each
 * screen is printed as an outline of its visible texts, inputs, web page URLs and content
 * descriptions, plus the alert detail of a showing dialog. An intro screen is passed by clicking
 * skip. The login form is filled only when the user property is set.
 */
package com.app.workpulse.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see the README): launches the manifest's launcher activity against the
 * stub server and prints each screen it lands on. With -Duser, -Dpassword and -DaccessId it
 * then signs in through the login form.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Stub server: " + server.getUrl());
        // setup takes the launcher through create, start and resume, and idle then runs any work
        // it posted, such as delayed navigation.
        SignInActivity launcher = Robolectric.buildActivity(SignInActivity.class).setup().get();
        idle();
        List<Intent> started = new ArrayList<>();
        // Drains every intent the launcher started; inserting each at the front reverses the order
        // in which getNextStartedActivity hands them back.
        for (Intent next; (next = shadowOf(launcher).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        Activity screen = null;
        // Builds each started activity in list order; screen ends up as the last one built, and
        // stays null if the launcher started nothing.
        for (Intent intent : started) {
            screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        }
        print(screen);
        if (screen instanceof IntroScreenActivity) {
            System.out.println("(skip)");
            screen.findViewById(R.id.skip).performClick();
            // After the skip, the activity of the list's first intent is built again and printed.
            screen = Robolectric.buildActivity(activityClass(started.get(0)), started.get(0)).setup().get();
            print(screen);
        }
        String user = System.getProperty("user");
        if (user != null && screen instanceof LoginActivity) {
            System.out.println("(sign in as " + user + ")");
            type(screen, R.id.userId, user);
            // A missing password or access id is typed as empty, so the form's own empty-field
            // alert is what gets printed.
            type(screen, R.id.password, System.getProperty("password", ""));
            type(screen, R.id.accessId, System.getProperty("accessId", ""));
            click(screen.getWindow().getDecorView(), R.id.loginButton);
            // Only the next started activity is followed; if the login started none, the login
            // screen is printed again with its alert.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                idle();
            }
            print(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        printTexts(screen.getWindow().getDecorView());
        // The latest dialog is printed only while it is showing and contains an R.id.detail view,
        // which is what lastAlert reads.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.detail) != null) {
            System.out.println("  dialog: " + lastAlert());
        }
    }

    /**
     * Walks the view tree depth first, printing one line per view that has something to show. Any
     * view that is not VISIBLE is skipped together with its whole subtree. EditText is tested
     * before TextView because it is one, so an input prints as "[hint: text]" rather than as plain
     * text. An empty TextView falls through to its content description.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
