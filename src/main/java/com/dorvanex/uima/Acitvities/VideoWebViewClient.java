package com.dorvanex.uima.Acitvities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link navigation inside the WebView instead of handing it to another app.
 */
class VideoWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Load every link inside this same WebView.
        view.loadUrl(url);
        return true;
    }
}
