/*
 * Handles FCM token refreshes. Each non-null token is saved, and when login is already done it is
 * sent to the server at once. The payload and endpoint match the device registration step of the
 * login chain, so the server keeps the current token. The request uses the token type and token
 * saved in UserPreference as its Authorization header.
 */
package com.app.workpulse.knowledge;

import android.util.Log;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.util.DeviceUtil;
import com.app.workpulse.knowledge.util.ServerConnection;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token can be null; in that case nothing is saved or sent.
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        if(refreshedToken!=null){
            // Save fcm token
            new UserPreference(this).saveFCMToken(refreshedToken);

            // If login already done send token to server
            if(new UserPreference(this).isLoginDone()){
                // Before login, the token is only saved; the login chain sends its own token
                // during device registration.
                sendRegistrationToServer(refreshedToken);
            }
        }
    }

    /**
     * Registers the device with the given FCM token on the server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        // Runs on the thread that called onTokenRefresh, and the call is synchronous.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("deviceName", DeviceUtil.getDeviceModelName());
            jsonObject.put("deviceID", DeviceUtil.getDeviceId(this));
            jsonObject.put("token", ""+token);
            jsonObject.put("deviceOS", "Android");
            jsonObject.put("appVersion", BuildConfig.VERSION_NAME);

            Log.i(TAG, "Request " + jsonObject.toString());
            UserPreference userPreference = new UserPreference(this);
            // The value is the token type, a space, then the token, the same format the rest of
            // the app uses.
            String authorizationToken = userPreference.getTokenType() + " " + userPreference.getLoginAuth();
            APIPreference apiPreference = new APIPreference(this);
            ServerConnection serverConnection = new ServerConnection(this);
            // The server response is ignored, and any failure is only printed, so a failed send is
            // not retried here.
            serverConnection.makePostAuthRequest(apiPreference.getAPIUrl() + Constant.DEVICE_REGISTRATION_URL, jsonObject, authorizationToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
