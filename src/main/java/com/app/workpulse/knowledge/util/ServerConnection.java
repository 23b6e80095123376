/*
 * Sends JSON or form-encoded HTTP requests with the app's standard headers and returns the
 * response body as text. When the status is not 200 it reads the error stream instead, and it
 * returns null if any exception occurs. Each request method also writes the latest status into the
 * shared static Constant.STATUS_CODE, which the constructor resets to 200, so callers can inspect
 * it after a call. When a call ends without a 200 status, including one that fails before any
 * status arrives, its finally block passes the URL, method, body, status, error body and exception
 * text to initSupportCallAPI. That method posts them to a support endpoint on the same thread,
 * except that the form-encoded call skips the report when the server answers with an
 * "invalid_grant" error.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.util.Log;

import com.app.workpulse.knowledge.BuildConfig;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.APIPreference;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {

    private  String TAG = "UrlConnection";
    private Context context;
    /**
     * Static and not final, so changing either value alters the timeouts for every instance; 50000
     * ms means a stalled request can wait fifty seconds to connect and then fifty more on each
     * blocking read before failing.
     */
    static int timeoutSocket = 50000;
    static int timeoutConnection = 50000;
    /**
     * Prefixed to the exception text kept in error_str, which only reaches the log and the support
     * report.
     */
    private  String ExceptionPrefix = "Client Error : ";
    public ServerConnection(Context context) {
        this.context=context;
        // Resets the shared status to 200, so a value left by an earlier call on any instance does
        // not look like this request's result before it runs.
        Constant.STATUS_CODE=HttpURLConnection.HTTP_OK;
    }
    /**
     * Posts requestJson as UTF-8 JSON with an optional Authorization header. It returns the body,
     * the error body on a non-200 status, or null on any exception; the status itself comes back
     * only through Constant.STATUS_CODE.
     */
    public String makePostRequest(String url, String authToken, JSONObject requestJson) throws Exception {
        String response = "";
        String method = "";
        HttpURLConnection conn = null;
        String error_str = "";
        // Starts at 0 so that a failure before any response still counts as non-200 in the finally
        // block and is reported with httpStatus 0.
        int status_code = 0;
        String response_str = "";
        Log.d(this.TAG, "Request Json:-" + requestJson);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(timeoutConnection);
            conn.setReadTimeout(timeoutSocket);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
            // A null token leaves the header out entirely; any non-null string, even an empty one,
            // is sent as given.
            if (authToken != null) {
                conn.setRequestProperty("Authorization", authToken);
            }
            // Opening the output stream starts the connection, so a refused connection or connect
            // timeout throws here, before status_code is set.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(requestJson.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();
            // Blocks until the status line arrives, up to the read timeout.
            status_code = conn.getResponseCode();
            Constant.STATUS_CODE=status_code;
            // Only 200 counts as success here; every other code, 201 included, takes the
            // error-stream branch and is later reported to support.
            InputStream is = status_code==HttpURLConnection.HTTP_OK?conn.getInputStream():conn.getErrorStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer result = new StringBuffer();
            // readLine strips line terminators, so a body of "a\nb" is returned as "ab"; JSON text
            // stays parseable because whitespace between tokens is insignificant.
            while (true) {
                String line = rd.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
            rd.close();
            response = result.toString();
            // The body is kept for the report only on failure, so the support call carries the
            // server's error text but never a successful payload.
            if (status_code!=HttpURLConnection.HTTP_OK)
            {
                response_str = response;
            }
            Log.i(this.TAG, "Status ### " + status_code);
            // The finally block runs after this return value is fixed, so the support call below
            // delays the caller's result but cannot change it.
            return response;
        } catch (Exception e) {
            // The cause is appended as an object, so it prints as its toString or as "null".
            error_str = this.ExceptionPrefix + e.getMessage() + ": Cause : " + e.getCause();
            Log.e(this.TAG, "Exception " + error_str);
            return null;
        } finally {
            if (conn != null) {
                // The method name is read before disconnect so the report can say POST or GET.
                method = conn.getRequestMethod();
                conn.disconnect();
            }
            Log.d("Connection", url + " statusCode..." + status_code);
            // Failed requests are reported to the support endpoint
            if (status_code != HttpURLConnection.HTTP_OK) {
                // Uses the caller's own token, so a null token sends the report without
                // Authorization.
                initSupportCallAPI(url, status_code, authToken, response_str, error_str, requestJson.toString(),method);
            }
        }
    }
    /**
     * Follows the same flow as makePostRequest but sends a GET with no body, so the report's body
     * field is an empty string.
     */
    public String makeGetRequestWithoutRequestBody(String url,String authToken) throws Exception {
        String response = "";
        String method = "";
        HttpURLConnection conn = null;
        int status_code = 0;
        String response_str = "";
        Log.d(this.TAG, "Request URL:-" + url);
        String error_str = "";
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeoutConnection);
            conn.setReadTimeout(timeoutSocket);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
            if (authToken != null) {
                conn.setRequestProperty("Authorization", authToken);
            }
            // With no output stream opened, this is the call that makes the connection, so
            // connection errors surface here while status_code is still 0.
            status_code=conn.getResponseCode();
            Constant.STATUS_CODE=status_code;
            InputStream is = status_code==HttpURLConnection.HTTP_OK?conn.getInputStream():conn.getErrorStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer result = new StringBuffer();
            while (true) {
                String line = rd.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
            rd.close();
            response = result.toString();
            if (status_code!=HttpURLConnection.HTTP_OK)
            {
                response_str = response;
            }
            return response;
        } catch (Exception e) {
            error_str = this.ExceptionPrefix + e.getMessage() + ": Cause : " + e.getCause();
            Log.e(this.TAG, "Exception " + error_str);
            return null;
        } finally {
            if (conn != null) {
                method = conn.getRequestMethod();
                conn.disconnect();
            }
            Log.d("Connection", url + " statusCode..." + status_code);
            if (status_code != HttpURLConnection.HTTP_OK) {
                initSupportCallAPI(url, status_code, authToken, response_str, error_str, "",method);
            }
        }
    }
    /**
     * Posts a pre-encoded form string with only the Content-Type and API-version headers, with no
     * Accept, language or Authorization header, and follows the same return rules as the JSON
     * calls.
     */
    public String makePostRequest1(String url, String request) throws Exception {
        String response = "";
        String method = "";
        HttpURLConnection conn = null;
        String error_str = "";
        String response_str = "";
        int status_code = 0;
        Log.d(this.TAG, "Request :-" + request);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(timeoutConnection);
            conn.setReadTimeout(timeoutSocket);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so request must already be
            // ASCII text, as percent-encoded form data is.
            wr.writeBytes(request.toString());
            wr.flush();
            wr.close();
            status_code = conn.getResponseCode();
            Constant.STATUS_CODE=status_code;
            InputStream is = Constant.STATUS_CODE==HttpURLConnection.HTTP_OK?conn.getInputStream():conn.getErrorStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer result = new StringBuffer();
            while (true) {
                String line = rd.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
            rd.close();
            response = result.toString();
            Log.d(this.TAG, "Request URL:-" + url+" "+status_code);
            if (status_code!=HttpURLConnection.HTTP_OK)
            {
                response_str = response;
            }
            return response;
        } catch (Exception e) {
            error_str = this.ExceptionPrefix + e.getMessage() + ": Cause : " + e.getCause();
            Log.e(this.TAG, "Exception " + error_str);
            return null;
        } finally {
            if (conn != null) {
                method = conn.getRequestMethod();
                conn.disconnect();
            }
            Log.d("Connection", url + " statusCode..." + status_code);
            // An "invalid_grant" error is not reported to support
            if (status_code != HttpURLConnection.HTTP_OK) {
                // An empty or non-JSON error body is treated as an object with no "error" field, so
                // it is still reported.
                JSONObject errorJson;
                try {
                    errorJson = new JSONObject(response_str);
                } catch (JSONException e) {
                    errorJson = new JSONObject();
                }
                // Example: a 400 with {"error":"invalid_grant"} skips the report, while
                // {"error":"invalid_client"} or a plain-text 500 body is reported. A thrown
                // exception leaves response_str empty, so it is reported too.
                if (!errorJson.isNull("error")) {
                    if (!"invalid_grant".equalsIgnoreCase(errorJson.getString("error"))) {
                        // Passing "" rather than null means the support call still sets an
                        // Authorization header, an empty one, because only null is skipped there.
                        initSupportCallAPI(url, status_code, "", response_str, error_str, "",method);
                    }
                } else {
                    initSupportCallAPI(url, status_code, "", response_str, error_str, "",method);
                }
            }
        }
    }
    /**
     * Works the same as makePostRequest with the token as the last parameter; choosing the stream
     * before updating STATUS_CODE does not change the result.
     */
    public String makePostAuthRequest(String url, JSONObject jobj, String auth_token) throws Exception {
        String response = "";
        String method = "";
        HttpURLConnection conn = null;
        int status_code = 0;
        String response_str = "";
        Log.d(this.TAG, "Request Json:-" + jobj);
        String error_str = "";
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(timeoutConnection);
            conn.setReadTimeout(timeoutSocket);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
            if (auth_token != null) {
                conn.setRequestProperty("Authorization", auth_token);
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(jobj.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();
            status_code = conn.getResponseCode();
            InputStream is = status_code==HttpURLConnection.HTTP_OK?conn.getInputStream():conn.getErrorStream();
            Constant.STATUS_CODE=status_code;
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer result = new StringBuffer();
            while (true) {
                String line = rd.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
            rd.close();
            response = result.toString();
            if (status_code!=HttpURLConnection.HTTP_OK)
            {
                response_str = response;
            }
            return response;
        } catch (Exception e) {
            error_str = this.ExceptionPrefix + e.getMessage() + ": Cause : " + e.getCause();
            Log.e(this.TAG, "Exception " + error_str);
            return null;
        } finally {
            if (conn != null) {
                method = conn.getRequestMethod();
                conn.disconnect();
            }
            Log.d("Connection", url + " statusCode..." + status_code);
            if (status_code != HttpURLConnection.HTTP_OK) {
                initSupportCallAPI(url, status_code, auth_token, response_str, error_str, jobj.toString(),method);
            }
        }
    }
    // Sends the details of a failed request to the support e-mail endpoint
    private void initSupportCallAPI(final String request_url, int status_code, final String auth_token, final String response, final String error_msg, final String request,final String method) {
        // Builds an envelope with the app's identity and a nested body object holding the failure
        // details, then posts it with five-second timeouts so an unreachable support endpoint does
        // not hold up the original call for the fifty-second limits. Every exception is caught and
        // logged here, so a failed report never reaches the caller of a request method.
        HttpURLConnection conn = null;
        JSONObject jobj = new JSONObject();
        try {
            // A JSONException here only leaves later fields unset; the partial object is still
            // sent.
            try {
                jobj.put("client_secret", "YOUR_CLIENT_SECRET");
                jobj.put("device", "Android");
                jobj.put("appName", "WorkpulseKnowledge");
                jobj.put("appVersion", BuildConfig.VERSION_NAME);
                JSONObject json = new JSONObject();
                json.put("url",request_url);
                json.put("body",request);
                // Holds 0 when the original call failed before any response arrived.
                json.put("httpStatus",status_code);
                json.put("response",response);
                json.put("method",method);
                json.put("error",error_msg);
                jobj.put("body",json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(this.TAG, "Request JSON:-" + jobj);
            // The base URL is read from APIPreference on each report, so it follows whatever
            // server setting is stored at that moment.
            URL url = new URL(new APIPreference(context).getAPIUrl()+Constant.SUPPORT_CALL_API);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Language", "en-US");
            if (auth_token != null) {
                conn.setRequestProperty("Authorization", auth_token);
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(jobj.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();
            // getResponseCode sends the buffered body and waits for the reply; only the status is
            // logged and the reply body is never read.
            Log.d("Connection"," Support API "+" statusCode..."+conn.getResponseCode());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(this.TAG, "Message " + e.getMessage());
            Log.d(this.TAG, "LocalizedMessage " + e.getLocalizedMessage());
            Log.d(this.TAG, "Exception Cause " + e.getCause());
            Log.d(this.TAG, "StackTrace " + e.getStackTrace().toString());
        } finally {
            if (conn != null) {
                // Runs whether or not the report succeeded, releasing the connection in both
                // cases.
                conn.disconnect();
            }
        }
    }

}
