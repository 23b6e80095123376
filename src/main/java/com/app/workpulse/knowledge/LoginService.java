/*
 * Runs a login chain for an activity subclass in three network steps: a token request, an
 * employee-info fetch, then FCM device registration. Each step is an AsyncTask whose onPostExecute
 * passes the response to a parse method, and that method starts the next step. One of the
 * loginUserAction overloads must run first, because it sets the context, credentials and form
 * fields that every later step reads. A successful chain saves login state and remember-me data,
 * clears local table data when the employee has changed, and then calls the subclass's
 * loginCompleted.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.app.workpulse.knowledge.preference.RememberPreference;
import com.app.workpulse.knowledge.preference.UserIdPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.util.DeviceUtil;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.LoginUtil;
import com.app.workpulse.knowledge.util.NetworkDetector;
import com.app.workpulse.knowledge.util.ServerConnection;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginService extends BaseActivity  {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass name.
     */
    private String LOG_TAG = getClass().getName();
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Set by loginUserAction and used by every task and parse method, so nothing here can run
     * before one of the overloads.
     */
    private Activity context;

    /**
     * Kept as fields so later steps can save them: userId and accessId go to preferences, and a
     * null password marks the session as an admin login in parseEmployeeResponse.
     */
    private String userId, password, accessId;
    private boolean isRememberChecked;

    /**
     * May be null when there is no login form; parseServerResponse only touches them when reLogin
     * is false.
     */
    private EditText _userId;
    private EditText _password;
    private EditText _accessId;
    /**
     * Set only by the admin overload of loginUserAction.
     */
    private String adminId, adminPassword, adminAccessId;

    /**
     * Only DeviceRegistrationAsyncTask uses this outer field, because the other tasks declare
     * their own progress field.
     */
    CustomProgress customProgress;


    public LoginService() {

    }


    /**
     * The access id is written to APIPreference before the network check, so it persists even when
     * the device is offline. reLogin travels with the task to parseServerResponse, where it
     * decides whether a rejected login clears stored credentials and the form.
     */
    public void loginUserAction( Activity context, boolean reLogin,String userId, String password, String accessId, boolean isRememberChecked,EditText _userId, EditText _password, EditText _accessId) {
        this.context = context;
        this.userId=userId;
        this.password = password;
        this.accessId = accessId;
        this.isRememberChecked = isRememberChecked;
        this._userId=_userId;
        this._password=_password;
        this._accessId= _accessId;

        APIPreference apiPreference = new APIPreference(context);
        apiPreference.setAccessId(accessId);

        if(new NetworkDetector(context).isConnectingToInternet()) {
            new UserLoginAsyncTask(LoginUtil.getLoginRequest(userId, password, accessId), reLogin).execute("");
        }
        else
            DialogService.showDailog(context, Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
    }

    /**
     * Follows the same flow, but the request is built from the admin credentials plus the target
     * user's accessId and userId. The stored userId and accessId are the target user's, and
     * parseServerResponse later saves those values.
     */
    public void loginUserAction( Activity context, boolean reLogin,String userId, String password, String accessId, boolean isRememberChecked,EditText _userId, EditText _password, EditText _accessId,
                                 String adminId, String adminPassword, String adminAccessId) {
        this.context = context;
        this.userId=userId;
        this.password = password;
        this.accessId = accessId;
        this.isRememberChecked = isRememberChecked;
        this._userId=_userId;
        this._password=_password;
        this._accessId= _accessId;
        this.adminId=adminId;
        this.adminAccessId=adminAccessId;
        this.adminPassword=adminPassword;

        APIPreference apiPreference = new APIPreference(context);
        apiPreference.setAccessId(this.accessId);

        if(new NetworkDetector(context).isConnectingToInternet()) {
            new UserLoginAsyncTask(LoginUtil.getAdminLoginRequest(adminId, adminPassword, adminAccessId,accessId,userId), reLogin).execute("");
        }
        else
            DialogService.showDailog(context, Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
    }



    /**
     * The second step of the chain; it is reached only after parseServerResponse has saved a
     * token.
     */
    private void GetEmployeeInfo() {

        if (new NetworkDetector(context).isConnectingToInternet()) {
            new EmployeeInfoAsyncTask().execute("");
        }
        else
            DialogService.showDailog(context, Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
    }



    /**
     * On status 200, saves the employee, device and name fields to preferences and then starts
     * device registration through initFCM. Any other status shows the server's error_description.
     * A missing key throws JSONException partway through, which leaves the preferences written
     * before it in place and shows the generic message. The status comes from the shared
     * Constant.STATUS_CODE, not from the response body.
     */
    private void parseEmployeeResponse(String response) {
        if(response!=null){
            try {
                UserPreference pref = new UserPreference(context);
                if (Constant.STATUS_CODE == 200){
                    JSONObject jsonObject = new JSONObject(response);
                    String deviceName = jsonObject.getString("deviceName");
                    int empId = jsonObject.getInt("empID");
                    pref.setEmpId(empId);

                    RememberPreference rememberPreference = new RememberPreference(context);
                    rememberPreference.setAccessId(jsonObject.getString("accessID"));
                    rememberPreference.setUserName(jsonObject.getString("userName"));

                    pref.setFirstName(jsonObject.getString("firstName"));
                    pref.setLastName(jsonObject.getString("lastName"));
                    pref.setDeviceName(deviceName);
                    pref.setDeviceID(jsonObject.getString("deviceID"));
                    pref.setDeviceToken(jsonObject.getString("deviceToken"));
                    // The same empId is saved as both the employee id and the main employee id.
                    pref.setMainEmpId(empId);

                    // A non-null password means a normal user login, so the credentials are kept
                    // locally through insertCred. The admin path can pass a null password and
                    // instead only sets the admin flag.
                    if(password != null){
                        new UserPreference(context).setAdminLoggedIn(false);
                        new DatabaseHandler(context).insertCred(jsonObject.getString("userName"), password, jsonObject.getString("accessID"), jsonObject.getString("firstName"), jsonObject.getString("lastName"));
                    }else{
                        new UserPreference(context).setAdminLoggedIn(true);
                    }

                    initFCM();

                }else{
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    String errorDesc = jsonObject.getString("error_description");
                    if (_userId != null)
                        _userId.requestFocus();
                    DialogService.showDailog(context, Constant.ALERT_TITLE,""+errorDesc);
                }
            } catch (JSONException json_excep) {
                DialogService.showDailog(context, Constant.ALERT_TITLE, Constant.UNEXP_MSG);
                Log.i(LOG_TAG, "JSONException while parsing response :"+json_excep);
            }
        }
    }




    private boolean isDeviceRegistered(String device_id) {
        return device_id!=null && device_id.equalsIgnoreCase(DeviceUtil.getDeviceId(context));
    }



    /**
     * On status 200, saves the token, its type, its expiry and the user's ids, then fetches
     * employee info. On failure with reLogin false, deletes this user's stored credentials, clears
     * the form and shows the server's error. On failure with reLogin true, it does nothing at all.
     */
    private void parseServerResponse(String response, boolean reLogin) {
        if(response!=null){
            try{
                if(Constant.STATUS_CODE == 200){
                    JSONObject jsonObject = new JSONObject(response);
                    String access_token = jsonObject.getString("access_token");
                    String token_type = jsonObject.getString("token_type");
                    long expires_in = jsonObject.getLong("expires_in");

                    UserPreference userPreference = new UserPreference(context);
                    userPreference.saveLoginAuth(""+access_token);
                    userPreference.setTokenType(""+token_type);
                    // expires_in is in seconds; for example, 3600 gives an expiry of now plus
                    // 3,600,000 ms.
                    userPreference.setExpiryDate(Calendar.getInstance().getTimeInMillis() + expires_in * 1000);
                    userPreference.setAccessId(accessId);
                    userPreference.setUserId(userId);

                    GetEmployeeInfo();
                }else if(reLogin == false){
                    // Removes the rejected user's stored credentials so they are not offered
                    // again.
                    if(userId != null)
                        new DatabaseHandler(context).deleteIndCred(userId);
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    String errorDesc = jsonObject.getString("error_description");

                    // These fields are not null-checked here; the code relies on reLogin being
                    // false only when the form fields were passed in.
                    _userId.setText("");
                    _password.setText("");
                    _userId.requestFocus();
                    DialogService.showDailog(context, Constant.ALERT_TITLE,""+errorDesc);
                }
            } catch (JSONException json_excep) {
                DialogService.showDailog(context, Constant.ALERT_TITLE, Constant.UNEXP_MSG);
                Log.i(LOG_TAG, "JSONException while parsing response :"+json_excep);
            }
        }
    }




    /**
     * Returns true only when the file opens read-only. On Android a missing database file makes
     * openDatabase throw SQLiteException, so the delete step is skipped when no database exists.
     * The handle is closed straight away, because only whether it opened matters.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = getDatabasePath("workpulse.sqlite").getPath();
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            Log.e("Error", "SQL EXCEPTION " + e.getMessage());
        }
        if (checkDB != null)
            checkDB.close();

        return checkDB != null;
    }


    /**
     * Shows a progress dialog, deletes local table data in the background when the database
     * exists, and then calls loginCompleted on the UI thread.
     */
    class DeleteOldDataTask extends AsyncTask<String, Void, String> {

        private Context context;
        private CustomProgress customProgress;


        public DeleteOldDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(context,"",false,false,null);
        }

        @Override
        protected String doInBackground(String... params) {

            if(checkDataBase()){
                DatabaseHandler dbHandler = new DatabaseHandler(context);
                dbHandler.deleteTableData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null){
                customProgress.dismiss();
                customProgress = null;
            }
            loginCompleted();
        }

    }

    /**
     * A subclass hook called on the UI thread as the final step of a successful chain, either from
     * setUpLoginData or after DeleteOldDataTask.
     */
    public abstract void loginCompleted();


    class UserLoginAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Despite its name, this holds the prebuilt request string from LoginUtil.
         */
        private String jsonObject;
        private boolean reLogin;
        private CustomProgress customProgress;


        public UserLoginAsyncTask(String jsonObject, boolean reLogin) {
            this.jsonObject = jsonObject;
            this.reLogin = reLogin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG, "Doing login..");

            customProgress = CustomProgress.show(context,"",false,false,null);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                APIPreference apiPreference = new APIPreference(context);
                ServerConnection connection = new ServerConnection(context);
                // Posts to the login base URL from getLoginAPIUrl, while the later steps use
                // getAPIUrl. Any exception is printed and leaves the response null.
                response = connection.makePostRequest1(apiPreference.getLoginAPIUrl() + Constant.USER_LOGIN_URL, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (customProgress != null){
                customProgress.dismiss();
                customProgress = null;
            }

            // A null result means the request threw or returned nothing, so the generic error
            // dialog is shown.
            if(result!=null)
                parseServerResponse(result, reLogin);
            else
                DialogService.showDailog(context, Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
        }

    }

    /**
     * Fetches employee info with the token saved by parseServerResponse and hands the result to
     * parseEmployeeResponse.
     */
    class EmployeeInfoAsyncTask extends AsyncTask<String, Void, String> {

        private CustomProgress customProgress;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG, "Getting employee info..");

            customProgress = CustomProgress.show(context,"",false,false,null);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                APIPreference apiPreference = new APIPreference(context);
                ServerConnection connection = new ServerConnection(context);

                // The Authorization value is the token type, a space, then the token; for example,
                // type "bearer" and token "xyz" give "bearer xyz". The app version goes in the
                // query string.
                response = connection.makeGetRequestWithoutRequestBody(apiPreference.getAPIUrl() + Constant.GET_EMPLOYEE_INFO_URL + "?appVersion=" + BuildConfig.VERSION_NAME,
                        new UserPreference(context).getTokenType() + " " + new UserPreference(context).getLoginAuth());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (customProgress != null){
                customProgress.dismiss();
                customProgress = null;
            }
            if(result!=null)
                parseEmployeeResponse(result);
            else
                DialogService.showDailog(context, Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
        }

    }





    /**
     * If Play services are unavailable, UserPreference is cleared, which drops the token saved
     * earlier in the chain, and an error is shown.
     */
    private void initFCM() {

        if (checkPlayServices()) {

            new DeviceRegistrationAsyncTask(context).execute("");

        } else {
            new UserPreference(context).clear();
            DialogService.showDailog(context, Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
        }
    }

    /**
     * Returns false whenever Play services are not ready. If the error is user-resolvable, it
     * shows Google's error dialog on this activity; otherwise it finishes this activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(LOG_TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Sends the FCM token and device details to the server, authorised with the saved token, and
     * passes the result to parseDeviceRegistrationResponse.
     */
    class DeviceRegistrationAsyncTask extends AsyncTask<String, Void, String> {

        private Context context;



        public DeviceRegistrationAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG, "Ragistering device..");
            // Assigns the outer class's customProgress, because this task declares no field of its
            // own.
            customProgress = CustomProgress.show(context,"",false,false,null);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                String token = FirebaseInstanceId.getInstance().getToken();

                // A null or empty token skips the request and leaves the response null.
                // onPostExecute then clears preferences and shows an error.
                if (token != null && token.length() > 0) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("deviceName", DeviceUtil.getDeviceModelName());
                    jsonObject.put("deviceID", DeviceUtil.getDeviceId(context));
                    jsonObject.put("token", ""+token);
                    jsonObject.put("deviceOS", "Android");
                    jsonObject.put("appVersion", BuildConfig.VERSION_NAME);

                    Log.i(LOG_TAG, "Request " + jsonObject.toString());
                    UserPreference userPreference = new UserPreference(context);
                    String authorizationToken = userPreference.getTokenType() + " " + userPreference.getLoginAuth();
                    APIPreference apiPreference = new APIPreference(context);
                    ServerConnection serverConnection = new ServerConnection(context);
                    response = serverConnection.makePostAuthRequest(apiPreference.getAPIUrl() + Constant.DEVICE_REGISTRATION_URL, jsonObject, authorizationToken);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgress != null){
                customProgress.dismiss();
                customProgress = null;
            }
            if(result!=null)
                parseDeviceRegistrationResponse(result);
            else{
                new UserPreference(context).clear();
                // The cast holds because initFCM passes the outer Activity context into this task.
                DialogService.showDailog((Activity) context, Constant.UNEXP_TITLE, Constant.UNEXP_MSG);
            }
        }

    }


    /**
     * On status 200, marks the login as done and moves on to setUpLoginData. Otherwise it drops
     * the saved token and its type, so the app is not left half logged in, and shows the server's
     * error_description.
     */
    private void parseDeviceRegistrationResponse(String response) {
        if(response!=null){
            UserPreference pref = new UserPreference(context);

            try {
                if (Constant.STATUS_CODE == 200){
                    pref.updateLogin(true);
                    setUpLoginData();
                }else{
                    pref.saveLoginAuth(null);
                    pref.setTokenType(null);

                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    String errorDesc = jsonObject.getString("error_description");

                    // A re-login from the sync has no form fields.
                    if (_userId != null) {
                        _userId.setText("");
                        _password.setText("");
                        _userId.requestFocus();
                    }
                    DialogService.showDailog(context, Constant.ALERT_TITLE,""+errorDesc);
                }
            } catch (JSONException json_excep) {
                DialogService.showDailog(context, Constant.ALERT_TITLE, Constant.UNEXP_MSG);
                Log.i(LOG_TAG, "JSONException while parsing response :"+json_excep);
            }
        }
    }

    /**
     * Saves the user name and access id for the login screen, along with the remember-me choice.
     * It then decides whether old local data must go before the chain finishes.
     */
    private void setUpLoginData() {

        RememberPreference pref = new RememberPreference(context);
        pref.setUserName(""+userId);
        pref.setAccessId(""+accessId);

        if(isRememberChecked){
            pref.setRememberMe(true);
        }else{
            pref.setRememberMe(false);
        }

        // When the stored user id differs from the employee id just saved by
        // parseEmployeeResponse, the local table data is deleted first, and that task calls
        // loginCompleted afterwards.
        if(new UserIdPreference(context).getUserId() != new UserPreference(context).getEmpId()){
            new DeleteOldDataTask(context).execute("");
        }else{
            loginCompleted();
        }
    }
}
