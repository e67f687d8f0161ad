/*
 * Checks the Register and Forgot password links of the login screen. Each link opens a dialog for
 * picking PRS or UTS. When the chosen app is installed and handles the action, the pick starts
 * that app's screen by action. Otherwise it shows a dialog whose positive button opens the store
 * page for that app. A new login screen is started before each test, and install marks packages as
 * present, so each test reaches the case it names.
 */
package com.dorvanex.uima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Register and Forgot password on the login screen open the chosen app's screen, or the store. */
@RunWith(RobolectricTestRunner.class)
public class RegisterForgotPasswordTest {

    private FirstLoginActivity activity;

    @Before
    public void openLoginScreen() {
        activity = TestSupport.start(FirstLoginActivity.class, new Intent(TestSupport.app(), FirstLoginActivity.class));
    }

    /** Clicks Register or Forgot password, then the service in the dialog that opens. */
    private void pick(int link, int service) {
        activity.findViewById(link).performClick();
        // The picker dialog appears only after the click is handled, so the test waits until a
        // dialog is showing.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(service).performClick();
        // It then waits until the picker closes or another dialog, such as the not-installed one,
        // replaces it as the latest.
        TestSupport.await(() -> !dialog.isShowing() || ShadowDialog.getLatestDialog() != dialog);
    }

    private Intent started() {
        Intent intent = TestSupport.nextStarted(activity);
        // A null intent means nothing was started, which fails here with a clear cause.
        assertNotNull(intent);
        return intent;
    }

    private void assertStoreOpensFor(int packageName) {
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        // The install or update dialog's positive button leads to the store; idling runs what the
        // click posted before the started intent is read.
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a view of the details page for the package name held in the given
        // string resource.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getString(packageName), store.getDataString());
    }

    @Test
    public void registerOpensUtsRegistrationOrTheStoreForPrs() {
        // Only UTS is installed, so the UTS pick starts its registration action while the PRS pick
        // offers the store.
        TestSupport.install(activity.getString(R.string.package_uts));
        pick(R.id.tv_register, R.id.btn_pick_uts);
        assertEquals(activity.getString(R.string.package_uts_registration_activity), started().getAction());

        pick(R.id.tv_register, R.id.btn_pick_prs);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_app_not_installed),
                ((TextView) install.findViewById(android.R.id.message)).getText().toString());
        assertStoreOpensFor(R.string.package_PRS);
    }

    @Test
    public void forgotPasswordOpensThePickedAppsScreen() {
        TestSupport.install(activity.getString(R.string.package_PRS));
        TestSupport.install(activity.getString(R.string.package_uts));
        pick(R.id.tv_forgot_password, R.id.btn_pick_prs);
        Intent prs = started();
        assertEquals(activity.getString(R.string.package_PRS_ForgotPassword_activity), prs.getAction());
        // The PRS forgot-password intent carries the ima flag set to true.
        assertTrue(prs.getBooleanExtra("ima", false));

        pick(R.id.tv_forgot_password, R.id.btn_pick_uts);
        assertEquals(activity.getString(R.string.package_uts_forgotPassword_activity), started().getAction());
    }

    @Test
    public void installedButOutdatedAppOffersTheStore() {
        TestSupport.install(activity.getString(R.string.package_uts));
        // With checkActivities(true), starting an action that no activity handles fails, so the
        // installed app counts as outdated and the not-updated dialog shows; it is switched off
        // before the store intent, which would otherwise fail the same way.
        shadowOf(TestSupport.app()).checkActivities(true);
        pick(R.id.tv_register, R.id.btn_pick_uts);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_app_not_updated),
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        shadowOf(TestSupport.app()).checkActivities(false);
        assertStoreOpensFor(R.string.package_uts);
    }
}
