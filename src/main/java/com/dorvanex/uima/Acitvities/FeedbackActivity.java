/*
 * Presents three external apps as feedback channels, each shown as a row layout plus a button, and
 * on a tap either opens the app or sends the user to a store listing. onCreate binds the views,
 * labels the buttons through setButtonText, then puts a listener on both the row and the button of
 * every entry, so either one runs the same action. setButtonText stores the appInstalledOrNot
 * results in the boolean fields and picks the open or install label for each button. onRestart
 * reruns it, so the labels follow changes made while the user was in another app.
 */
package com.dorvanex.uima.Acitvities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.R;

public class FeedbackActivity extends AppCompatActivity {
    /**
     * Each entry has a button and a row layout that share one click action, so changing a handler
     * means changing its twin as well.
     */
    private Button mButtonCOMS, mButtonCoachMitra, mButtonTwitter;
    /**
     * Written only by setButtonText and read only there to choose labels; the click handlers call
     * appInstalledOrNot again at tap time instead of reading these.
     */
    private boolean mIsCOMSInstalled, isCoachMitraInstalled, isTwitterInstalled;
    private LinearLayout mLayoutCOMS, mLayoutCoachMitra, mLayoutTwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mButtonCOMS = findViewById(R.id.btn_open_install_COMS);
        mLayoutCOMS = findViewById(R.id.rl_COMS);
        mLayoutCoachMitra = findViewById(R.id.rl_coachCleanLayout);
        mButtonCoachMitra = findViewById(R.id.btn_open_install_CoachMitra);
        mLayoutTwitter = findViewById(R.id.rl_twitterLayout);
        mButtonTwitter = findViewById(R.id.btn_open_install_Twitter);
        // Must come after the findViewById calls, because setButtonText writes straight into the
        // three buttons.
        setButtonText();

        mButtonCOMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry makes no local install check; it passes string resource ids, not
                // resolved strings, together with the false flag, to
                // AffiliatedServicesActivity.launchApp.
                AffiliatedServicesActivity.launchApp(R.string.package_coms, R.string.first_activity_coms, false, FeedbackActivity.this);
            }
        });
        mLayoutCOMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AffiliatedServicesActivity.launchApp(R.string.package_coms, R.string.first_activity_coms, false, FeedbackActivity.this);
            }
        });
        mButtonCoachMitra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so an app installed or removed after the label was set
                // still takes the matching branch.
                if (HelpingClass.appInstalledOrNot(getString(R.string.package_coachMitra), FeedbackActivity.this)) {
                    PackageManager manager = getApplicationContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage(getString(R.string.package_coachMitra));
                    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task instead of
                    // stacking it on this activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Taken when appInstalledOrNot returns false; the store step is left to
                    // HelpingClass.
                    HelpingClass.launchFromStore(getString(R.string.package_coachMitra), FeedbackActivity.this);
                }
            }
        });
        // Repeats the button's logic for the row, so both must stay in step.
        mLayoutCoachMitra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpingClass.appInstalledOrNot(getString(R.string.package_coachMitra), FeedbackActivity.this)) {
                    PackageManager manager = getApplicationContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage(getString(R.string.package_coachMitra));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    HelpingClass.launchFromStore(getString(R.string.package_coachMitra), FeedbackActivity.this);
                }
            }
        });

        // Same open-or-store pattern as the second entry, using the twitter package resource
        // instead.
        mButtonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpingClass.appInstalledOrNot(getString(R.string.package_twitter), FeedbackActivity.this)) {
                    PackageManager manager = getApplicationContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage(getString(R.string.package_twitter));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    HelpingClass.launchFromStore(getString(R.string.package_twitter), FeedbackActivity.this);
                }
            }
        });
        mLayoutTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpingClass.appInstalledOrNot(getString(R.string.package_twitter), FeedbackActivity.this)) {
                    PackageManager manager = getApplicationContext().getPackageManager();
                    Intent intent = manager.getLaunchIntentForPackage(getString(R.string.package_twitter));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    HelpingClass.launchFromStore(getString(R.string.package_twitter), FeedbackActivity.this);
                }
            }
        });
    }

    /**
     * Runs all three checks before labelling, so one call refreshes every field and button
     * together; repeat calls just overwrite the same values.
     */
    private void setButtonText() {
        mIsCOMSInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_coms), FeedbackActivity.this);
        isCoachMitraInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_coachMitra), this);
        isTwitterInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_twitter), this);
        if (mIsCOMSInstalled) {
            mButtonCOMS.setText(getString(R.string.open_text));
        } else {
            mButtonCOMS.setText(getString(R.string.install_text));
        }
        if (isCoachMitraInstalled) {
            mButtonCoachMitra.setText(getString(R.string.open_text));
        } else {
            mButtonCoachMitra.setText(getString(R.string.install_text));
        }
        if (isTwitterInstalled) {
            mButtonTwitter.setText(getString(R.string.open_text));
        } else {
            mButtonTwitter.setText(getString(R.string.install_text));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from a stopped state, for example after installing
        // from the store, so a label can switch from install to open.
        setButtonText();
    }
}
