/*
 * Screen that offers three companion apps and one web page. Each app has a button and a
 * surrounding row, and both are wired to launchApp with the same package string resource; the web
 * entry opens WebPageActivity through launchWebView. setButtonText asks
 * HelpingClass.appInstalledOrNot about each package, keeps the answers in the three flags and
 * labels each button as open or install. It runs once in onCreate after the buttons are looked up
 * and again in onRestart, so the labels catch up with an install done while the user was away.
 * launchApp checks installation again at click time instead of reading the cached flags.
 */
package com.dorvanex.uima.Acitvities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.R;

public class AffiliatedServicesActivity extends AppCompatActivity {

    /**
     * Install state per package from the last setButtonText run; only used to choose the button
     * labels.
     */
    private boolean mIsCateringInstalled;
    private boolean mIsTourismInstalled;
    private boolean mIsIRCTCAirInstalled;

    private Button mButtonCatering;
    private Button mButtonRR;
    private Button mButtonIRCTCTourism;
    private Button mButtonIRCTCAir;
    private RelativeLayout mRelativeLayoutRR;
    private RelativeLayout mRelativeLayoutCatering;
    private RelativeLayout mRelativeLayoutTourism;
    private RelativeLayout mRelativeLayoutIRCTCAir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_afl_services);

        /**find the button by its id**/
        mButtonCatering = findViewById(R.id.btn_open_install_Catering);
        mButtonRR = findViewById(R.id.btn_open_rr);
        mButtonIRCTCTourism = findViewById(R.id.btn_open_install_tourism);
        mButtonIRCTCAir = findViewById(R.id.btn_open_install_irctc_air);
        // Must come after the four button lookups above, because setButtonText writes into these
        // button fields and would find them unset if called earlier.
        setButtonText();

        /**find the Relative Layouts by their ids**/
        mRelativeLayoutCatering = findViewById(R.id.rl_IRCTC_Catering);
        mRelativeLayoutTourism = findViewById(R.id.rl_tourism);
        mRelativeLayoutIRCTCAir = findViewById(R.id.rl_IRCTC_Air);
        mRelativeLayoutRR = findViewById(R.id.rl_RR);

        /**Set onClick Listeners on buttons**/
        mButtonCatering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(R.string.package_catering, 0, true, AffiliatedServicesActivity.this);
            }
        });
        /**Set onClick Listeners on relative layout**/
        mRelativeLayoutCatering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(R.string.package_catering, 0, true, AffiliatedServicesActivity.this);
            }
        });

        /**Set onClick Listeners on buttons**/
        mButtonIRCTCTourism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(R.string.package_tourism, 0, true, AffiliatedServicesActivity.this);
            }
        });
        /**Set onClick Listeners on relative layout**/
        mRelativeLayoutTourism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(R.string.package_tourism, 0, true, AffiliatedServicesActivity.this);
            }
        });

        /**Set onClick Listeners on buttons**/
        mButtonIRCTCAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(R.string.package_air, 0, true, AffiliatedServicesActivity.this);
            }
        });
        /**Set onClick Listeners on relative layout**/
        mRelativeLayoutIRCTCAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(R.string.package_air, 0, true, AffiliatedServicesActivity.this);
            }
        });

        // The web entry has no install check; both views open the same URL resource.
        mButtonRR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWebView(R.string.url_rr, AffiliatedServicesActivity.this);
            }
        });
        mRelativeLayoutRR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWebView(R.string.url_rr, AffiliatedServicesActivity.this);
            }
        });

    }

    /**
     * Queries the package manager helper once per package, then picks the open_text or
     * install_text label for the matching button.
     */
    private void setButtonText() {
        mIsCateringInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_catering), this);
        mIsTourismInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_tourism), this);
        mIsIRCTCAirInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_air), this);

        if (mIsCateringInstalled)
            mButtonCatering.setText(getString(R.string.open_text));
        else
            mButtonCatering.setText(getString(R.string.install_text));

        if (mIsTourismInstalled)
            mButtonIRCTCTourism.setText(getString(R.string.open_text));
        else
            mButtonIRCTCTourism.setText(getString(R.string.install_text));

        if (mIsIRCTCAirInstalled)
            mButtonIRCTCAir.setText(getString(R.string.open_text));
        else
            mButtonIRCTCAir.setText(getString(R.string.install_text));

    }

    /**
     * Takes a string resource id, not a URL, and resolves it here; the resolved URL goes in as an
     * extra whose key name is itself the WEB_URL_KEY string resource.
     */
    public static void launchWebView(final int url, Context context) {
        Intent webIntent = new Intent(context, WebPageActivity.class);
        webIntent.putExtra(context.getString(R.string.WEB_URL_KEY), context.getString(url));
        context.startActivity(webIntent);
    }

    /**
     * packageName and launcherActivity are string resource ids. If the package is installed and
     * isHavingLauncherIcon is true, the package's launch intent is started in a new task with its
     * action set to the package name; with false, a bare intent whose action is the
     * launcherActivity string is started. If it is not installed, the package name goes to
     * HelpingClass.launchFromStore. Every call in this activity passes 0 and true, so the first
     * branch is the one taken.
     */
    public static void launchApp(int packageName, final int launcherActivity, final boolean isHavingLauncherIcon, Context context) {
        boolean isPackageInstalled = HelpingClass.appInstalledOrNot(context.getString(packageName), context);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getString(packageName));
        if (isPackageInstalled) {
            if (isHavingLauncherIcon) {
                // Needed because this static helper receives a plain Context, which need not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(context.getString(packageName));
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent().setAction(context.getString(launcherActivity)));
            }
        } else {
            HelpingClass.launchFromStore(context.getString(packageName), context);
        }
    }

    /**
     * Runs when the screen comes back from a stopped state, for example after returning from the
     * store or the launched app, so the labels are recomputed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setButtonText();
    }
}
