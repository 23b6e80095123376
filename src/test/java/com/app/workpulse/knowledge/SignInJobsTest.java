/*
 * Robolectric tests of sign-in: the login form's field checks, a good and a rejected employee
 * login, the admin path reached by holding the logo, the stored-user list, forgot-password,
 * logout, push-token refresh and the server's failure reports. Most tests drive real activities
 * through helpers inherited from AppTestBase (start, type, click, follow, lastAlert, idle). They
 * check each outcome in up to three places: the user preferences, the credentials kept by
 * DatabaseHandler, and the test server. The server is queried through employeeInfo or read through
 * server.getReports(). Several tests begin with signIn, which returns the MainActivity reached
 * after a completed login.
 */
package com.app.workpulse.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.model.LoggedUser;
import com.app.workpulse.knowledge.util.DeviceUtil;
import com.app.workpulse.knowledge.util.ServerConnection;
import com.google.firebase.iid.FirebaseInstanceId;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SignInJobsTest extends AppTestBase {

    /**
     * Application context shared by the intents, ServerConnection and DatabaseHandler built in
     * these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call starts a fresh LoginActivity, so typed text from an earlier form does not carry
     * over.
     */
    private LoginActivity loginForm() {
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /**
     * Calls the server's employee info endpoint with the given bearer token and adds
     * Constant.STATUS_CODE under "status". The tests read that value as this request's HTTP
     * status: 200 while the token is live, 401 once logout has revoked it. A token the server
     * rejects also produces one failure report (see the last test).
     */
    private JSONObject employeeInfo(String token) throws Exception {
        String answer = new ServerConnection(app).makeGetRequestWithoutRequestBody(server.getUrl() + "api/employee/info", "Bearer " + token);
        return new JSONObject(answer).put("status", Constant.STATUS_CODE);
    }

    @Test
    public void loginAlertsOnEachEmptyField() {
        LoginActivity login = loginForm();
        // Each click comes after one more field is filled, so the alerts show the checking order:
        // user id, then password, then access id.
        click(login.getWindow().getDecorView(), R.id.loginButton);
        assertEquals("Alert!: Please enter your user id.", lastAlert());
        type(login, R.id.userId, "jdoe");
        click(login.getWindow().getDecorView(), R.id.loginButton);
        assertEquals("Alert!: Please enter your password.", lastAlert());
        type(login, R.id.password, "Passw0rd!");
        click(login.getWindow().getDecorView(), R.id.loginButton);
        assertEquals("Alert!: Please enter your access id.", lastAlert());
    }

    @Test
    public void loginStoresTheSessionRegistersTheDeviceAndOpensTheKnowledgeScreen() throws Exception {
        // A model name with non-ASCII letters, which must come back unchanged from the server as
        // deviceName.
        ShadowBuild.setModel("Tablette Été");
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");

        assertNotNull(main);
        // Kept so the server can be asked after login which device this session registered.
        String token = userPreference().getLoginAuth();
        assertEquals("Bearer", userPreference().getTokenType());
        assertEquals(101, userPreference().getEmpId());
        assertEquals("Jane", userPreference().getFirstName());
        assertEquals("Doe", userPreference().getLastName());
        JSONObject info = employeeInfo(token);
        assertEquals(200, info.getInt("status"));
        // The login registered the device id, model name and Firebase push token with the server
        // under this token.
        assertEquals(DeviceUtil.getDeviceId(app), info.getString("deviceID"));
        assertEquals(DeviceUtil.getDeviceModelName(), info.getString("deviceName"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), info.getString("deviceToken"));
        // The successful employee login left exactly one local credentials row, holding the user
        // id and password just typed.
        List<LoggedUser> stored = new DatabaseHandler(app).getCred();
        assertEquals(1, stored.size());
        assertEquals("jdoe", stored.get(0).getUserId());
        assertEquals("Passw0rd!", stored.get(0).getPassword());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndClearsTheFields() {
        LoginActivity login = loginForm();
        type(login, R.id.userId, "jdoe");
        type(login, R.id.password, "wrong");
        type(login, R.id.accessId, "5150");
        click(login.getWindow().getDecorView(), R.id.loginButton);

        // The alert text is the server's own message, and both the user id and password fields are
        // emptied.
        assertEquals("Alert!: The user name, password or access id is incorrect.", lastAlert());
        assertEquals("", ((EditText) login.findViewById(R.id.userId)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertFalse(userPreference().isLoginDone());
        // A rejected password gives the server no failure report.
        assertTrue(server.getReports().isEmpty());
    }

    /**
     * Returns null while no fragment has this tag, which the polling loop below relies on.
     */
    private static DialogFragment fragment(LoginActivity login, String tag) {
        return (DialogFragment) login.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void holdingTheLogoLeadsThroughTheAdminPinToAnAdminLogin() throws Exception {
        LoginActivity login = loginForm();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, never ACTION_UP, so the press on the logo stays held
        // until the long-press fires.
        login.findViewById(R.id.logo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Polls for at most 100 rounds of 100 ms, about ten seconds, idling the main looper each
        // round so the held press can show the PIN dialog.
        for (int i = 0; i < 100 && fragment(login, "AdminPinFragment") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        DialogFragment pin = fragment(login, "AdminPinFragment");
        assertNotNull(pin);

        pressKeys(pin.getDialog(), "123456", 300);
        // The first code is refused with Constant.WRONG_PIN and the PIN dialog stays up, so the
        // next keys go into the same dialog.
        assertEquals("Alert!: " + Constant.WRONG_PIN, lastAlert());
        pressKeys(pin.getDialog(), "454090", 300);
        DialogFragment admin = fragment(login, "AdminLoginFragment");
        assertNotNull(admin);

        android.app.Dialog dialog = admin.getDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("Adm1nPass");
        dialog.findViewById(R.id.loginButton).performClick();
        // With only the password filled, the admin dialog refuses for the missing access id.
        assertEquals("Alert!: User Access Id Required", lastAlert());
        ((EditText) dialog.findViewById(R.id.userAccessId)).setText("5150");
        ((EditText) dialog.findViewById(R.id.userId)).setText("rroe");
        dialog.findViewById(R.id.loginButton).performClick();
        idle();

        follow(login, MainActivity.class);
        // The admin session is flagged in the preferences and carries employee id 102.
        assertTrue(userPreference().isAdminLoggedIn());
        assertEquals(102, userPreference().getEmpId());
        // Unlike the employee login, the admin login stores no credentials row.
        assertTrue(new DatabaseHandler(app).getCred().isEmpty());
    }

    @Test
    public void storedUsersAreListedSignedInAgainAndDeleted() {
        signIn("jdoe", "Passw0rd!", "5150");
        LoggedInUserActivity users = start(LoggedInUserActivity.class, new Intent(app, LoggedInUserActivity.class));
        ListView list = users.findViewById(R.id.listView);
        // Builds a detached row for position 0 straight from the adapter; the delete click further
        // down acts on this same row.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jane Doe", ((TextView) row.findViewById(R.id.userFullName)).getText().toString());
        assertEquals("JD", ((Button) row.findViewById(R.id.abbr)).getText().toString());
        assertEquals("as jdoe", ((TextView) row.findViewById(R.id.userId)).getText().toString());

        // Ending the session first means the row click leads to LoginActivity. That activity then
        // reaches MainActivity with nothing typed.
        userPreference().logoutDone();
        shadowOf(list).performItemClick(0);
        LoginActivity again = follow(users, LoginActivity.class);
        idle();
        follow(again, MainActivity.class);
        assertTrue(userPreference().isLoginDone());

        // Deleting removes the user from both the list adapter and the credentials table.
        row.findViewById(R.id.delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new DatabaseHandler(app).getCred().isEmpty());

        // The "other" button leads to the login form, while the back button leads to
        // SignInActivity.
        users.findViewById(R.id.other).performClick();
        follow(users, LoginActivity.class);
        LoggedInUserActivity back = start(LoggedInUserActivity.class, new Intent(app, LoggedInUserActivity.class));
        back.findViewById(R.id.backButton).performClick();
        follow(back, SignInActivity.class);
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheAnswer() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class));
        click(forgot.getWindow().getDecorView(), R.id.emailLink);
        // An empty address and one without a valid form are rejected locally, each with its own
        // alert.
        assertEquals("Alert!: Email Id required", lastAlert());
        type(forgot, R.id.emailId, "jane.doe");
        click(forgot.getWindow().getDecorView(), R.id.emailLink);
        assertEquals("Alert!: Valid Email Id required", lastAlert());

        type(forgot, R.id.emailId, "nobody@company.example");
        click(forgot.getWindow().getDecorView(), R.id.emailLink);
        // An address the server does not know returns the server's error text.
        assertEquals("Error!!: No account uses the email address nobody@company.example.", lastAlert());

        type(forgot, R.id.emailId, "jane.doe@company.example");
        click(forgot.getWindow().getDecorView(), R.id.emailLink);
        // Only the start is compared because the success message continues past this sentence.
        assertTrue(lastAlert().startsWith("Success!: A link has been mailed to 'jane.doe@company.example'."));
        // Pressing OK on the success alert finishes the forgot-password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void logoutRevokesTheTokenClearsTheSessionAndReturnsToLaunch() throws Exception {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        String token = userPreference().getLoginAuth();

        main.findViewById(R.id.Logout).performClick();
        // The logout button asks for confirmation, so nothing is revoked until it is confirmed.
        confirmLogout();

        // The token taken before logout is now refused by the server, which shows that logout
        // revoked it there and did not only clear it locally.
        assertEquals(401, employeeInfo(token).getInt("status"));
        assertFalse(userPreference().isLoginDone());
        follow(main, SignInActivity.class);
    }

    @Test
    public void aRefreshedPushTokenIsSavedAndRegisteredWhenSignedIn() throws Exception {
        // Gets a live token for a second user straight from the token endpoint, with no login
        // screen, and stores it as the session.
        String answer = new ServerConnection(app).makePostRequest1(server.getUrl() + "core/connect/token",
                "grant_type=password&username=rroe&password=Passw0rd%21&accessId=5150");
        String token = new JSONObject(answer).getString("access_token");
        userPreference().saveLoginAuth(token);
        userPreference().setTokenType("Bearer");

        // Creates the service and calls onTokenRefresh by hand. The current push token must then
        // be saved in the preferences and registered with the server for the signed-in user.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        String pushToken = FirebaseInstanceId.getInstance().getToken();
        assertEquals(pushToken, userPreference().getFCMToken());
        assertEquals(pushToken, employeeInfo(token).getString("deviceToken"));
    }

    @Test
    public void failureReportsReachTheServerButInvalidGrantsDoNot() throws Exception {
        new ServerConnection(app).makePostRequest1(server.getUrl() + "core/connect/token",
                "grant_type=password&username=jdoe&password=wrong&accessId=5150");
        // An invalid grant is not reported.
        assertTrue(server.getReports().isEmpty());

        // A revoked-token request is reported once, with the HTTP status and the requested URL in
        // the report body.
        employeeInfo("revoked");
        assertEquals(1, server.getReports().size());
        JSONObject report = new JSONObject(server.getReports().get(0)).getJSONObject("body");
        assertEquals(401, report.getInt("httpStatus"));
        assertTrue(report.getString("url").endsWith("api/employee/info"));

        // A throwaway NanoHTTPD server on port 0, so the system picks a free port, answering every
        // request with 503 and an HTML body.
        NanoHTTPD proxy = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, "text/html", "<html>Down for maintenance</html>");
            }
        };
        // Passing true starts the listener as a daemon thread.
        proxy.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            // makePostRequest1 hands back the error page's body as it came.
            assertEquals("<html>Down for maintenance</html>", new ServerConnection(app).makePostRequest1(
                    "http://127.0.0.1:" + proxy.getListeningPort() + "/core/connect/token", "grant_type=password"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            proxy.stop();
        }
        // The failure is reported to the test server, not to the proxy that answered, as the
        // second report, carrying status 503.
        assertEquals(503, new JSONObject(server.getReports().get(1)).getJSONObject("body").getInt("httpStatus"));
    }
}
