/*
 * PIN pad dialog that guards the way to the admin login dialog. Ten digit keys, a clear control
 * and a backspace control build the entry in selectedTaskValue and mirror it into the text field.
 * A TextWatcher on that field schedules a submission once six or more characters are present.
 * submit compares the entry with a fixed PIN: a match opens AdminLoginFragment and closes this
 * dialog, while a mismatch resets the entry and shows an alert. Window sizing uses the same
 * orientation-based width fraction as the admin login dialog.
 */
package com.app.workpulse.knowledge;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.NumberInputFilter;

public class AdminPinFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Entry typed so far; each key appends to it and then reads the field back, so it holds
     * whatever the input filter let through.
     */
    private String selectedTaskValue;
    /**
     * Dialog width as a share of screen width: 0.97 in portrait and 0.45 in landscape.
     */
    private float radioValue = 0.97f;

    public static AdminPinFragment newInstance() {
        AdminPinFragment fragment = new AdminPinFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal must precede inflation, because Android rejects requestFeature once the
        // window has content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            radioValue = 0.97f;
        } else {
            radioValue = 0.45f;
        }
        View rootView = inflater.inflate(R.layout.admin_pin_fragment, container);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait keep the previous fraction before the
        // window is resized.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radioValue = 0.45f;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            radioValue = 0.97f;
        }
        createView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init(view);
    }

    @Override
    public void onResume() {
        // The size is applied again on every resume, so the width follows the current orientation.
        createView();
        super.onResume();
    }

    private void createView() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Truncated to whole pixels, e.g. a 1920-pixel-wide landscape screen gives (int)(1920 ×
        // 0.45) = 864; height follows the content.
        int width = (int) (size.x * radioValue);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void init(View view) {
        ((LinearLayout) view.findViewById(R.id.cancel)).setOnClickListener(this);
        final EditText text = (EditText) view.findViewById(R.id.text);
        // Input passes through NumberInputFilter, so a digit that a key appends reaches the field
        // only as far as the filter allows.
        text.setFilters(new InputFilter[]{new NumberInputFilter(8, 4)});
        // Reset on each init, so a recreated view starts with an empty entry.
        selectedTaskValue = "";
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A trimmed length of six or more triggers submission; clearing the field later
                // fires this watcher again with an empty string, which does not submit.
                final String enteredData = editable.toString().trim();
                if (enteredData.length() >= 6) {
                    // Submission waits 300 ms on the UI thread, so the full entry stays visible
                    // briefly; the runnable clears the field and then checks the value captured
                    // when the watcher fired.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            text.setText("");
                            submit(enteredData);
                        }
                    }, 300);
                }
            }
        });
        ((TextView) view.findViewById(R.id.col0)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Concatenating the int onto the String appends a digit, e.g. "45" + 0 gives
                // "450"; without any entry the digit alone is shown.
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 0);
                } else {
                    text.setText(0 + "");
                }
                // Reading the field back, not keeping the concatenation, keeps the entry equal to
                // what the filter accepted.
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col1)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    // Same append-then-read-back pattern as key 0, here with digit 1; keys 2 to 9
                    // repeat it with their own digit.
                    text.setText(selectedTaskValue + 1);
                } else {
                    text.setText(1 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col2)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 2);
                } else {
                    text.setText(2 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col3)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 3);
                } else {
                    text.setText(3 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col4)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 4);
                } else {
                    text.setText(4 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col5)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 5);
                } else {
                    text.setText(5 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col6)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 6);
                } else {
                    text.setText(6 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col7)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 7);
                } else {
                    text.setText(7 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col8)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 8);
                } else {
                    text.setText(8 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((TextView) view.findViewById(R.id.col9)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + 9);
                } else {
                    text.setText(9 + "");
                }
                selectedTaskValue = text.getText().toString();
            }
        });
        ((LinearLayout) view.findViewById(R.id.cross)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clear empties both the field and the entry, since reading the emptied field back
                // gives "".
                text.setText("");
                selectedTaskValue = text.getText().toString();
            }
        });
        ((LinearLayout) view.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The guard avoids substring on an empty entry; otherwise one character is
                // dropped, e.g. "4509" becomes "450".
                if (selectedTaskValue.length() > 0) {
                    String newValue = selectedTaskValue.substring(0, selectedTaskValue.length() - 1);
                    text.setText(newValue + "");
                    selectedTaskValue = text.getText().toString();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the cancel layout is bound to this listener, so any click that reaches it closes
        // the dialog.
        dismiss();
    }

    private void submit(String adminPin) {
        // The entry is compared with a fixed literal; since the watcher fires at six or more
        // characters, an entry longer than that literal cannot match.
        if (("454090").equalsIgnoreCase(adminPin)) {
            // The login dialog is shown through this fragment's manager before this dialog
            // dismisses itself.
            FragmentManager fragmentManager = getFragmentManager();
            AdminLoginFragment fragment = AdminLoginFragment.newInstance();
            fragment.show(fragmentManager, "AdminLoginFragment");
            dismiss();
        } else {
            // Only the entry needs resetting here, because the delayed runnable cleared the field
            // before calling submit.
            selectedTaskValue="";
            DialogService.showDailog(getActivity(), Constant.ALERT_TITLE, Constant.WRONG_PIN);
        }
    }
}
