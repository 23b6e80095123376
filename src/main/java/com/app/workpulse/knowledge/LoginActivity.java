/*
 * Signs a user in, either from typed credentials or straight away from credentials passed as
 * extras. It delegates the login itself to the inherited loginUserAction and continues to
 * MainActivity when loginCompleted runs. onCreate always runs init first, so the view fields and
 * the remember-me box exist before any login call reads them. Holding the logo drives a one-second
 * Timer that opens the admin PIN dialog, and AdminLoginFragment reports back through loginAdmin.
 * Back navigation depends on the isNew extra.
 */
package com.app.workpulse.knowledge;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.RememberPreference;
import com.app.workpulse.knowledge.preference.UserIdPreference;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.util.AnalyticsUtil;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.KeyboardUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends LoginService implements View.OnClickListener, AdminLoginFragment.AdminLoginInterface {
    String userId;
    private String TAG = "LoginActivity";
    private EditText _userId;
    private EditText _password;
    private EditText _accessId;

    private Button _signInButton;

    private Button _forgotPassword;
    private CheckBox _rememberMe;
    private ImageView _logo;
    private int timeCounter;

    private boolean isNew;
    private TimerTask task;
    private Timer timer;

    private int NO_OF_SECONDS = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        Bundle extras = getIntent().getExtras();
        String password = null;
        String accessId = null;


        // With no extras, isNew stays false and userId stays null, so the manual form is shown and
        // a back press opens LoggedInUserActivity.
        if (extras != null) {
            isNew = extras.getBoolean("isNew");
            userId= extras.getString("userId");
            password= extras.getString("password");
            accessId= extras.getString("accessId");

        }
        // A passed user id longer than one character triggers an immediate login. Remembered
        // values are not loaded then, so the fields are not prefilled and the remember flag is
        // whatever state the checkbox has in the layout.
        if(userId!=null && userId.length()>1){
            init(false);
            loginUserAction(this, false, userId, password, accessId, _rememberMe.isChecked(), _userId, _password, _accessId);
        }else {
            init(true);
        }
    }

    @Override
    public void loginAdmin(String adminId, String adminPassword, String adminAccessId, String userAccessId, String userId) {
        // Admin path: the target user is logged in with a null password, and the admin id,
        // password and access id are passed along as the last three arguments.
        loginUserAction(this, false, userId, null, userAccessId, _rememberMe.isChecked(), _userId, _password, _accessId, adminId, adminPassword, adminAccessId);
    }

    @Override
    public void onResume() {
        // Looked up before super.onResume so the field is already set when BaseActivity.onResume
        // runs.
        internet_error_text = (TextView) findViewById(R.id.internetMsg);
        super.onResume();
    }



    private void init(boolean isLoadRemembers) {

        // Portrait is locked only when the portrait layout variant was inflated; otherwise
        // orientation is left to the system.
        if (findViewById(R.id.loginPort) != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }


        _userId = (EditText) findViewById(R.id.userId);
        _password = (EditText) findViewById(R.id.password);
        _accessId = (EditText) findViewById(R.id.accessId);
        _rememberMe = (CheckBox) findViewById(R.id.rememberMe);
        _signInButton = (Button) findViewById(R.id.loginButton);
        _forgotPassword = (Button) findViewById(R.id.forgotPassword);
        _logo = (ImageView) findViewById(R.id.logo);


       if (isLoadRemembers){

           RememberPreference rememberPreference = new RememberPreference(this);
           // The saved user name and access id are restored only when remember-me was set, and
           // each is skipped if null. The checkbox mirrors the saved flag.
           if (rememberPreference.isRemembered()) {
               if (rememberPreference.getUserName() != null) {
                   _userId.setText(rememberPreference.getUserName());
               }

               if (rememberPreference.getAccessId() != null) {
                   _accessId.setText(rememberPreference.getAccessId() + "");

               }


               _rememberMe.setChecked(true);
           } else {
               _rememberMe.setChecked(false);
           }
       }




        setListner();
    }

    private void setListner() {
        _signInButton.setOnClickListener(this);
        _forgotPassword.setOnClickListener(this);
        // Holding the logo for a few seconds opens the admin PIN dialog
        _logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    // A new press cancels any running timer before starting a fresh one, so a
                    // second press does not leave an earlier timer counting.
                    case MotionEvent.ACTION_DOWN:
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();

                        }
                        startTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            timeCounter = 0;
                        }
                        break;
                }

                // Returning true consumes the gesture. That is needed for the logo to receive the
                // later UP and CANCEL events that stop the timer.
                return true;
            }
        });
    }


    /**
     * The task runs at once and then every 1000 ms, posting each tick to the UI thread. Counting
     * starts with the immediate tick, so with NO_OF_SECONDS at 5 the fifth tick, about four
     * seconds after the press, hides the keyboard, shows AdminPinFragment and cancels the timer.
     * Releasing earlier cancels the timer and resets the count.
     */
    public void startTimer() {
        timeCounter = 0;
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        timeCounter = timeCounter + 1;
                        if (timeCounter == NO_OF_SECONDS) {
                            timeCounter = 0;
                            KeyboardUtil.hideActivityKeyboard(LoginActivity.this);
                            FragmentManager utilityFragmentManager = LoginActivity.this.getFragmentManager();

                            AdminPinFragment adminPinFragment = AdminPinFragment.newInstance();
                            adminPinFragment.show(utilityFragmentManager, "AdminPinFragment");


                            if (timer != null) {
                                timer.cancel();
                                timer.purge();

                            }
                        }
                    }
                });
            }
        };
        this.task = doAsynchronousTask;
        timer.scheduleAtFixedRate(doAsynchronousTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton) {
            performLoginAction();
        } else if (v.getId() == R.id.forgotPassword) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        }
    }



    /**
     * Fields are checked in the order user id, password, access id, and only the first empty one
     * is reported.
     */
    private void performLoginAction() {


        if (_userId.getText().toString().isEmpty()) {
            DialogService.showDailog(this, this.getResources().getString(R.string.ALERT),
                    this.getResources().getString(R.string.LOGIN_VALIDATION_MSG_USERNAME));
        } else if (_password.getText().toString().isEmpty()) {
            DialogService.showDailog(this, this.getResources().getString(R.string.ALERT),
                    this.getResources().getString(R.string.LOGIN_VALIDATION_MSG_PASSWORD));
        } else if (_accessId.getText().toString().isEmpty()) {
            DialogService.showDailog(this, this.getResources().getString(R.string.ALERT),
                    this.getResources().getString(R.string.LOGIN_VALIDATION_MSG_ACCESS_ID));
        }else {

            loginUserAction(this, false, _userId.getText().toString(), _password.getText().toString(),
                    _accessId.getText().toString(), _rememberMe.isChecked(), _userId, _password, _accessId);



        }

    }


    /**
     * Records the login event, copies the employee id from UserPreference into UserIdPreference,
     * then opens MainActivity with FROM_LOGIN set and closes the login screen.
     */
    @Override
    public void loginCompleted() {
        AnalyticsUtil.addEvent(this, Constant.EVENT_LOGIN);
        new UserIdPreference(LoginActivity.this).setUserId(new UserPreference(LoginActivity.this).getEmpId());

        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("FROM_LOGIN", true);
        startActivity(intent);

        LoginActivity.this.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no tick posts work to this activity after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // When not started as new, back leads to the saved-users list instead of only closing this
        // screen.
        if (!isNew) {
            startActivity(new Intent(this, LoggedInUserActivity.class));
            finish();
        } else {
            finish();
        }
        super.onBackPressed();

    }

}
