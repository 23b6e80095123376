package com.app.workpulse.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.db.DeleteDatabaseTask;
import com.app.workpulse.knowledge.preference.RememberPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.util.NetworkDetector;

/**
 * Launch screen. On a first run or a new version code it lays the bundled database afresh and
 * shows the intro; a signed-in user then goes to the knowledge screen, anyone else to login.
 */
public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkDetector(this).connectionChanged();

        RememberPreference rememberPreference = new RememberPreference(this);
        boolean newVersion = rememberPreference.getVersionCode() != BuildConfig.VERSION_CODE;
        if (newVersion) {
            new DeleteDatabaseTask(this).execute("");
            rememberPreference.setVersionCode(BuildConfig.VERSION_CODE);
        }

        if (new UserPreference(this).isLoginDone()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // The database is not opened before the task has copied it.
            intent.putExtra("isNew", newVersion || new DatabaseHandler(this).getCred().isEmpty());
            startActivity(intent);
        }
        if (newVersion) {
            startActivity(new Intent(this, IntroScreenActivity.class));
        }
        finish();
    }
}
