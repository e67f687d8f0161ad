package com.dorvanex.uima.Acitvities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Opens the first login screen with the extras it was started with (a tapped
 * notification's message among them), then finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, FirstLoginActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
