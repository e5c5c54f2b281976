/*
 * Shows one page in a full-screen WebView whose address is read once from the static sUrl in
 * onCreate, so sUrl must be set before the activity starts.
 */
package com.pellalix.channelsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面，显示sUrl
 */
public class GameWebActivity extends Activity {
    public static String sUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(sUrl);
    }
}
