/*
 * Dialog that collects admin and user credentials and hands them to the host activity. onAttach
 * binds the host as AdminLoginInterface, onCreateView removes the title and picks a width fraction
 * by orientation, and onViewCreated wires the fields. createView sizes the window on each resume
 * and on each orientation change. Pressing login checks five fields in a fixed order and calls
 * loginAdmin only when none is empty; any other click just closes the dialog.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.workpulse.knowledge.util.DialogService;

public class AdminLoginFragment extends DialogFragment implements View.OnClickListener {

    EditText _adminId, _adminPassword, _adminAccessId, _userAccessId, _userId;
    private AdminLoginInterface adminLoginInterface;
    Button _login;
    /**
     * Share of the screen width the dialog takes: 0.97 in portrait and 0.45 in landscape.
     */
    private float radioValue = 0.97f;

    public static AdminLoginFragment newInstance() {
        AdminLoginFragment fragment = new AdminLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal has to come before the layout is inflated into the dialog, since Android
        // rejects requestFeature once content has been added to the window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            radioValue = 0.97f;
        } else {
            radioValue = 0.45f;
        }
        View rootView = inflater.inflate(R.layout.admin_login_fragment, container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the soft keyboard to be shown when the dialog appears, so the fields can be
        // typed into at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init(view);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait keep the previous fraction, and the
        // window is resized either way.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radioValue = 0.45f;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            radioValue = 0.97f;
        }
        createView();
    }


    @Override
    public void onResume() {
        // The size is applied again on every resume, so the dialog width always follows the
        // current fraction.
        createView();
        super.onResume();
    }

    private void createView() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Width is truncated to whole pixels, e.g. a 1080-pixel-wide portrait screen gives
        // (int)(1080 × 0.97) = 1047; height follows the content.
        int width = (int) (size.x * radioValue);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }


    private void init(View view) {
        ((LinearLayout) view.findViewById(R.id.cancel)).setOnClickListener(this);
        _userId = (EditText) view.findViewById(R.id.userId);
        _adminId = (EditText) view.findViewById(R.id.adminId);
        _adminId.setText("admin@company.example");
        _userAccessId = (EditText) view.findViewById(R.id.userAccessId);
        _adminAccessId = (EditText) view.findViewById(R.id.adminAccessId);
        _adminAccessId.setText("1234!#@$");
        _adminPassword = (EditText) view.findViewById(R.id.password);
        _login = (Button) view.findViewById(R.id.loginButton);
        setListner();
    }


    private void setListner() {
        _login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.loginButton) {
            // Checks run in field order and stop at the first empty field with an alert naming it;
            // text is not trimmed, so a field holding only spaces passes.
            if (_adminId.getText().toString().isEmpty()) {
                DialogService.showDailog(getActivity(), getResources().getString(R.string.ALERT), getResources().getString(R.string.ADMIN_ID_HINT) + " Required");
                return;
            }
            if (_adminPassword.getText().toString().isEmpty()) {
                DialogService.showDailog(getActivity(), getResources().getString(R.string.ALERT), getResources().getString(R.string.ADMIN_PASS_HINT) + " Required");
                return;
            }
            if (_adminAccessId.getText().toString().isEmpty()) {
                DialogService.showDailog(getActivity(), getResources().getString(R.string.ALERT), getResources().getString(R.string.ADMIN_ACCESS_HINT) + " Required");
                return;
            }
            if (_userAccessId.getText().toString().isEmpty()) {
                DialogService.showDailog(getActivity(), getResources().getString(R.string.ALERT), getResources().getString(R.string.USER_ACCESS_HINT) + " Required");
                return;
            }
            if (_userId.getText().toString().isEmpty()) {
                DialogService.showDailog(getActivity(), getResources().getString(R.string.ALERT), getResources().getString(R.string.USER_ID_HINT) + " Required");
                return;
            }
            // Values go out untrimmed in the interface's parameter order, and the dialog closes
            // straight after.
            adminLoginInterface.loginAdmin(_adminId.getText().toString(), _adminPassword.getText().toString(), _adminAccessId.getText().toString(), _userAccessId.getText().toString(), _userId.getText().toString());
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement AdminLoginInterface fails here, at attach time, not at
        // the first login click.
        try {
            this.adminLoginInterface = (AdminLoginInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AdminLoginInterface");
        }
    }

    /**
     * Implemented by the hosting activity; loginAdmin receives the five entered strings.
     */
    public interface AdminLoginInterface {
        void loginAdmin(String adminID, String password, String adminAccessID, String userAccessId, String userId);
    }
}
