/*
 * Login entry screen that first forwards any notification payload in its intent to
 * NotificationActivity, then hosts either a PIN check or a login fragment. The choice depends on
 * the stored primary login type and on whether DBHelper's PIN table has rows. onNewIntent repeats
 * the forwarding for intents delivered to an instance that already exists.
 */
package com.dorvanex.uima.Acitvities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Fragments.LoginFragment;
import com.dorvanex.uima.Fragments.PinValidationFragment;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.R;

public class FirstLoginActivity extends BaseActivity {


    private static final String TAG = "IMA_LOG_MESSAGES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_login_layout);

        // Every extra is logged under TAG; a message key then forwards all extras to
        // NotificationActivity, but this method still goes on to add a login fragment.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Log.d(TAG, "Key: " + key + " Value: " + getIntent().getExtras().get(key));
            }
            if (getIntent().getExtras().containsKey("message")) {
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                Log.d("Notification: ", "Collecting data for Notification");
                notificationIntent.putExtras(getIntent());
                startActivity(notificationIntent);
            }
        }

        String loginType = Config.retrievePrimaryLoginType(getApplicationContext());

        // PinValidationFragment is used only when the type equals PRS_LOGIN and the PIN table has
        // rows; an empty or different type, or an empty table, falls back to LoginFragment.
        if (!TextUtils.isEmpty(loginType) && loginType.equals(Config.PRS_LOGIN)) {
            DBHelper dbHelper = new DBHelper(getApplicationContext());
            if (!dbHelper.isPINTableEmpty()) {

                PinValidationFragment fragment = new PinValidationFragment();
                addFragment(fragment);

            } else {

                LoginFragment fragment = new LoginFragment();
                addFragment(fragment);
            }
        } else {
            LoginFragment fragment = new LoginFragment();
            addFragment(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles intents delivered while this activity already exists; it forwards a message payload
     * as onCreate does, but it logs nothing and leaves the hosted fragment unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("message")) {
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                notificationIntent.putExtras(intent);
                startActivity(notificationIntent);
            }
        }
    }
}
