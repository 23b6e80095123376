/*
 * Opens a page in an in-app WebView. The caller's TITLE extra goes into the header text, and the
 * URL extra is loaded with two extra headers: an Authorization header built from the stored token
 * type and token, and the API version header. The plain WebViewClient keeps links followed inside
 * the page in this view.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the page of the extra URL under the extra TITLE, with the same headers as the knowledge
 * screen.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("TITLE"));

        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a client, a tapped link would leave the app. The default client returns false
        // for every link, so the WebView loads it itself.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        UserPreference userPreference = new UserPreference(this);
        Map<String, String> headers = new HashMap<String, String>();
        // Token type and token are joined by one space. For example, a token type of Bearer gives
        // "Bearer " followed by the stored token.
        headers.put("Authorization", userPreference.getTokenType() + " " + userPreference.getLoginAuth());
        headers.put(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
        webView.loadUrl(getIntent().getStringExtra("URL"), headers);
    }
}
