/*
 * Robolectric tests for MainActivity's menu and its three sub-menus: TrainEnquiryActivity,
 * AffiliatedServicesActivity and FeedbackActivity. Clicks go through click(), which idles the main
 * looper and takes the next started intent. Back presses go through backTwice, which returns the
 * latest dialog. The rating tests depend on the "my_pref" shared preferences, so they clear them
 * and reset ShadowDialog between runs. APPS feeds both sub-menu app tests, so a row added there is
 * checked both installed and missing.
 */
package com.dorvanex.uima;

import static com.dorvanex.uima.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.dorvanex.uima.Acitvities.AffiliatedServicesActivity;
import com.dorvanex.uima.Acitvities.FeedbackActivity;
import com.dorvanex.uima.Acitvities.MainActivity;
import com.dorvanex.uima.Acitvities.MainMenuActivity;
import com.dorvanex.uima.Acitvities.TrainEnquiryActivity;
import com.dorvanex.uima.Acitvities.WebPageActivity;
import com.dorvanex.uima.Helpingclasses.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older menu with its rating dialog, and its three sub-menus. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MenusTest {

    /**
     * Sub-menu store links must be exactly this prefix plus the package, with no suffix after it,
     * unlike the home screen's expected links.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** The app rows of the sub-menus: screen, row, button, package, what opens it when installed. */
    private static final Object[][] APPS = {
            {TrainEnquiryActivity.class, R.id.rl_NTES, R.id.btn_open_install_ntes, "cris.icms.ntes.ima", "cris.icms.ntes.ima.NtesActivity"},
            {AffiliatedServicesActivity.class, R.id.rl_IRCTC_Catering, R.id.btn_open_install_Catering, "com.irctc.fot", null},
            {AffiliatedServicesActivity.class, R.id.rl_tourism, R.id.btn_open_install_tourism, "com.irctc.tourism_new", null},
            {AffiliatedServicesActivity.class, R.id.rl_IRCTC_Air, R.id.btn_open_install_irctc_air, "com.irctc.air", null},
            {FeedbackActivity.class, R.id.rl_COMS, R.id.btn_open_install_COMS, "com.dorvanex.coms", "com.dorvanex.coms.ComplaintActivity"},
            {FeedbackActivity.class, R.id.rl_coachCleanLayout, R.id.btn_open_install_CoachMitra, "in.org.cris.cmm.coachmitra", null},
            {FeedbackActivity.class, R.id.rl_twitterLayout, R.id.btn_open_install_Twitter, "com.twitter.android", null},
    };

    /**
     * Starts the given screen with a plain intent that carries no extras.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return TestSupport.start(type, new Intent(app(), type));
    }

    /**
     * Performs the click, idles so the posted work runs, then returns whatever nextStarted gives
     * for that activity.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.nextStarted(activity);
    }

    /**
     * Takes the id as an Object because the ids come from the untyped APPS and pages tables.
     */
    private static String label(Activity screen, Object id) {
        return ((Button) screen.findViewById((Integer) id)).getText().toString();
    }

    /**
     * Both presses come before idling, so the second press falls within the toast's double-back
     * window. The result is null when no dialog was shown since the last reset.
     */
    private static Dialog backTwice(MainActivity menu) {
        menu.onBackPressed();
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void secondOpeningShowsThePreviousLoginTime() {
        MainActivity first = start(MainActivity.class);
        // The first opening has no earlier login, so the prefix is absent from every shown text.
        assertFalse(TestSupport.shownTexts(first.getWindow().getDecorView()).toString().contains("Last app login"));
        // Read between the two starts, this is the time that the second screen must show as its
        // previous login.
        String previous = Config.getLastLoginTime(app());
        MainActivity second = start(MainActivity.class);
        assertTrue(TestSupport.shownTexts(second.getWindow().getDecorView()).contains("Last app login : " + previous));
    }

    @Test
    public void menuEntriesOpenTheirScreensAndLogoutCloses() {
        MainActivity menu = TestSupport.start(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("loginData", "{\"user\":\"rahul_k\"}"));
        Intent booking = click(menu, R.id.book_ticket);
        assertEquals(MainMenuActivity.class.getName(), booking.getComponent().getClassName());
        // The loginData extra must reach MainMenuActivity unchanged.
        assertEquals("{\"user\":\"rahul_k\"}", booking.getStringExtra("loginData"));
        assertEquals(TrainEnquiryActivity.class.getName(), click(menu, R.id.rl_train_enquiry).getComponent().getClassName());
        assertEquals(AffiliatedServicesActivity.class.getName(), click(menu, R.id.rl_services).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(menu, R.id.rl_feedback).getComponent().getClassName());
        click(menu, R.id.btn_log_out);
        // Logout must finish the menu; the intent click returns is ignored.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backTwiceAsksForARatingAndRateOpensTheStore() {
        MainActivity menu = start(MainActivity.class);
        menu.onBackPressed();
        // The first back press only shows the toast; no dialog may appear yet.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        menu.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btn_rate_5_star).performClick();
        Intent store = TestSupport.nextStarted(menu);
        // Five stars opens this app's own market listing, shows the thanks toast and closes the
        // dialog, while the menu stays open.
        assertEquals("market://details?id=com.dorvanex.uima", store.getDataString());
        assertEquals("Thank you for rating the app!", ShadowToast.getTextOfLatestToast());
        assertFalse(rating.isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void neverAndLaterCloseTheMenuAndSkipTheDialogAfterwards() {
        for (int button : new int[] {R.id.btn_never, R.id.btn_later}) {
            // Each button gets fresh preferences and dialog state, so the choice from the first
            // pass cannot affect the second.
            app().getSharedPreferences("my_pref", 0).edit().clear().commit();
            ShadowDialog.reset();
            MainActivity menu = start(MainActivity.class);
            backTwice(menu).findViewById(button).performClick();
            assertTrue(menu.isFinishing());
            ShadowDialog.reset();
            MainActivity again = start(MainActivity.class);
            // After Never or Later, a new menu finishes on the second back press without showing
            // any dialog.
            assertNull(backTwice(again));
            assertTrue(again.isFinishing());
        }
        // Later holds only on the day it was chosen.
        app().getSharedPreferences("my_pref", 0).edit().putString("rating_later_date", "2000-01-01").commit();
        assertTrue(backTwice(start(MainActivity.class)).isShowing());
    }

    @Test
    public void subMenusWithoutTheAppsOfferTheStoreAndOpenThePages() {
        for (Object[] app : APPS) {
            // The cast follows from the untyped table; entry 0 is always a sub-menu activity
            // class.
            Activity screen = start((Class<? extends Activity>) app[0]);
            // Nothing is installed in this test, so every row's button must read "Install".
            assertEquals("Install", label(screen, app[2]));
            // The row and its button must each lead to the same store link.
            for (int id : new int[] {(Integer) app[1], (Integer) app[2]}) {
                Intent store = click(screen, id);
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals(STORE + app[3], store.getDataString());
            }
        }
        // Rows hold the screen, row id, button id and the URL string resource that WebPageActivity
        // must receive.
        Object[][] pages = {
                {TrainEnquiryActivity.class, R.id.rl_PNR, R.id.btn_open__pnr, R.string.url_pnr},
                {TrainEnquiryActivity.class, R.id.rl_seat_availability, R.id.btn_open__seat_avl, R.string.url_acc},
                {TrainEnquiryActivity.class, R.id.rl_fare, R.id.btn_open_fare_enq, R.string.url_fare_enq},
                {AffiliatedServicesActivity.class, R.id.rl_RR, R.id.btn_open_rr, R.string.url_rr},
        };
        for (Object[] page : pages) {
            Activity screen = start((Class<? extends Activity>) page[0]);
            for (int id : new int[] {(Integer) page[1], (Integer) page[2]}) {
                Intent opened = click(screen, id);
                assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(screen.getString((Integer) page[3]), opened.getStringExtra("web_url"));
            }
        }
    }

    @Test
    public void subMenusWithTheAppsInstalledOpenThem() {
        for (Object[] app : APPS) {
            // Every package is installed before any screen starts, so each button must read
            // "Open".
            TestSupport.install((String) app[3]);
        }
        for (Object[] app : APPS) {
            Activity screen = start((Class<? extends Activity>) app[0]);
            assertEquals("Open", label(screen, app[2]));
            for (int id : new int[] {(Integer) app[1], (Integer) app[2]}) {
                Intent opened = click(screen, id);
                // A non-null entry 4 means the app is opened by that action. Otherwise it is
                // opened by package, with FLAG_ACTIVITY_NEW_TASK set.
                if (app[4] != null) {
                    assertEquals(app[4], opened.getAction());
                } else {
                    assertEquals(app[3], opened.getComponent().getPackageName());
                    assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                }
            }
        }
    }
}
