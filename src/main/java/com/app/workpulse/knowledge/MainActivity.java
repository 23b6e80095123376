/*
 * Shows a knowledge page in a WebView and starts an app data sync. Every load carries an
 * Authorization header built from the stored token type and token, plus an API version header. The
 * URL field holds the current base page: it is replaced when a sync finishes for a new user or
 * when the inbox detail fragment closes, and isKnowledgeHost checks against it. A progress dialog
 * is shown when a page starts and dismissed when it finishes or the activity is destroyed.
 */
package com.app.workpulse.knowledge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.workpulse.libprogressbar.CustomProgress;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.UserPreference;
import com.app.workpulse.knowledge.service.DataSyncInterface;
import com.app.workpulse.knowledge.util.AnalyticsUtil;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.NetworkDetector;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivityMain implements BaseActivityMain.OnCloseInboxDetailFragment, DataSyncInterface {

    private String TAG = getClass().getName();

    private WebView webView;
    private CustomProgress customProgress;
    private String URL;
    private String QUIZ_ID;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_main);
        init();
        AnalyticsUtil.addEvent(this, Constant.EVENT_DASHBOARD);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    public void init(){
        // The mobile view exists only in the phone layout, so its presence locks the screen to
        // portrait.
        if(findViewById(R.id.mobile)!=null)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        URL = getKnowledgeUrl();
        webView = (WebView) findViewById(R.id.webView);
        TextView pageTite = (TextView) findViewById(R.id.textView1);
        pageTite.setText("Knowledge");

        // The page is loaded before the sync starts; dataSyncDone may replace it later.
        showHtmlData(URL);
        ActivitySyncService activitySyncService = new ActivitySyncService(this);
        activitySyncService.syncAppData(false,URL);

    }


    @Override
    public void onResume() {
        internet_error_text = (TextView) findViewById(R.id.internetMsg);
        super.onResume();

        if(Constant.FROM_SETTINGS){
            Constant.FROM_SETTINGS = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(customProgress != null){
            customProgress.dismiss();
            customProgress = null;
        }
    }

    @Override
    public void dataSyncDone(String url) {

        // Only a new user's page is switched to the URL from the sync; other users keep the
        // current page.
        if(new UserPreference(this).isNewUser()){
            URL=url;
            showHtmlData(url);
        }

    }

    private void showHtmlData(String url) {
        Log.i(TAG,"#####     "+url);
        webView.setWebViewClient(new MyWebviewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Clears the previous page before the new load: clearView before API 18, a blank page on
        // later versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        Map<String, String> headers = new HashMap<String, String>();
        UserPreference userPreference = new UserPreference(this);

        headers.put("Authorization", userPreference.getTokenType() + " " + userPreference.getLoginAuth());
        headers.put(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);

        // When offline, only a dialog is shown, and the WebView stays on the blank page.
        if(new NetworkDetector(this).isConnectingToInternet()) {
            webView.loadUrl(url, headers);
        }
        else
            DialogService.showDailog(this, Constant.ALERT_TITLE, Constant.NETWORK_ERROR_MESSAGE);
    }

    class MyWebviewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);

            if(customProgress != null){
                customProgress.dismiss();
                customProgress = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The null check keeps a single dialog open across redirects, where onPageStarted
            // fires more than once.
            if(customProgress == null)
                customProgress = CustomProgress.show(MainActivity.this,"",false,true,null);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links to other hosts return false, so the WebView loads them itself without the auth
            // headers. Same-host links are reloaded here with the headers attached.
            if (!isKnowledgeHost(url)) {
                return false;
            }

            UserPreference userPreference = new UserPreference(MainActivity.this);
            String authorizationToken = userPreference.getTokenType() + " " + userPreference.getLoginAuth();

            Map<String, String> headers = new HashMap<String, String>();
            headers.put(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
            headers.put("Authorization", authorizationToken);
            view.loadUrl(url, headers);

            return true;
        }

    }


    private boolean isKnowledgeHost(String url) {
        if (url == null || URL == null) {
            return false;
        }
        Uri base = Uri.parse(URL);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }


    @Override
    public void inboxDetailFragmentClosed(String url) {
        // Updating URL also moves the base that isKnowledgeHost checks against.
        URL = url;

        showHtmlData(url);

    }
}
