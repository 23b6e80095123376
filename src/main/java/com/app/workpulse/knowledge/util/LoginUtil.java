/*
 * Both builders return one form body for the password grant, in which every value goes through
 * encode. A character such as & or = in a password therefore cannot split a field: for example, "a
 * b&c" becomes "a+b%26c". The admin form adds the user's access id and user id after the admin's
 * own three fields. revokeAppToken is the only member that needs an instance or does network work.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the form-encoded token requests and revokes a token at logout.
 */
public class LoginUtil {

    public static String getLoginRequest(String userId, String password, String accessId) {
        return "grant_type=password&username=" + encode(userId) + "&password=" + encode(password)
                + "&accessId=" + encode(accessId);
    }

    public static String getAdminLoginRequest(String adminId, String adminPassword, String adminAccessId, String userAccessId, String userId) {
        return "grant_type=password&username=" + encode(adminId) + "&password=" + encode(adminPassword)
                + "&accessId=" + encode(adminAccessId) + "&userAccessId=" + encode(userAccessId)
                + "&userId=" + encode(userId);
    }

    private static String encode(String value) {
        try {
            // Null is sent as an empty value, so a missing field still appears as "password="
            // rather than "password=null".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the logout off the UI thread; its answer is not waited for.
     */
    public void revokeAppToken(final Context context, final String url, final String authHeader) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // An empty JSON body is posted; only the URL and the Authorization header
                    // carry the logout.
                    return new ServerConnection(context).makePostRequest(url, authHeader, new JSONObject());
                } catch (Exception e) {
                    // Any failure is printed and yields null, and the result of the task is not
                    // read.
                    e.printStackTrace();
                    return null;
                }
            }
        }.execute("");
    }
}
