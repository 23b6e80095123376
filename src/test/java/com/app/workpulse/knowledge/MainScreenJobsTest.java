/*
 * Drives the knowledge screen's jobs against the stub server: the page load and its headers, the
 * employee sync with its token renewal, the session and error dialogs, the drawer pages, the intro
 * pager, the offline banner and the analytics log. Most tests begin with signIn from the base,
 * which leaves a token and a synced employee table. The sync tests then change the stored expiry,
 * credentials or token and call syncAppData directly. Each test idles the main looper so that the
 * background work and its callbacks finish before the assertions.
 */
package com.app.workpulse.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.util.LoginUtil;
import com.app.workpulse.knowledge.util.ServerConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainScreenJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the Robolectric shadow that records the last URL and extra headers loaded into the
     * activity's WebView.
     */
    private static ShadowWebView webView(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    /**
     * Reads the ids in ascending order, so they can be compared with a fixed list. It opens and
     * closes its own connection.
     */
    private List<Long> employeeIds() {
        SQLiteDatabase db = new DatabaseHandler(app).getReadableDatabase();
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT iId FROM MstEmployee ORDER BY iId", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        db.close();
        return ids;
    }

    @Test
    public void theKnowledgeScreenLoadsItsUrlWithHeadersAndKeepsThemOnItsOwnHost() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        ShadowWebView web = webView(main);
        // The page is the stub server's base URL plus the knowledge path, with the signed-in
        // employee's id as empid.
        assertEquals(server.getUrl() + "Knowledge/Knowledge?empid=101", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        // The expected header uses whatever token the sign-in stored, after the Bearer token type.
        assertEquals("Bearer " + userPreference().getLoginAuth(), headers.get("Authorization"));
        assertEquals("2.0", headers.get("x-wp-version"));

        WebView view = main.findViewById(R.id.webView);
        WebViewClient client = web.getWebViewClient();
        // True means the screen's client handled the load itself. The next two asserts confirm
        // that it reloaded the quiz URL with the version header.
        assertTrue(client.shouldOverrideUrlLoading(view, server.getUrl() + "quiz/quiz?id=7"));
        assertEquals(server.getUrl() + "quiz/quiz?id=7", web.getLastLoadedUrl());
        assertEquals("2.0", web.getLastAdditionalHttpHeaders().get("x-wp-version"));
        // A page on another host returns false, so the WebView is left to load it without those
        // headers.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
    }

    @Test
    public void theSyncStoresTheEmployeesAndTheLastRowNumber() {
        signIn("jdoe", "Passw0rd!", "5150");
        // getLastSyncRowNumber answers as a double, hence the delta of 0.
        assertEquals(List.of(101L, 102L, 103L), employeeIds());
        assertEquals(3.0, new DatabaseHandler(app).getLastSyncRowNumber(), 0);
    }

    @Test
    public void aTokenNearItsExpirySignsInAgainBeforeTheSync() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        String oldToken = userPreference().getLoginAuth();
        // With the stored data emptied, the id list below can only come back through the sync that
        // follows the fresh sign-in.
        new DatabaseHandler(app).deleteTableData();
        // 47 hours ahead lies inside the 48-hour margin in which RulesTest counts a token as
        // expired, so the sync must sign in again first.
        userPreference().setExpiryDate(System.currentTimeMillis() + 47L * 3600 * 1000);

        new ActivitySyncService(main).syncAppData(false, main.getKnowledgeUrl());
        idle();

        // A changed token shows that the stored credentials were used for a new sign-in.
        assertNotEquals(oldToken, userPreference().getLoginAuth());
        assertEquals(List.of(101L, 102L, 103L), employeeIds());
    }

    @Test
    public void anExpiredTokenWithNoStoredCredentialsLogsOut() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        // With the credential row gone and the expiry at 0, the sync has nothing to sign in again
        // with.
        new DatabaseHandler(app).deleteIndCred("jdoe");
        userPreference().setExpiryDate(0);

        new ActivitySyncService(main).syncAppData(false, main.getKnowledgeUrl());
        idle();

        assertFalse(userPreference().isLoginDone());
        // follow throws unless the last activity started is the launch screen.
        follow(main, SignInActivity.class);
    }

    @Test
    public void aReLoginWhoseDeviceIsRefusedShowsTheServersAnswer() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        String oldToken = userPreference().getLoginAuth();
        userPreference().setExpiryDate(0);

        new ActivitySyncService(main).syncAppData(false, main.getKnowledgeUrl());
        // The new token is stored, and the employee info fetched, before the device registers.
        for (int i = 0; i < 20 && oldToken.equals(userPreference().getLoginAuth()); i++) {
            // Runs main-looper tasks one at a time, at most 20, until the token changes. This
            // stops the flow before its device registration step.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Revoking the new token at this point makes the registration that follows fail, so the
        // server's error text reaches the alert.
        new LoginUtil().revokeAppToken(app, server.getUrl() + "api/account/logout", "Bearer " + userPreference().getLoginAuth());
        idle();

        assertEquals(Constant.ALERT_TITLE + ": The access token is missing, expired or revoked.", lastAlert());
    }

    @Test
    public void aRejectedTokenShowsTheSessionExpiredDialogAndAFailedFullSyncKeepsTheData() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        // A token that the stub server rejects, stored in place of the real one.
        userPreference().saveLoginAuth("revoked");

        new ActivitySyncService(main).syncAppData(false, main.getKnowledgeUrl());
        idle();

        // lastAlert joins the dialog title and its detail with ": ".
        assertEquals("Session expired: " + Constant.ANAUTHORIZED_USER, lastAlert());

        // A full sync run now still leaves the three employees in place.
        new ActivitySyncService(main).syncAppData(true, main.getKnowledgeUrl());
        idle();
        assertEquals(List.of(101L, 102L, 103L), employeeIds());

        // With the server stopped, the full sync fails. It shows the unexpected-error alert and
        // leaves the employee rows as they were.
        server.stop();
        new ActivitySyncService(main).syncAppData(true, main.getKnowledgeUrl());
        idle();
        assertEquals(Constant.UNEXP_TITLE + ": " + Constant.UNEXP_MSG, lastAlert());
        assertEquals(List.of(101L, 102L, 103L), employeeIds());
    }

    @Test
    public void theDrawerMenuOpensPagesQuizzesDashboardAndTheIntro() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        // The drawer shows the employee's full name and the app's version name.
        assertEquals("Jane Doe", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("1.0.2", ((TextView) main.findViewById(R.id.app_version)).getText().toString());

        // Each row holds a view id name, the path expected after the server base, and the TITLE
        // extra. The ids are looked up by name through getIdentifier at run time.
        String[][] pages = {
                {"lay_notification_settings", "employee/notification", "Notification Settings"},
                {"whatsNew", "content/html/apps/knowledge/android/releases.html", "What's New"},
                {"help", "content/html/apps/knowledge/faq.html", "Help"}};
        Intent opened = null;
        for (String[] page : pages) {
            main.findViewById(main.getResources().getIdentifier(page[0], "id", main.getPackageName())).performClick();
            // opened keeps the last intent, the Help page, for the WebViewActivity check below.
            opened = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(server.getUrl() + page[1], opened.getStringExtra("URL"));
            assertEquals(page[2], opened.getStringExtra("TITLE"));
        }
        WebViewActivity help = start(WebViewActivity.class, opened);
        assertEquals("Help", ((TextView) help.findViewById(R.id.textView1)).getText().toString());
        assertEquals(server.getUrl() + "content/html/apps/knowledge/faq.html", webView(help).getLastLoadedUrl());
        // The page screen builds its Authorization header in the same way as the knowledge screen.
        assertEquals("Bearer " + userPreference().getLoginAuth(), webView(help).getLastAdditionalHttpHeaders().get("Authorization"));

        click(main.getWindow().getDecorView(), R.id.myQuizzes);
        // Quiz URLs carry the employee id and PIN as query parameters.
        assertEquals(server.getUrl() + "quiz/quiztaker?empid=101&emppin=1234", webView(main).getLastLoadedUrl());
        click(main.getWindow().getDecorView(), R.id.dashboard);
        assertEquals(server.getUrl() + "quiz/publishings?empid=101&emppin=1234", webView(main).getLastLoadedUrl());

        main.findViewById(R.id.introScreenLayout).performClick();
        IntroScreenActivity intro = follow(main, IntroScreenActivity.class);
        // Opened from the menu, the intro shows Cancel rather than Skip on its first page, unlike
        // the direct start in the next test.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
    }

    @Test
    public void theIntroPagesFiveScreensAndClosesBySkipOrCancel() {
        IntroScreenActivity intro = start(IntroScreenActivity.class, new Intent(app, IntroScreenActivity.class));
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // There are five pages. The indicator's description counts from 1, so item 2 reads "Page 3
        // of 5".
        assertEquals(5, pager.getAdapter().getCount());
        View indicator = intro.findViewById(R.id.indicator);
        assertEquals("Page 1 of 5", indicator.getContentDescription());

        pager.setCurrentItem(2);
        assertEquals("Page 3 of 5", indicator.getContentDescription());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.skip).getVisibility());
        // On the last page, index 4, Cancel replaces Skip.
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());
        intro.findViewById(R.id.cancel).performClick();
        assertTrue(intro.isFinishing());

        // A new instance is needed because the first is finishing; Skip also finishes it.
        IntroScreenActivity again = start(IntroScreenActivity.class, new Intent(app, IntroScreenActivity.class));
        again.findViewById(R.id.skip).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theOfflineBannerFollowsTheConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network and broadcasting the change produces the offline state, and
        // the visible banner below shows that the app picked it up.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals(View.VISIBLE, login.findViewById(R.id.internetMsg).getVisibility());
        type(login, R.id.userId, "jdoe");
        type(login, R.id.password, "Passw0rd!");
        type(login, R.id.accessId, "5150");
        click(login.getWindow().getDecorView(), R.id.loginButton);
        // Offline, the login button shows a network error alert instead of contacting the server.
        assertEquals("Network Error!!: Internet Connection not available.", lastAlert());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The banner is read through a static field of BaseActivity, not through the new
        // activity's own views.
        assertEquals(View.GONE, BaseActivity.internet_error_text.getVisibility());
    }

    @Test
    public void signingInAndTheMenuSendAnalyticsEvents() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        click(main.getWindow().getDecorView(), R.id.myQuizzes);
        click(main.getWindow().getDecorView(), R.id.dashboard);
        List<String> events = new ArrayList<>();
        // Events are collected from the log under the Analytics tag, each as its name followed by
        // its properties map.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        String properties = " {accessId=5150, isTestAccount=No}";
        // Dashboard is logged before either click. The quizzes and dashboard items then log Quiz
        // Taker and Publishings, matching the pages they load.
        assertEquals(List.of("Login" + properties, "Dashboard" + properties, "Quiz Taker" + properties, "Publishings" + properties), events);
    }
}
