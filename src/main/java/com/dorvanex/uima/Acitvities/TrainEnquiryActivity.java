/*
 * Offers four entries: the NTES app, PNR, seat availability and fare enquiry. Each entry can be
 * reached from both its row layout and its button, and both run the same action. NTES goes through
 * AffiliatedServicesActivity.launchApp with the package and first-activity string ids. The other
 * three pass a URL string id to launchWebView. The NTES button label shows whether that package is
 * installed; it is worked out in onCreate and again in onRestart.
 */
package com.dorvanex.uima.Acitvities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.R;

public class TrainEnquiryActivity extends AppCompatActivity {

    private Button mButtonNTES, mButtonPNR, mButtonACC, mButtonFare;
    private RelativeLayout mRelativeLayoutNTES, mRelativeLayoutPNR, mRelativeLayoutACC, mRelativeLayoutFare;
    /**
     * Set again on each setButtonText call and read only there.
     */
    private boolean mIsNTESInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        mButtonNTES = findViewById(R.id.btn_open_install_ntes);
        mButtonPNR = findViewById(R.id.btn_open__pnr);
        mButtonACC = findViewById(R.id.btn_open__seat_avl);
        mButtonFare = findViewById(R.id.btn_open_fare_enq);

        // Must run after mButtonNTES is looked up, because it sets that button's text.
        setButtonText();

        mRelativeLayoutNTES = findViewById(R.id.rl_NTES);
        mRelativeLayoutPNR = findViewById(R.id.rl_PNR);
        mRelativeLayoutACC = findViewById(R.id.rl_seat_availability);
        mRelativeLayoutFare = findViewById(R.id.rl_fare);

        // The row and the button below make the same call, so a change to one should also be made
        // to the other.
        mRelativeLayoutNTES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffiliatedServicesActivity.launchApp(R.string.package_ntes, R.string.first_activity_ntes, false, TrainEnquiryActivity.this);
            }
        });
        mButtonNTES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffiliatedServicesActivity.launchApp(R.string.package_ntes, R.string.first_activity_ntes, false, TrainEnquiryActivity.this);
            }
        });

        mRelativeLayoutPNR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PNR row and button both open the page given by R.string.url_pnr.
                AffiliatedServicesActivity.launchWebView(R.string.url_pnr, TrainEnquiryActivity.this);
            }
        });
        mButtonPNR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffiliatedServicesActivity.launchWebView(R.string.url_pnr, TrainEnquiryActivity.this);
            }
        });

        mRelativeLayoutACC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seat availability uses R.string.url_acc for both the row and the button.
                AffiliatedServicesActivity.launchWebView(R.string.url_acc, TrainEnquiryActivity.this);
            }
        });
        mButtonACC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffiliatedServicesActivity.launchWebView(R.string.url_acc, TrainEnquiryActivity.this);
            }
        });

        mRelativeLayoutFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fare enquiry uses R.string.url_fare_enq for both the row and the button.
                AffiliatedServicesActivity.launchWebView(R.string.url_fare_enq, TrainEnquiryActivity.this);
            }
        });
        mButtonFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffiliatedServicesActivity.launchWebView(R.string.url_fare_enq, TrainEnquiryActivity.this);
            }
        });
    }

    /**
     * Runs when the user comes back to this stopped screen, such as after leaving to launch or
     * install the NTES app, so the label matches the current install state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setButtonText();
    }

    private void setButtonText() {
        // appInstalledOrNot is given the package name text, not the resource id.
        mIsNTESInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_ntes), this);
        if (mIsNTESInstalled)
            mButtonNTES.setText(getString(R.string.open_text));
        else
            mButtonNTES.setText(getString(R.string.install_text));
    }
}
