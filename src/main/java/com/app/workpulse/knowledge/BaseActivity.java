package com.app.workpulse.knowledge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.app.workpulse.knowledge.constant.Constant;

/**
 * Base for screens showing the offline banner; the banner is refreshed on every resume.
 */
public class BaseActivity extends Activity {

    /**
     * Static, so a single banner view is shared; only the one assigned last is updated. Its
     * screen clears it when destroyed.
     */
    public static TextView internet_error_text;
    private String TAG = getClass().getName();

    @Override
    protected void onResume() {
        super.onResume();
        changeInternetStatus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets this screen go, unless a newer screen has assigned its own banner since.
        if (internet_error_text != null && internet_error_text.getContext() == this) {
            internet_error_text = null;
        }
    }

    public void changeInternetStatus(Context context) {
        // Nothing happens until a screen assigns the banner. While offline it shakes on each
        // resume.
        if (internet_error_text != null) {
            if (Constant.isInternetConnected) {
                internet_error_text.setVisibility(View.GONE);
            } else {
                internet_error_text.setVisibility(View.VISIBLE);
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                internet_error_text.startAnimation(shake);
            }
        }
    }

}
