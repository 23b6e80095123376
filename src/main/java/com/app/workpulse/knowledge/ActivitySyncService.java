/*
 * Brings local data up to date with the server for a host activity. syncAppData first checks the
 * stored login token. If the token has expired or is blank, it logs in again with credentials kept
 * in the local database and lets loginCompleted carry on; otherwise it goes straight to syncTask.
 * syncTask posts the last synced row number to the sync endpoint on a background task. That task
 * parses the answer into the database, reports failures by dialog and finally tells the activity,
 * which must implement DataSyncInterface, that the sync is done.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.model.LoggedUser;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.service.DataSyncInterface;
import com.app.workpulse.knowledge.util.DateService;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.NetworkDetector;
import com.app.workpulse.knowledge.util.Parser;
import com.app.workpulse.knowledge.util.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySyncService extends LoginService {

    private String TAG = getClass().getName();
    /**
     * Held in a field because the sync may start only after an asynchronous relogin, long after
     * syncAppData has returned.
     */
    private boolean syncAll;
    /**
     * Not sent with the request; it is only handed back to the activity through dataSyncDone once
     * the task ends.
     */
    private String url;
    private Activity activity;

    public ActivitySyncService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Overrides the LoginService hook so that, after the relogin begun in syncAppData, the sync
     * request goes ahead.
     */
    @Override
    public void loginCompleted() {
        syncTask();
    }


    public void syncAppData(boolean syncAll, String url) {
        this.syncAll = syncAll;
        this.url = url;
        UserPreference user = new UserPreference(activity);
        // A token counts as unusable when its expiry date has passed or the stored login auth is
        // blank, including one made only of spaces.
        if (DateService.isAuthTokenExpired(user.getExpiryDate())
                || (user.getLoginAuth().trim().length() == 0)) {

            // Credentials are looked up by the trimmed user id and access id; with no match a
            // relogin is impossible, so the user is logged out and no sync runs.
            LoggedUser loggedUser = new DatabaseHandler(activity).getUserCred(user.getUserId().trim(),user.getAccessId().trim());

            if (loggedUser != null) {
                loginUserAction(activity, true, loggedUser.getUserId(),loggedUser.getPassword(), loggedUser.getAccessId(),false, null, null, null);
            } else {
                DialogService.logoutTask(activity);
            }
        } else {
            syncTask();
        }
    }


    private void syncTask() {
        UserPreference user = new UserPreference(activity);
        // The header value joins token type and login auth with one space, e.g. type "T" and auth
        // "abc" give "T abc".
        String token = user.getTokenType() + " " + user.getLoginAuth();
        String URL = new APIPreference(activity).getAPIUrl() + Constant.SYNC;
        NetworkDetector networkDetector = new NetworkDetector(activity);
        // Offline, nothing starts: no progress dialog, no error dialog and no dataSyncDone call.
        if (networkDetector.isConnectingToInternet()) {
            new SyncDataAsyncTask(activity, syncAll, URL, token).execute("");
        }

    }

    class SyncDataAsyncTask extends AsyncTask<String, Void, String> {
        private String TAG = "SyncDataAsyncTask";
        private String URL;
        private Context context;
        private CustomProgress customProgress;
        private String auth;
        /**
         * Copied at construction, so a later syncAppData call does not change a task that is
         * already running.
         */
        boolean syncAll;


        public SyncDataAsyncTask(Activity context, boolean syncAll, String URL, String auth) {
            this.context = context;
            this.URL = URL;
            this.auth = auth;
            this.syncAll = syncAll;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown on the UI thread before the request; onPostExecute dismisses it
            // whatever the outcome.
            customProgress = CustomProgress.show(context, "", false, false, null);
        }


        @Override
        protected String doInBackground(String... args) {
            try {
                double lastSyncRowNum = new DatabaseHandler(activity).getLastSyncRowNumber();
                JSONObject jsonObject = new JSONObject();
                // A full sync asks from row 0; otherwise the last row number stored locally is
                // sent, e.g. 125.
                jsonObject.put("lastRowNum", syncAll ? 0 : lastSyncRowNum);
                jsonObject.put("appVersion", BuildConfig.VERSION_NAME);
                ServerConnection serverConnection = new ServerConnection(context);
                String jsonStr = serverConnection.makePostRequest(URL, auth, jsonObject);
                // Success is judged from the static Constant.STATUS_CODE, not from a value that
                // makePostRequest returns.
                if (jsonStr != null && Constant.STATUS_CODE == 200) {
                    // Local tables are cleared only after a 200 response, so a failed request or
                    // an error answer leaves existing data in place.
                    if (syncAll) {
                        DatabaseHandler lib = new DatabaseHandler(ActivitySyncService.this.activity);
                        // For a full sync the tables are emptied before parsing, so the answer
                        // replaces the local data instead of adding to it.
                        lib.deleteTableData();
                    }
                    Parser parser = new Parser();
                    parser.parseServerResponse(activity, jsonStr);
                }
                // onPostExecute reads the server's message from an error answer.
                return jsonStr;
            } catch (Exception e) {
                // Any failure in request, delete or parse is swallowed here; the null result is
                // reported as an unexpected error.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null) {
                customProgress.dismiss();
            }
            // A null result means no answer arrived or handling it failed, and STATUS_CODE may
            // still read 200 then. 401 shows the unauthorized dialog; any other failure shows an
            // error dialog.
            if (result == null || Constant.STATUS_CODE != 200) {
                if (Constant.STATUS_CODE == 401) {
                    DialogService.showUnAuthorizedUserDialog(activity);
                } else {
                    String message = null;
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            message = jsonObject.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (message != null && !message.isEmpty()) {
                        DialogService.showDailog(((Activity) context), Constant.SERVER_TITLE, "" + message);
                    } else {
                        DialogService.showDailog(((Activity) context), Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
                    }
                }
            }
            ((DataSyncInterface) activity).dataSyncDone(url);
        }
    }

}
