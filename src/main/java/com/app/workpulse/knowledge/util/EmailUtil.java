/*
 * Checks a string against Android's email pattern; null gives false instead of throwing.
 */
package com.app.workpulse.knowledge.util;

import android.util.Patterns;

public class EmailUtil {

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
