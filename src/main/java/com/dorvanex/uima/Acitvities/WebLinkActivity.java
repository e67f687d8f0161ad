/*
 * Loads one of three fixed pages in a WebView, chosen by the integer "position" extra. JavaScript,
 * content access, DOM storage and safe browsing are turned on. Links the user follows open inside
 * the same WebView.
 */
package com.dorvanex.uima.Acitvities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvanex.uima.R;

public class WebLinkActivity extends AppCompatActivity {


    private WebView webView;
    /**
     * 0, 1 and 2 each select a page in the switch below.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_web_link);

        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            position = 0;
        } else {
            // getInt also returns 0 when the "position" key is absent, so that case gets the first
            // page too.
            position = extras.getInt("position");
        }

        webView = findViewById(R.id.webView1);
        //enable javascript
        webView.getSettings().setJavaScriptEnabled(true);
        //To access Audio & Video Content
        webView.getSettings().setAllowContentAccess(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);

        //set custom webview client
        webView.setWebViewClient( new VideoWebViewClient());
        //enable safe browsing
        webView.getSettings().setSafeBrowsingEnabled(true);

        //set webviewclient to enter all urls inside the same webview
        webView.setWebViewClient(
                new WebViewClient(){
                    // This second setWebViewClient call replaces the VideoWebViewClient set just
                    // above, so this client is the one in effect. Both load the link in place and
                    // return true.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, String url) {

                        v.loadUrl(url);
                        return true;

                    }});

        // Any other position leaves the WebView blank.
        switch (position) {
            case 0:
                webView.loadUrl("https://www.dashboard.example/raildrishti/mobilesite/kitchenNew.jsp");
                break;
            case 1:
                webView.loadUrl("https://www.dashboard.example/raildrishti/StnDtl.jsp?stncode=NDLS&stnname=NEW%20DELHI");
                break;
            case 2:
                webView.loadUrl("http://www.works.example/eDrishti/Works.jsp");
                break;
        }
    }

}
