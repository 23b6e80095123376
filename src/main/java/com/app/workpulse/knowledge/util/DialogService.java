/*
 * Shows the app's dialogs and performs logout; every dialog except the logout confirmation uses
 * the alert_dialog layout with a title, a detail text and an OK button. The session-expired, error
 * and logout-confirmation dialogs lead to logoutTask. That method revokes the token with the
 * stored auth header, marks the user logged out and restarts at SignInActivity in a fresh task.
 * Two static fields hold dialogs across calls: alertDialog for the logout confirmation and
 * Constant.errorDialog for errors, so only one of each is on screen at a time.
 */
package com.app.workpulse.knowledge.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.workpulse.knowledge.R;
import com.app.workpulse.knowledge.SignInActivity;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.APIPreference;
import com.app.workpulse.knowledge.preference.RememberPreference;
import com.app.workpulse.knowledge.preference.UserPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogService {

  /**
   * Latest logout confirmation; logoutConformationDialog dismisses it if it is still showing
   * before building a new one.
   */
  static   AlertDialog alertDialog;

    /**
     * Plain message dialog: OK or a tap outside only closes it, and "" + turns a null title or
     * detail into the text "null".
     */
    public static void showDailog(final Activity activity, String title, String detail){

        final Dialog dialog = new Dialog(activity);
        // The window's default background is made transparent, so only what the layout draws is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        TextView textTitle= (TextView) dialog.findViewById(R.id.title);
        textTitle.setText("" + title);

        TextView textDetail= (TextView) dialog.findViewById(R.id.detail);
        textDetail.setText("" + detail);

        Button ok = (Button) dialog.findViewById(R.id.ok);
        // if ok button is clicked, close the custom dialog
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * OK closes the dialog and logs out, but a tap outside closes it without logging out because
     * canceled-on-touch-outside is enabled.
     */
    public static void showUnAuthorizedUserDialog(final Activity activity){

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        TextView textTitle= (TextView) dialog.findViewById(R.id.title);
        textTitle.setText("Session expired");

        TextView textDetail= (TextView) dialog.findViewById(R.id.detail);
        textDetail.setText("" + Constant.ANAUTHORIZED_USER);


        Button ok = (Button) dialog.findViewById(R.id.ok);
        // if ok button is clicked, close the custom dialog and log out
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
                logoutTask(activity);

            }
        });
        dialog.show();
    }

    /**
     * Fixed inactive-user text; OK only closes the dialog, with no logout.
     */
    public static void inActiveUserDialog(final Activity activity){

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCanceledOnTouchOutside(true);

        TextView textTitle= (TextView) dialog.findViewById(R.id.title);
        textTitle.setText("Inactive User");

        TextView textDetail= (TextView) dialog.findViewById(R.id.detail);
        textDetail.setText("You can't login with inactive user.");


        Button ok = (Button) dialog.findViewById(R.id.ok);
        // if ok button is clicked, close the custom dialog
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    public static void errorDialog(final Activity activity, String   errorDetail , int statusCode){
        boolean showDialog = false;
        // True when no error dialog exists or the last one is no longer showing; while one is
        // showing, the call does nothing.
        if ((Constant.errorDialog != null && Constant.errorDialog.isShowing()== false) || Constant.errorDialog == null){
            showDialog = true;
        }
        if (showDialog == true) {
            String message = Constant.UNEXP_MSG;
            String title = "Error!!";

            // A 401 always uses the session-expired text and ignores errorDetail.
            if (statusCode == 401) {
                message = Constant.ANAUTHORIZED_USER;
                title = "Session expired";

            }else {
                if (errorDetail != null) {
                    try {
                        JSONObject json = new JSONObject(errorDetail);
                        // Invalid JSON or a missing "message" key throws JSONException and leaves
                        // Constant.UNEXP_MSG in place.
                        message = json.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty message, such as {"message":""}, shows no dialog at all.
            if (message != null && !message.isEmpty()) {
                Constant.errorDialog = new Dialog(activity);
                Constant.errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                Constant.errorDialog.setContentView(R.layout.alert_dialog);
                Constant.errorDialog.setCanceledOnTouchOutside(true);

                TextView textTitle = (TextView) Constant.errorDialog.findViewById(R.id.title);
                textTitle.setText(title);

                TextView textDetail = (TextView) Constant.errorDialog.findViewById(R.id.detail);
                textDetail.setText("" + message);

                Button ok = (Button) Constant.errorDialog.findViewById(R.id.ok);
                // if ok button is clicked, close the custom dialog and log out
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close dialog
                        Constant.errorDialog.dismiss();
                        // OK logs out for every error shown here, not only for a 401; a tap
                        // outside closes the dialog without logging out.
                        logoutTask(activity);

                    }
                });
                Constant.errorDialog.show();
            }
        }
    }

    /**
     * setCancelable(false) means back or a tap outside cannot dismiss it; No closes it and Yes
     * runs logoutTask.
     */
    public static void logoutConformationDialog( final Activity activity, String title , String message) {
        if(alertDialog !=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        AlertDialog.Builder  dlgAlert  = new AlertDialog.Builder(activity);
        dlgAlert.setTitle(""+title);
        dlgAlert.setMessage(""+message)
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logoutTask(activity);

                    }
                });
        alertDialog = dlgAlert.create();
        alertDialog.show();


    }

    public static void logoutTask(final Activity activity) {

        Constant.FROM_SETTINGS = false;

        RememberPreference rPreference = new RememberPreference(activity);
        // Remembered user name and access id survive logout only when remember-me is set;
        // otherwise they are blanked and remember-me is turned off.
        if (!rPreference.isRemembered()) {
            rPreference.setUserName("");
            rPreference.setAccessId("");
            rPreference.setRememberMe(false);
        }

        UserPreference userPreference = new UserPreference(activity);

        // The header is the token type and the token joined by one space, and both are read before
        // logoutDone is called below.
        String authHeader = userPreference.getTokenType() + " " + userPreference.getLoginAuth();
        LoginUtil loginUtil = new LoginUtil();

        APIPreference apiPreference = new APIPreference(activity);
        // The logout endpoint is the stored API base URL followed by Constant.USER_LOGOUT_URL.
        String URL = apiPreference.getAPIUrl() + Constant.USER_LOGOUT_URL;

        // Revoke Token
        loginUtil.revokeAppToken(activity.getApplicationContext(), URL, authHeader);

        //Logout done
        userPreference.logoutDone();

        //Go to login page
        Intent intent = new Intent(activity, SignInActivity.class);

        // NEW_TASK with CLEAR_TASK starts SignInActivity as the only activity of a fresh task, so
        // back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(intent);

        activity.finish();

    }


}
