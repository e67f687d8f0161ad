/*
 * Loads the URL from the WEB_URL_KEY extra into a WebView while a non-cancelable progress dialog
 * is shown. MyWebViewClient closes the dialog once page progress reaches 100. Pressing back while
 * the dialog shows closes the dialog and finishes the activity. onDestroy closes it as well.
 */
package com.dorvanex.uima.Acitvities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvanex.uima.BuildConfig;
import com.dorvanex.uima.R;

public class WebPageActivity extends AppCompatActivity {

    private WebView mWebView;
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        WebView rrWebView = findViewById(R.id.rr_webView);
        mProgressDialog = new ProgressDialog(WebPageActivity.this);

        mProgressDialog.setMessage("Please wait Loading..."); // Setting Message
        mProgressDialog.show(); // Display Progress Dialog
        // Because the dialog can't be cancelled, back does not close it on its own; the key
        // listener below handles that case.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        WebSettings webSettings = rrWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        String url = getIntent().getStringExtra(getString(R.string.WEB_URL_KEY));

        if (url != null && url.equals(getString(R.string.url_kitchen_dhirsti))) {
            // The agent becomes the original agent string followed by " [ IntegratedApp /" plus
            // the version name and "]". The format adds the outer spaces.
            webSettings.setUserAgentString(String.format("%s [%s/%s]", webSettings.getUserAgentString(),
                    " IntegratedApp ", BuildConfig.VERSION_NAME));
        }

        rrWebView.loadUrl(url);
        // Despite its name, MyWebViewClient is a WebChromeClient; it only watches load progress to
        // close the dialog.
        rrWebView.setWebChromeClient(new MyWebViewClient());

        //progressDialog Cant dismiss while back pressed so put below code.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back both closes the dialog and leaves the screen, so the user is not left on a
                // half-loaded page.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    finish();
                }
                // Returning true for every key means that no key reaches the dialog's own handling
                // while it shows.
                return true;
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps its window from outliving the activity if it is destroyed
        // mid-load.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private class MyWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The dialog closes on the first report of 100 or more; the isShowing check makes any
            // later report do nothing.
            if (newProgress >= 100) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
        }
    }
}
