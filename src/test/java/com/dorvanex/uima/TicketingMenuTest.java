/*
 * Tests `MainMenuActivity`, reached as login screen → `MainActivity` with a `loginData` extra →
 * "book ticket". Its UTS and PRS entries should start the other apps through intents that carry
 * keys from `Variable` and `Config`. When the user is signed in to only one app, the entry for the
 * other opens a login dialog. The server then links the two users, and a PIN is registered. Error
 * results, error replies and the device-change OTP path are driven by calling the menu's reply
 * handlers directly. A test that needs the network keeps its `SignInServer` in `server`, which the
 * `@After` method stops.
 */
package com.dorvanex.uima;

import static com.dorvanex.uima.TestSupport.PASSWORD;
import static com.dorvanex.uima.TestSupport.PRS_USER;
import static com.dorvanex.uima.TestSupport.UTS_MOBILE;
import static com.dorvanex.uima.TestSupport.app;
import static com.dorvanex.uima.TestSupport.await;
import static com.dorvanex.uima.TestSupport.awaitStarted;
import static com.dorvanex.uima.TestSupport.enterPins;
import static com.dorvanex.uima.TestSupport.install;
import static com.dorvanex.uima.TestSupport.nextStarted;
import static com.dorvanex.uima.TestSupport.press;
import static com.dorvanex.uima.TestSupport.rememberPin;
import static com.dorvanex.uima.TestSupport.signIn;
import static com.dorvanex.uima.TestSupport.signInWithPin;
import static com.dorvanex.uima.TestSupport.start;
import static com.dorvanex.uima.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivity;
import com.dorvanex.uima.Acitvities.MainMenuActivity;
import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Fragments.LoginFragment;
import com.dorvanex.uima.Fragments.PinValidationFragment;
import com.dorvanex.uima.Fragments.RegisterPinFragment;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.Helpingclasses.Variable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.SignInServer;

/** The ticketing menu opens the ticketing apps signed in, signs in through dialogs, answers the replies. */
@RunWith(RobolectricTestRunner.class)
public class TicketingMenuTest {

    /**
     * This reply is passed straight to `infoSuccessResponse` by two tests, so no server has to
     * produce it. Its `respMessage` is the text the dialog must show.
     */
    private static final String MISMATCH = "{\"respCode\":30052,\"respMessage\":\"Device changed, verify with OTP\"}";

    /**
     * This stays null in tests that use no network. `otpErrorRepliesShowTheirMessages` sets it
     * back to null after stopping the server itself, so `stop()` does not stop it twice.
     */
    private SignInServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The stand-in with the users, but no link between them yet. */
    private static SignInServer unlinkedServer() throws IOException {
        // This server matches `TestSupport.startServer` but has no `link` call. Signing in to the
        // second app through the menu must therefore create the link, which
        // `signInThroughTheDialog` checks with `linkedMobile`. The port comes from the same
        // property with the same default, so only one server can run at a time.
        return new SignInServer(Integer.getInteger("standin.port", 18443), Variable.key, Variable.value)
                .addPrsUser(PRS_USER, PASSWORD)
                .addUtsUser(UTS_MOBILE, PASSWORD)
                .start();
    }

    /** Signs in to UTS on the login screen; gives the login data the home screen gets. */
    private static String signInUts() {
        // `awaitStarted` keeps running the main looper for up to 20 seconds, because the sign-in
        // answer comes back from a background thread. The `loginData` extra it returns is what the
        // next screen receives.
        FirstLoginActivity login = start(FirstLoginActivity.class, new Intent(app(), FirstLoginActivity.class));
        signIn(login.getWindow().getDecorView(), UTS_MOBILE, PASSWORD);
        return awaitStarted(login).getStringExtra("loginData");
    }

    /** The menu, opened from the menu screen's "book ticket" entry. */
    private static MainMenuActivity menu(String loginData) {
        // `menu(null)` starts the home screen without login data. Tests that only drive the reply
        // handlers or the not-installed path use it this way.
        MainActivity home = start(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("loginData", loginData));
        // The click only records the started intent in the shadow, so the menu activity is built
        // from that intent by hand.
        home.findViewById(R.id.book_ticket).performClick();
        return start(MainMenuActivity.class, nextStarted(home));
    }

    private static DialogFragment dialog(MainMenuActivity menu, Class<? extends Fragment> type) {
        // The dialog fragment is looked up by a tag equal to its class's full name. Its view is
        // created on a later looper turn, so the wait checks both the fragment and its view before
        // the cast.
        await(() -> menu.getSupportFragmentManager().findFragmentByTag(type.getName()) != null
                && menu.getSupportFragmentManager().findFragmentByTag(type.getName()).getView() != null);
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** Signs in through the menu's login dialog: the server links the two users, and the reminder says so. */
    private void signInThroughTheDialog(MainMenuActivity menu, String user) {
        // The same check serves both directions. Whether the dialog signs in the PRS user or the
        // UTS mobile, the server must afterwards map `PRS_USER` to `UTS_MOBILE`. The positive
        // button then dismisses the reminder.
        signIn(dialog(menu, LoginFragment.class).getView(), user, PASSWORD);
        await(() -> app().getString(R.string.text_credential_alert).equals(latestMessage()));
        assertEquals(UTS_MOBILE, server.linkedMobile(PRS_USER));
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Under the UTS login, the PRS entry: the login dialog, then the PIN; gives the PRS app's intent. */
    private Intent signInToPrsThroughTheMenu(MainMenuActivity menu) {
        // The steps must run in this order: open the login dialog, sign in, register PIN 1234
        // twice, then confirm and let 1.5 s pass. Only then does the menu start the PRS app for a
        // result with `REQUEST_CODE_PRS_LOGIN_ACTIVITY`.
        menu.findViewById(R.id.rl_PRS).performClick();
        signInThroughTheDialog(menu, PRS_USER);
        enterPins(dialog(menu, RegisterPinFragment.class).getView(), "1234", "1234");
        rememberPin();
        assertEquals(MainMenuActivity.REQUEST_CODE_PRS_LOGIN_ACTIVITY, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        return nextStarted(menu);
    }

    /** The PRS app answers with an error: its message as a toast, and the login screen in place of the menu. */
    private static void assertErrorResultSignsOut(MainMenuActivity menu, Intent prs, String error) {
        // The result is `RESULT_OK`, yet it carries an `error` extra. The menu must still show
        // that text as a toast, open the login screen and finish itself.
        shadowOf(menu).receiveResult(prs, Activity.RESULT_OK, new Intent().putExtra("error", error));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(FirstLoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    /**
     * `getLatestAlertDialog` returns the newest dialog ever shown, not only a visible one. If none
     * was shown, the call fails with a NullPointerException.
     */
    private static CharSequence latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    private static void assertSignedIn(Intent intent, int action) {
        assertEquals(app().getString(action), intent.getAction());
        assertEquals(app().getString(R.string.package_uts), intent.getPackage());
        // `ekey` is checked for null first. Without that check, a missing extra would equal an
        // unset key and pass.
        assertNotNull(Variable.ekey);
        assertEquals(Variable.ekey, intent.getStringExtra("ekey"));
        assertEquals(UTS_MOBILE, intent.getStringExtra("mob"));
        assertEquals(Variable.tvalue, intent.getStringExtra("tvalue"));
        assertEquals(Variable.tsecret, intent.getStringExtra("tsecret"));
        assertEquals("IMA", intent.getStringExtra("callFrom"));
    }

    @Test
    public void utsEntryOpensTheUtsAppSignedIn() throws Exception {
        // The UTS package is installed because without it the entry shows the not-installed dialog
        // instead, as the next test shows.
        server = startServer();
        install(app().getString(R.string.package_uts));
        String loginData = signInUts();
        MainMenuActivity menu = menu(loginData);
        menu.findViewById(R.id.rl_UTS).performClick();

        Intent uts = nextStarted(menu);
        assertSignedIn(uts, R.string.package_uts_login_activity);
        // After a direct UTS sign-in, `FResult` carries the login data unchanged.
        assertEquals(loginData, uts.getStringExtra("FResult"));
    }

    @Test
    public void utsEntryAsksForTheAppOrTheNetwork() {
        // Nothing is installed here, so the click shows the install dialog. Confirming it opens an
        // `ACTION_VIEW` intent whose `id` query parameter is the UTS package name.
        MainMenuActivity menu = menu(null);
        menu.findViewById(R.id.rl_UTS).performClick();
        assertEquals("App is not installed, please install!!", latestMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent store = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app().getString(R.string.package_uts), store.getData().getQueryParameter("id"));

        // Clearing the active network changes the next click's outcome to the no-internet toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.rl_UTS).performClick();
        assertEquals(app().getString(R.string.text_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prsEntryOpensThePrsAppAndAnErrorResultSignsOut() throws Exception {
        server = startServer();
        install(app().getString(R.string.package_PRS));
        // `signInWithPin` signs in to PRS and registers PIN 1234. The home intent it returns
        // supplies the menu's login data.
        MainMenuActivity menu = menu(signInWithPin("1234").getStringExtra("loginData"));
        menu.findViewById(R.id.rl_PRS).performClick();

        Intent prs = nextStarted(menu);
        assertEquals(MainMenuActivity.REQUEST_CODE_PRS_LOGIN_ACTIVITY, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        assertEquals(app().getString(R.string.package_PRS_LoginActivity), prs.getAction());
        // `contains` is used rather than equality, so the `token` extra may hold more than the
        // stored access token.
        assertTrue(prs.getStringExtra("token").contains(Config.retrievePRSAccessToken(app())));

        assertErrorResultSignsOut(menu, prs, "Session ended");
    }

    @Test
    public void prsEntryUnderUtsLoginSignsInLinksAndAsksForAPin() throws Exception {
        server = unlinkedServer();
        install(app().getString(R.string.package_PRS));
        MainMenuActivity menu = menu(signInUts());
        Intent prs = signInToPrsThroughTheMenu(menu);
        assertEquals(app().getString(R.string.package_PRS_LoginActivity), prs.getAction());
        assertEquals(PRS_USER, prs.getStringExtra("username"));
        assertTrue(prs.getStringExtra("token").contains(Config.retrievePRSAccessToken(app())));

        // Once a PIN is registered, a second click on the PRS entry shows the PIN dialog rather
        // than the login dialog.
        menu.findViewById(R.id.rl_PRS).performClick();
        assertTrue(dialog(menu, PinValidationFragment.class).getDialog().isShowing());
    }

    @Test
    public void linkAddedWithBothIdsIsStored() {
        DBHelper db = new DBHelper(app());
        // The argument order is mobile first, then PRS user. Looking up by `Variable.UTS` and the
        // mobile then gives back the PRS user.
        db.addIDtoLink(UTS_MOBILE, PRS_USER);
        assertEquals(PRS_USER, db.getUserID(Variable.UTS, UTS_MOBILE));
    }

    @Test
    public void prsAppErrorAfterTheMenusPinDialogSignsOut() throws Exception {
        server = unlinkedServer();
        install(app().getString(R.string.package_PRS));
        MainMenuActivity menu = menu(signInUts());
        signInToPrsThroughTheMenu(menu);
        // The PRS intent is awaited rather than read at once, because it appears only after the
        // PIN check has run on the looper.
        menu.findViewById(R.id.rl_PRS).performClick();
        View pin = dialog(menu, PinValidationFragment.class).getView();
        ((TextView) pin.findViewById(R.id.editText_valid_pin)).setText("1234");
        pin.findViewById(R.id.relativeLayout_login_layout).performClick();

        assertErrorResultSignsOut(menu, awaitStarted(menu), "Session ended, sign in again");
    }

    @Test
    public void utsEntryUnderPrsLoginSignsInAndStoresTheLink() throws Exception {
        server = unlinkedServer();
        install(app().getString(R.string.package_uts));
        // This is the reverse direction: signed in to PRS first, then the dialog signs in the UTS
        // mobile. The link must still end up as `PRS_USER` → `UTS_MOBILE`.
        MainMenuActivity menu = menu(signInWithPin("1234").getStringExtra("loginData"));
        menu.findViewById(R.id.rl_UTS).performClick();
        signInThroughTheDialog(menu, UTS_MOBILE);

        Intent uts = nextStarted(menu);
        assertSignedIn(uts, R.string.package_uts_login_activity);
        // Here `FResult` is only required to contain the mobile number, because it comes from the
        // dialog sign-in rather than the home screen's login data.
        assertTrue(uts.getStringExtra("FResult").contains(UTS_MOBILE));
    }

    @Test
    public void deviceMismatchReplyRequestsAnOtpAndOpensItsCheck() throws Exception {
        // `lastOtp` being non-null shows the OTP request reached the server before the UTS
        // OTP-validation activity was started.
        server = startServer();
        MainMenuActivity menu = menu(signInUts());
        menu.infoSuccessResponse(MISMATCH);
        assertEquals(app().getString(R.string.imei_mismatch_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("Device changed, verify with OTP", latestMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        Intent otp = awaitStarted(menu);
        assertNotNull(server.lastOtp(UTS_MOBILE));
        assertSignedIn(otp, R.string.package_uts_otpValidation_activity);
        assertEquals("IMA_OTP", otp.getStringExtra("OPT_CALL_IMA"));
    }

    @Test
    public void infoErrorRepliesLeaveTheMenu() {
        // reply, toast, IS_SESSION_EXPIRED of the login screen it opens (null: none opens)
        String[][] replies = {
                {"{\"isError\":true,\"errorCode\":498}", "Session Expired,Please login again..", "true"},
                {"{\"isError\":true,\"errorCode\":500}", "Error in connection.please try again later..", "false"},
                {"{\"isException\":true}", "Some issues..please try after some time", null},
                {"JSONException", "Some issues...please try after some time!", null}};
        // Each row builds a new menu, because every row leaves the previous menu finishing.
        for (String[] reply : replies) {
            MainMenuActivity menu = menu(null);
            menu.infoResponseError(reply[0]);
            assertEquals(reply[1], ShadowToast.getTextOfLatestToast());
            assertTrue(menu.isFinishing());
            Intent login = nextStarted(menu);
            // A null third column means no login screen may open. `String.valueOf` turns the
            // boolean extra, false when absent, into "true" or "false" for comparison.
            assertEquals(reply[2] == null, login == null);
            if (login != null) {
                assertEquals(FirstLoginActivity.class.getName(), login.getComponent().getClassName());
                assertEquals(reply[2], String.valueOf(login.getBooleanExtra("IS_SESSION_EXPIRED", false)));
            }
        }
    }

    @Test
    public void otpErrorRepliesShowTheirMessages() throws Exception {
        // A new server instance replaces the one that handled the sign-in. The OTP request that
        // follows must end in the connection-error toast.
        server = startServer();
        MainMenuActivity menu = menu(signInUts());
        server.stop();
        server = startServer();
        menu.infoSuccessResponse(MISMATCH);
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> "Error in connection.please try again later..".equals(ShadowToast.getTextOfLatestToast()));

        // With no server running, the request fails with the generic toast. Setting `server` to
        // null keeps `stop()` from stopping it again.
        server.stop();
        server = null;
        menu.infoSuccessResponse(MISMATCH);
        press(AlertDialog.BUTTON_POSITIVE);
        await(() -> "Some issues..please try after some time".equals(ShadowToast.getTextOfLatestToast()));

        // The OTP handlers use their own wording, for example the 498 toast ends in "!" where the
        // info handler's ends in "..". For another `respCode`, the change-device handler shows
        // `respMessage` in a dialog and keeps the menu open.
        menu.otpResponseError("{\"isError\":true,\"errorCode\":498}");
        assertEquals("Session Expired,Please login again!", ShadowToast.getTextOfLatestToast());
        menu.otpResponseError("JSONException");
        assertEquals("Some issues...please try after some time!", ShadowToast.getTextOfLatestToast());
        menu.otpResponseForChangeDevice("{\"respCode\":30001,\"respMessage\":\"Invalid User\"}");
        assertEquals("Invalid User", latestMessage());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void showUtsTicketOpensTheTicketOrAsksForAnUpdate() {
        String uts = app().getString(R.string.package_uts);
        String action = app().getString(R.string.package_uts_showTicket_activity);
        install(uts);
        // With `checkActivities(true)`, Robolectric throws `ActivityNotFoundException` when a
        // started intent matches no activity. Only the launcher is installed at first, so the
        // click ends in the update message and nothing is started.
        shadowOf(app()).checkActivities(true);
        MainMenuActivity menu = menu(null);
        View ticket = menu.findViewById(R.id.view_show_uts_ticket);
        ticket.performClick();
        assertEquals("Application is not updated, please update!", latestMessage());
        assertNull(nextStarted(menu));

        // Implicit intents resolve only to filters with `CATEGORY_DEFAULT`. Adding this activity
        // lets the second click start the show-ticket action with `withoutLogin` set.
        ComponentName shows = new ComponentName(uts, uts + ".ShowTicketActivity");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(shows);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(shows, filter);
        ticket.performClick();
        Intent shown = nextStarted(menu);
        assertEquals(action, shown.getAction());
        assertTrue(shown.getBooleanExtra("withoutLogin", false));
    }
}
