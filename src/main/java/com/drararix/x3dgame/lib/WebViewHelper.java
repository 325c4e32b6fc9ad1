/*
 * An activity that owns one WebView for its whole life: onCreate builds and loads it,
 * onBackPressed walks its history, and onDestroy releases it. The view is created in code rather
 * than from a layout.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser opened by X3DGameActivity.OpenBowser: one WebView that loads the "url" extra.
 * Links followed in the page stay in this WebView.
 */
public class WebViewHelper extends Activity {
    private WebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        // The extra is read under the key "url" as given, so the caller must put the address under
        // exactly that key.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the browser.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
