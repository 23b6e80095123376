/*
 * Starts the launch screen and checks which screens it opens. The first test has no version code
 * stored, so the launch counts as new: the database task runs, the login form opens with isNew
 * set, and the intro is started last. The second test stores the current version code and a token
 * first. The same screen then skips both the task and the intro and opens only the knowledge
 * screen.
 */
package com.app.workpulse.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.preference.RememberPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunLaysTheDatabaseAndShowsTheIntroOverTheLoginForm() {
        Application app = RuntimeEnvironment.getApplication();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Lets anything the database task posted to the main looper finish before the file is
        // opened.
        idle();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseHandler.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[]{"Credential_table", "MstEmployee", "MstOrganization", "LastSyncRecNumber"}) {
            // Each query throws if its table is missing, so the laid file must hold all four
            // tables.
            db.rawQuery("SELECT * FROM " + table, null).close();
        }
        db.close();

        // Started last, the intro stands over the login form.
        Intent intro = shadowOf(signIn).getNextStartedActivity();
        assertEquals(IntroScreenActivity.class.getName(), intro.getComponent().getClassName());
        Intent login = shadowOf(signIn).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // isNew is true because of the version change alone.
        assertTrue(login.getBooleanExtra("isNew", false));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void aStoredSessionOpensTheKnowledgeScreenWithoutTheIntro() {
        // A matching version code makes the launch skip the database task and the intro.
        new RememberPreference(RuntimeEnvironment.getApplication()).setVersionCode(BuildConfig.VERSION_CODE);
        // The test relies on a saved token counting as a completed login.
        userPreference().saveLoginAuth("token");

        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Null after the one intent shows that the intro was not started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
