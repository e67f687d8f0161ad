/*
 * Robolectric tests for MainActivityNew's four RecyclerViews, WebPageActivity and WebLinkActivity.
 * Each test starts a screen through TestSupport.start. Items are tapped through item(), which
 * scrolls and idles the main looper so the view holder exists. The test then checks the intent
 * returned by TestSupport.nextStarted, the latest dialog, or the newest FirebaseAnalytics log
 * line. The APPS table feeds both the installed and the missing-app tests, so both walk the same
 * six entries.
 */
package com.dorvanex.uima;

import static com.dorvanex.uima.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Acitvities.WebLinkActivity;
import com.dorvanex.uima.Acitvities.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** The home screen's four lists, the web page and the web links. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The app items of the home screen: list, position, package, button name. */
    private static final Object[][] APPS = {
            {R.id.recyclerView_ticket, 0, "cris.org.in.ima.prs", "Reserved Ticketing"},
            {R.id.recyclerView_ticket, 1, "com.dorvanex.utsmobile", "Unreserved Ticketing"},
            {R.id.recyclerView_enquiry, 1, "cris.icms.ntes.ima", "NTES"},
            {R.id.recyclerView_services, 0, "com.irctc.air", "Air Ticket Booking"},
            {R.id.recyclerView_services, 1, "com.irctc.fot", "Food on Track"},
            {R.id.recyclerView_services, 2, "com.irctc.tourism_new", "Tour Booking"},
    };

    private MainActivityNew home() {
        // Each call starts a fresh screen, so a test that calls it once shares one screen across
        // all of its taps.
        return TestSupport.start(MainActivityNew.class, new Intent(app(), MainActivityNew.class));
    }

    /** Scrolls the list to the item and taps it, as a person would. */
    private static void tap(MainActivityNew home, int list, int position) {
        item(home.findViewById(list), position).performClick();
        // Idling runs the work the click posted, so the started intent or dialog exists before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the newest line with the FirebaseAnalytics tag is compared, so each tap must log before
     * the next check. Tapping Tour Booking, for example, expects "Logging event: button_clicked,
     * params: button_name=Tour Booking". With no lines logged, index -1 throws.
     */
    private static void assertLogged(String buttonName) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals("Logging event: button_clicked, params: button_name=" + buttonName, logs.get(logs.size() - 1).msg);
    }

    @Test
    public void listsShowTheirItemsWithTextsAndImages() {
        MainActivityNew home = home();
        // These three arrays are read in parallel: texts[i] and images[i] belong to lists[i].
        // texts[i].length sets both the expected item count and the positions checked, so the
        // enquiry list must have exactly 5 items, and adding an item means extending both rows.
        int[] lists = {R.id.recyclerView_ticket, R.id.recyclerView_enquiry, R.id.recyclerView_services, R.id.recyclerView_feedback};
        String[][] texts = {
                {"RESERVED TICKETING \nIRCTC", "UNRESERVED TICKETING \nUTS"},
                {"RAIL DRISHTI \nIRCTC KITCHENS", "TRAIN RUNNING \nNTES", "PNR ENQUIRY\nPNR",
                        "SEAT AVAILABILITY \nACCOMODATION", "FARE ENQUIRY\nFARE"},
                {"AIR TICKET BOOKING \nIRCTC AIR", "FOOD ON TRACK \nIRCTC CATERING", "TOUR BOOKING \nIRCTC TOURISM",
                        "BOOK RETIRE ROOM \nRETIRING ROOM"},
                {"COMPLAINTS/SUGGESTIONS \nRAIL MADAD"}};
        int[][] images = {
                {R.drawable.icon_irctc, R.drawable.icon_uts},
                {R.drawable.open_eye_yellow, R.drawable.icon_ntes, R.drawable.ic_pnr_enquiry, R.drawable.ic_seat1, R.drawable.ic_fare},
                {R.drawable.ic_airline, R.drawable.ic_catering, R.drawable.ic_tourism, R.drawable.icon_irctc},
                {R.drawable.ic_cmos}};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView recyclerView = home.findViewById(lists[i]);
            assertEquals(texts[i].length, recyclerView.getAdapter().getItemCount());
            for (int position = 0; position < texts[i].length; position++) {
                View item = item(recyclerView, position);
                assertEquals(texts[i][position], ((TextView) item.findViewById(R.id.name)).getText().toString());
                Drawable image = ((ImageView) item.findViewById(R.id.image)).getDrawable();
                // Compares the resource id the drawable was loaded from, not its pixels.
                assertEquals(images[i][position], shadowOf(image).getCreatedFromResId());
            }
        }
    }

    /** The item's view, once the list has scrolled to it. */
    private static View item(RecyclerView recyclerView, int position) {
        // scrollToPosition only requests a layout; idling 100 ms lets it run. Without it, an item
        // off screen, such as services position 3, has no view holder, and itemView throws on
        // null.
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void webItemsOpenTheirPagesAndAreLogged() {
        // Rows hold the list, position, URL string resource and logged button name. Enquiry
        // position 1 is missing here because it is the NTES app in APPS.
        Object[][] pages = {
                {R.id.recyclerView_enquiry, 0, R.string.url_kitchen_dhirsti, "Rail Drishti"},
                {R.id.recyclerView_enquiry, 2, R.string.url_pnr_enq, "PNR Enquiry"},
                {R.id.recyclerView_enquiry, 3, R.string.url_seat, "Seat Availability"},
                {R.id.recyclerView_enquiry, 4, R.string.url_enq, "Fare Enquiry"},
                {R.id.recyclerView_services, 3, R.string.url_book_retire, "Retiring Room"},
                {R.id.recyclerView_feedback, 0, R.string.url_rail_madad_rs, "Rail Madad"},
        };
        MainActivityNew home = home();
        for (Object[] page : pages) {
            // All taps reuse one screen, so each page's intent is taken by nextStarted before the
            // next tap.
            tap(home, (Integer) page[0], (Integer) page[1]);
            Intent opened = TestSupport.nextStarted(home);
            assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(home.getString((Integer) page[2]), opened.getStringExtra("web_url"));
            assertLogged((String) page[3]);
        }
    }

    @Test
    public void installedAppsOpen() {
        for (Object[] app : APPS) {
            // Every package is installed before the screen starts, and the screen is then started
            // only once.
            TestSupport.install((String) app[2]);
        }
        MainActivityNew home = home();
        for (Object[] app : APPS) {
            tap(home, (Integer) app[0], (Integer) app[1]);
            Intent opened = TestSupport.nextStarted(home);
            // An intent with a component is matched by its package, any other by its action.
            // startsWith lets an action prefixed by the package count as a match, and the target
            // is printed if the assertion fails.
            String target = opened.getComponent() != null ? opened.getComponent().getPackageName() : opened.getAction();
            assertTrue(target, target.startsWith((String) app[2]));
            assertLogged((String) app[3]);
        }
    }

    @Test
    public void missingAppsOfferTheStore() {
        // Nothing is installed in this test, so every APPS entry should bring up the not-installed
        // dialog.
        MainActivityNew home = home();
        for (Object[] app : APPS) {
            tap(home, (Integer) app[0], (Integer) app[1]);
            // The newest alert dialog is taken, so each pass checks the dialog from its own tap.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("App is not installed, please install!!", shadowOf(dialog).getMessage().toString());
            assertLogged((String) app[3]);
            // Pressing OK and idling starts the store intent. For "com.irctc.air" the data must
            // end in "details?id=com.irctc.air&hl=en_us".
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = TestSupport.nextStarted(home);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + app[2] + "&hl=en_us", store.getDataString());
        }
    }

    /**
     * Starts WebPageActivity with web_url set to the resolved string resource and returns its
     * rr_webView.
     */
    private static WebView webPage(int url) {
        return TestSupport.start(WebPageActivity.class, new Intent(app(), WebPageActivity.class)
                .putExtra("web_url", app().getString(url))).findViewById(R.id.rr_webView);
    }

    @Test
    public void webPageLoadsBehindTheDialogUntilDone() {
        WebView webView = webPage(R.string.url_pnr_enq);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.shownTexts(dialog.getWindow().getDecorView()).contains("Please wait Loading..."));
        // Robolectric does not really load pages, so the shadow's last requested URL stands in for
        // the load.
        assertEquals(app().getString(R.string.url_pnr_enq), shadowOf(webView).getLastLoadedUrl());
        // The PNR page keeps the default user agent; only the kitchen page gets the tag.
        assertFalse(webView.getSettings().getUserAgentString().contains("IntegratedApp"));
        // Progress 100 is fed straight to the screen's WebChromeClient, and that alone must close
        // the loading dialog.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void kitchenPageGetsTheTaggedUserAgent() {
        // The tag must be appended at the very end, after a leading space.
        assertTrue(webPage(R.string.url_kitchen_dhirsti).getSettings().getUserAgentString().endsWith(" [ IntegratedApp /2.6]"));
    }

    @Test
    public void webLinksLoadTheirPages() {
        // Expected pages for position extras 0, 1 and 2, in order.
        String[] pages = {"https://www.dashboard.example/raildrishti/mobilesite/kitchenNew.jsp",
                "https://www.dashboard.example/raildrishti/StnDtl.jsp?stncode=NDLS&stnname=NEW%20DELHI",
                "http://www.works.example/eDrishti/Works.jsp"};
        for (int position = 0; position < pages.length; position++) {
            assertEquals(pages[position], loaded(new Intent(app(), WebLinkActivity.class).putExtra("position", position)));
        }
        // With no "position" extra, the screen must load the same page as position 0.
        assertEquals(pages[0], loaded(new Intent(app(), WebLinkActivity.class)));
    }

    private static String loaded(Intent intent) {
        // Each call starts a new WebLinkActivity and reads the last URL its webView1 was asked to
        // load.
        WebView webView = TestSupport.start(WebLinkActivity.class, intent).findViewById(R.id.webView1);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
