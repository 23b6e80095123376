/*
 * Checks single rules through public helpers and short sign-in flows. The rules covered are the
 * token expiry margin, remember-me prefill, clearing data when a different employee signs in, the
 * sync parser, the numeric input filter, tolerant helpers, list height and the quiz URL's choice
 * of PIN. Each test gets a fresh stub server and bundled database from the base class.
 */
package com.app.workpulse.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.model.Employee;
import com.app.workpulse.knowledge.util.DateService;
import com.app.workpulse.knowledge.util.DeviceUtil;
import com.app.workpulse.knowledge.util.ImageUtil;
import com.app.workpulse.knowledge.util.ListService;
import com.app.workpulse.knowledge.util.NumberInputFilter;
import com.app.workpulse.knowledge.util.Parser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

public class RulesTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Because this is a long, 47 * HOUR and 49 * HOUR are computed as long products.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void aTokenCountsAsExpiredWhenUnsetPastOrUnder48HoursAway() {
        long now = System.currentTimeMillis();
        // 0 stands for no stored expiry. 47 hours ahead falls inside the 48-hour margin, and 49
        // hours falls outside it.
        assertTrue(DateService.isAuthTokenExpired(0));
        assertTrue(DateService.isAuthTokenExpired(now - HOUR));
        assertTrue(DateService.isAuthTokenExpired(now + 47 * HOUR));
        assertFalse(DateService.isAuthTokenExpired(now + 49 * HOUR));
    }

    /**
     * Signs in, logs out through the menu and its confirmation, then opens a new login form to see
     * what it prefills.
     */
    private LoginActivity signInAndOut(boolean rememberMe) {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150", rememberMe);
        main.findViewById(R.id.Logout).performClick();
        confirmLogout();
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    @Test
    public void rememberMePrefillsTheLoginFormOnlyWhenChecked() {
        LoginActivity remembered = signInAndOut(true);
        assertEquals("jdoe", ((EditText) remembered.findViewById(R.id.userId)).getText().toString());
        assertEquals("5150", ((EditText) remembered.findViewById(R.id.accessId)).getText().toString());
        // The password stays empty even when the sign-in was remembered.
        assertEquals("", ((EditText) remembered.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) remembered.findViewById(R.id.rememberMe)).isChecked());

        LoginActivity forgotten = signInAndOut(false);
        assertEquals("", ((EditText) forgotten.findViewById(R.id.userId)).getText().toString());
        assertFalse(((CheckBox) forgotten.findViewById(R.id.rememberMe)).isChecked());
    }

    @Test
    public void anotherEmployeesLoginClearsTheOldDataButTheSameEmployeesKeepsIt() {
        signIn("jdoe", "Passw0rd!", "5150");
        ContentValues marker = new ContentValues();
        marker.put("iId", 999);
        // iId 999 is a marker outside the synced ids, so whether it survives shows whether the
        // table was cleared.
        new DatabaseHandler(app).insertData1(marker, DatabaseHandler.TABLE_MST_EMPLOYEE);
        signIn("jdoe", "Passw0rd!", "5150");
        assertEquals(999, new DatabaseHandler(app).getEmployeeDetail(999).getiID(), 0);

        signIn("rroe", "Passw0rd!", "5150");
        // getiID is a double, so a delta of 0 demands an exact match. 0 here means the marker row
        // is gone.
        assertEquals(0, new DatabaseHandler(app).getEmployeeDetail(999).getiID(), 0);
    }

    @Test
    public void theParserUpdatesKnownEmployeesInsertsNewOnesAndReplacesTheRowNumber() throws Exception {
        Parser parser = new Parser();
        // The first answer stores iId 7 with PIN 1111 and row number 2. The second answer updates
        // 7 to PIN 2222, a new surname and inactive, and adds 8.
        parser.parseServerResponse(app, "{\"lastRowNum\":2,\"employees\":["
                + "{\"iId\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"pinNumber\":1111,\"status\":true,\"userAdmin\":false}]}");
        parser.parseServerResponse(app, "{\"lastRowNum\":5,\"employees\":["
                + "{\"iId\":7,\"firstName\":\"Ann\",\"lastName\":\"Moss\",\"pinNumber\":2222,\"status\":false,\"userAdmin\":false},"
                + "{\"iId\":8,\"firstName\":\"Bo\",\"lastName\":\"Ng\",\"pinNumber\":3333,\"status\":true,\"userAdmin\":true}]}");

        DatabaseHandler db = new DatabaseHandler(app);
        // PIN 1111 no longer matches, so row 7 was updated rather than duplicated; the count of 2
        // below confirms it.
        assertFalse(db.userIsValid(1111));
        Employee updated = db.getEmployeeByPin(2222);
        assertEquals(7, updated.getiID(), 0);
        assertEquals("Ann Moss", updated.getUserName());
        assertFalse(updated.isStatus());
        assertTrue(db.getEmployeeByPin(3333).isStatus());
        // 5 replaced 2, and the table count of 1 shows that the old number was deleted rather than
        // kept.
        assertEquals(5.0, db.getLastSyncRowNumber(), 0);
        android.database.sqlite.SQLiteDatabase database = db.getReadableDatabase();
        try (android.database.Cursor rows = database.rawQuery("SELECT COUNT(*) FROM MstEmployee", null)) {
            rows.moveToFirst();
            assertEquals(2, rows.getInt(0));
        }
        try (android.database.Cursor rows = database.rawQuery("SELECT COUNT(*) FROM LastSyncRecNumber", null)) {
            rows.moveToFirst();
            assertEquals(1, rows.getInt(0));
        }
        database.close();
    }

    private static String filtered(String before, String typed) {
        SpannableStringBuilder dest = new SpannableStringBuilder(before);
        // Simulates typing at the end of the text: dstart and dend both equal its length, so
        // nothing is replaced.
        CharSequence out = new NumberInputFilter(8, 4).filter(typed, 0, typed.length(), dest, dest.length(), dest.length());
        // null from the filter means the typed text is accepted. Anything else, here "", replaces
        // it.
        return out == null ? before + typed : before + out;
    }

    @Test
    public void thePinFilterLetsThroughUpTo8DigitsAnd4Decimals() {
        // With 8 digits before the point and 4 after it, a ninth whole digit or a fifth decimal is
        // refused. For example, "1.2345" plus "6" would make "1.23456", which fails the pattern,
        // so the text stays as it was.
        assertEquals("45409", filtered("4540", "9"));
        assertEquals("4540", filtered("4540", "a"));
        assertEquals("12345678", filtered("1234567", "8"));
        assertEquals("12345678", filtered("12345678", "9"));
        assertEquals("1.2345", filtered("1.234", "5"));
        assertEquals("1.2345", filtered("1.2345", "6"));
    }

    @Test
    public void theHelpersAnswerUnreadableInputWithoutCrashing() {
        // A release string that is not a number must give 0 as the SDK version rather than throw.
        ShadowBuild.setVersionRelease("Baklava");
        assertEquals(0, DeviceUtil.getSDKVerison(), 0);
        // An empty date string, a content Uri that no provider answers and an image that cannot be
        // stored are each expected to give null or false.
        assertNull(DateService.getPostTime(""));
        assertFalse(DateService.isBeforeTodays("soon"));
        assertNull(ImageUtil.getRealPathFromURI(app, Uri.parse("content://nothing.here/images/1")));
        assertNull(ImageUtil.getImageUri(app, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aListIsAsTallAsItsFirstThreeRowsAndTheDividersBetweenThem() {
        ListView list = new ListView(app);
        // Explicit layout params give the helper a height field to write into.
        list.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        list.setDividerHeight(5);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, List.of("a", "b", "c", "d", "e")));
        View row = list.getAdapter().getView(0, null, list);
        row.measure(0, 0);
        ListService.setListViewHeightBasedOnItems(list);
        // There are five rows but only three are counted. For example, rows of height h give 3h
        // plus two 5-pixel dividers, which is 3h + 10.
        assertEquals(3 * row.getMeasuredHeight() + 2 * 5, list.getLayoutParams().height);

        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, List.<String>of()));
        ListService.setListViewHeightBasedOnItems(list);
        // An empty adapter gives a height of 0, with no dividers.
        assertEquals(0, list.getLayoutParams().height);
    }

    @Test
    public void quizUrlsTakeTheStoredPinElseTheEmployeesPinFromTheTable() {
        MainActivity main = signIn("jdoe", "Passw0rd!", "5150");
        // The PIN first comes from the signed-in employee's row, and a stored PIN of 4321 then
        // takes its place.
        assertEquals(server.getUrl() + "quiz/quiztaker?empid=101&emppin=1234", main.getQuizTakerURL());
        userPreference().updatePinNumber(4321);
        assertEquals(server.getUrl() + "quiz/publishings?empid=101&emppin=4321", main.getPublishingURL());
        // With the stored PIN at 0 and employee id 999 having no row, the URL ends without any
        // emppin parameter.
        userPreference().updatePinNumber(0);
        userPreference().setEmpId(999);
        assertEquals(server.getUrl() + "quiz/quiztaker?empid=999", main.getQuizTakerURL());
    }
}
