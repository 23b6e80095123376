/*
 * Collects an email address, checks it locally, and posts it with the device time zone and app
 * version name to the forgot-password endpoint in a background task. The send button's handler
 * validates the field and calls performForgotPasswordAction, which builds the JSON body and URL
 * and starts ForgotPasswordAsyncTask only when a connection is reported. The task shows a progress
 * indicator while the request runs. It then reads the shared Constant.STATUS_CODE to choose
 * between a success dialog whose OK button closes this screen and the common error dialog.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.util.DateService;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.EmailUtil;
import com.app.workpulse.knowledge.util.NetworkDetector;
import com.app.workpulse.knowledge.util.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {

    private String TAG = getClass().getName();

    private Button _emailLink;
    private EditText _emailId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        _emailLink = (Button) findViewById(R.id.emailLink);
        // The listener reads _emailId, which is assigned only further down in onCreate. This works
        // because a click cannot arrive before onCreate returns, so keep that assignment inside
        // onCreate.
        _emailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Checks run in order: an empty field gets the required message, a non-empty but
                // badly formed one gets the valid-address message, and only a passing value
                // reaches the network call.
                if (_emailId.getText().toString().isEmpty()) {
                    DialogService.showDailog(ForgotPasswordActivity.this, Constant.ALERT_TITLE, "Email Id required");
                } else if (!EmailUtil.checkEmail(_emailId.getText().toString())) {
                    DialogService.showDailog(ForgotPasswordActivity.this, Constant.ALERT_TITLE, "Valid Email Id required");
                } else {
                    performForgotPasswordAction();
                }


            }
        });

        _emailId = (EditText) findViewById(R.id.emailId);

    }


    @Override
    public void onResume() {
        // Looked up before super.onResume so the field is already set when BaseActivity.onResume
        // runs.
        internet_error_text = (TextView) findViewById(R.id.internetMsg);
        super.onResume();
    }

    private void performForgotPasswordAction() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever keys
        // were put before the failure.
        try {
            jsonObject.put("timeZone", DateService.getDeviceTimeZone());
            jsonObject.put("appVersion", BuildConfig.VERSION_NAME);
            jsonObject.put("email", _emailId.getText().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        APIPreference apiPreference = new APIPreference(this);
        apiPreference.setAccessId("1112222222");

        StringBuilder sb = new StringBuilder();
        sb.append(new APIPreference(this).getAPIUrl() + Constant.FORGOT_PASSWORD_URL);

        String URL = sb.toString();

        // Without a connection no task is created and the standard network error dialog is shown
        // instead.
        if (new NetworkDetector(this).isConnectingToInternet()) {
            new ForgotPasswordAsyncTask(this, URL, jsonObject).execute("");
        } else {
            DialogService.showDailog(this, Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);

        }
    }



   /**
    * Unlike the DialogService helper, this dialog finishes the given activity when OK is pressed.
    * The message passes through Html.fromHtml, so the <br/> in the success text renders as a line
    * break. Touching outside only dismisses the dialog and leaves the activity open.
    */
   public static void showDailog(final Activity activity, String title, String msg){
        final Dialog dialog = new Dialog(activity,R.style.Base_Theme_AppCompat_Light_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);



        ((TextView)dialog.findViewById(R.id.title)).setText(""+title);
        ((TextView)dialog.findViewById(R.id.detail)).setText(Html.fromHtml(""+msg));

        ((Button)dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });


dialog.show();



    }


    /**
     * Declared as an inner class so onPostExecute can read _emailId from the enclosing activity
     * and name the address in the success text.
     */
    class ForgotPasswordAsyncTask extends AsyncTask<String, Void, String> {
        private String TAG = "ForgotPasswordAsyncTask";
        private CustomProgress customProgress;
        private Context context;
        private String URL;

        private JSONObject jsonObject;


        public ForgotPasswordAsyncTask(Context context, String URL, JSONObject jsonObject) {
            this.context = context;
            this.URL = URL;
            this.jsonObject = jsonObject;
            Log.i(TAG, "URL :Request  " + URL + "   " + jsonObject.toString());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgress = CustomProgress.show(context, "", false, false, null);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                ServerConnection serverConnection = new ServerConnection(context);
                // The authorization value is the stored token type and login auth joined by one
                // space, e.g. type Bearer and token abc give "Bearer abc".
                response = serverConnection.makePostRequest(URL
                        , new UserPreference(context).getTokenType() + " " + new UserPreference(context).getLoginAuth(), jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is printed and becomes a null result, which onPostExecute hands to
                // the error dialog when the status code is not 200.
                return null;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            customProgress.dismiss();

            // Success is decided by the shared static status code, not by the returned body;
            // result is not read on this branch.
            if (Constant.STATUS_CODE == 200) {
                showDailog( ((Activity) context),"Success!","A link has been mailed to '"+ _emailId.getText() +"'.<br/>Please use the link to reset your password and login again.");
            } else {
                // The cast to Activity holds because the task is only created in
                // performForgotPasswordAction with this activity as its context.
                DialogService.errorDialog(((Activity) context), result, Constant.STATUS_CODE);
            }
        }
    }



}
