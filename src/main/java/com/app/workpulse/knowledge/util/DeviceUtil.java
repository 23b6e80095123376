/*
 * Static helpers report device details: the Android ID, a display name made from manufacturer and
 * model, and a number taken from the release string. An instance method returns the default
 * display's width and height in pixels. The ID and version helpers catch their failures and fall
 * back to "" and 0.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

public class DeviceUtil {

    static String TAG = "DeviceUtil";

    public static String getDeviceId(Context mContext){

        String androidId = "";
        try {
            // Concatenating with "" turns a null setting into the text "null"; an exception leaves
            // the result as "".
            androidId = "" + Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex){
            Log.e(TAG, "Device Id  "+ex.getMessage());
        }
        return androidId;
    }
    public static String getDeviceModelName(){

        String deviceModelName = "";
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix check avoids repeating the maker: manufacturer "abc" with
        // model "abc X1" gives "Abc X1", and with model "X1" gives "Abc X1".
        if (model.startsWith(manufacturer)) {
            deviceModelName = capitalize(model);
        } else {
            deviceModelName = capitalize(manufacturer) + " " + model;
        }

        return deviceModelName;
    }

    /**
     * Upper-cases only the first character; null or empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Get sdk version of android
    public static float getSDKVerison(){
        float api = 0;

        try {
            String apiStr=null;
            // Keeps at most the first two characters: "11" gives 11.0, "9" gives 9.0, and "8.1.0"
            // gives "8." and 8.0; non-numeric text leaves 0.
            apiStr= Build.VERSION.RELEASE.substring(0, Math.min(2, Build.VERSION.RELEASE.length()));
            api= new Float(""+apiStr);

        } catch (NumberFormatException e) {
            Log.e("", "error retriving api version"+e.getMessage());
        }

        return api;
    }


    /**
     * Returns a two-element list, width then height; API 13 and later read Display.getSize, and
     * older versions use the deprecated getWidth and getHeight.
     */
    public ArrayList<Integer> getDimenssions (Context context)
    {
        int width;
        int height;
        Point size = new Point();
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            w.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        }else
        {
            Display d = w.getDefaultDisplay();
            width = d.getWidth();
            height = d.getHeight();
        }
        ArrayList<Integer> list = new ArrayList<>();
        list.add(width);
        list.add(height);
        return list;
    }
}
