/*
 * Drives the PIN flow of the login activity under Robolectric against a sign-in server that setUp
 * starts and tearDown stops, so each test gets a fresh server. The helpers build on one another.
 * loginScreen starts the activity. registerPinScreen signs in to PRS on it and waits for the
 * register form. pinScreen first stores a PIN, so the activity opens on the PIN validation
 * fragment instead. The tests then enter PINs, answer dialogs, and check the PIN table, the saved
 * login type and token, and the intent started next.
 */
package com.dorvanex.uima;

import static com.dorvanex.uima.TestSupport.PASSWORD;
import static com.dorvanex.uima.TestSupport.PRS_USER;
import static com.dorvanex.uima.TestSupport.app;
import static com.dorvanex.uima.TestSupport.await;
import static com.dorvanex.uima.TestSupport.enterPins;
import static com.dorvanex.uima.TestSupport.nextStarted;
import static com.dorvanex.uima.TestSupport.press;
import static com.dorvanex.uima.TestSupport.signIn;
import static com.dorvanex.uima.TestSupport.signInWithPin;
import static com.dorvanex.uima.TestSupport.start;
import static com.dorvanex.uima.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Fragments.LoginFragment;
import com.dorvanex.uima.Fragments.PinValidationFragment;
import com.dorvanex.uima.Helpingclasses.Config;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import standin.SignInServer;

/** A PIN registered after the PRS sign-in, and the sign-in with it on later starts. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    /**
     * The server is created anew for every test, so users a test adds to it, as the plus-sign test
     * does, must be added before that test signs in.
     */
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FirstLoginActivity loginScreen() {
        // Which fragment the activity shows depends on what earlier steps stored: without a PIN it
        // is the sign-in form that registerPinScreen fills, after signInWithPin it is the PIN
        // validation fragment that pinScreen asserts.
        return start(FirstLoginActivity.class, new Intent(app(), FirstLoginActivity.class));
    }

    /** Signs in to PRS on the login screen and waits for the register-PIN form. */
    private static FirstLoginActivity registerPinScreen(String password) {
        FirstLoginActivity activity = loginScreen();
        signIn(activity.getWindow().getDecorView(), PRS_USER, password);
        // The register-PIN form appears only after the server answers, so the test waits for its
        // submit layout; a null view means the answer has not arrived yet.
        await(() -> activity.findViewById(R.id.submit_layout) != null);
        return activity;
    }

    /** A new start after the PIN was registered: the PIN screen. */
    private static FirstLoginActivity pinScreen() {
        // The PIN stored here is the one later tests type to succeed; any other value, such as
        // "9999" below, must be refused.
        signInWithPin("1234");
        FirstLoginActivity activity = loginScreen();
        // Checking the fragment here fails fast if the stored PIN was not picked up, before a test
        // types into a field that would not exist.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PinValidationFragment);
        return activity;
    }

    @Test
    public void registeredPinIsStoredAndHomeOpens() {
        FirstLoginActivity activity = registerPinScreen(PASSWORD);
        View screen = activity.getWindow().getDecorView();
        // Two equal four-digit PINs pass validation and bring up the remember-PIN dialog, whose
        // title is checked before it is answered.
        enterPins(screen, "1234", "1234");
        assertEquals("Remember PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Right after the positive button, the PIN table is still empty and no activity has
        // started; saving and moving on happen later, and idling the main looper for 1500 ms lets
        // them run.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(new DBHelper(app()).isPINTableEmpty());
        assertNull(nextStarted(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // The PIN is looked up as the number 1234 together with the user name, and maps back to
        // the password used at sign-in, which a later PIN sign-in reuses.
        assertEquals(PASSWORD, new DBHelper(app()).fetchDetailsFromPINTable(1234, PRS_USER));
        assertEquals(Config.PRS_LOGIN, Config.retrievePrimaryLoginType(app()));
        Intent home = nextStarted(activity);
        assertEquals(MainActivityNew.class.getName(), home.getComponent().getClassName());
        // The home intent carries the login answer as a string that contains the PRS token just
        // saved.
        assertTrue(home.getStringExtra("loginData").contains(Config.retrievePRSAccessToken(app())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrMismatchedPinsAreRefused() {
        View screen = registerPinScreen(PASSWORD).getWindow().getDecorView();
        // The latest dialog before the PINs are entered is kept, so the test can prove later that
        // refused PINs open no new dialog.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // "1234" against "4321" puts the mismatch error on the repeat field.
        enterPins(screen, "1234", "4321");
        assertEquals(app().getString(R.string.notmatchping),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.enter_repin_input_layout)).getError()));

        // "12" twice matches but is too short, so the error moves to the first field; a match
        // check alone would have let it through.
        enterPins(screen, "12", "12");
        assertEquals(app().getString(R.string.fourdigitpin),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.enter_pin_input_layout)).getError()));

        // The same dialog object means no remember-PIN dialog was shown, and the empty table
        // confirms nothing was saved.
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(new DBHelper(app()).isPINTableEmpty());
    }

    @Test
    public void pinSignsInAgainWithTheStoredPassword() {
        FirstLoginActivity activity = pinScreen();
        View screen = activity.getWindow().getDecorView();
        // The token from the first sign-in is kept so the test can show that the PIN sign-in
        // fetches a new one.
        String firstToken = Config.retrievePRSAccessToken(app());
        assertEquals("Enter PIN for " + PRS_USER,
                ((TextInputLayout) screen.findViewById(R.id.pin_validate_input_layout)).getHint().toString());

        ((TextView) screen.findViewById(R.id.editText_valid_pin)).setText("1234");
        screen.findViewById(R.id.relativeLayout_login_layout).performClick();
        // awaitStarted waits for the server's answer before the started intent is read.
        Intent home = TestSupport.awaitStarted(activity);

        assertEquals(MainActivityNew.class.getName(), home.getComponent().getClassName());
        String token = Config.retrievePRSAccessToken(app());
        // A different token proves a real new sign-in with the stored password, not a reuse of the
        // saved token.
        assertNotEquals(firstToken, token);
        assertTrue(home.getStringExtra("loginData").contains(token));
    }

    @Test
    public void pinAnswerArrivingAfterTheScreenIsLeftIsDropped() {
        signInWithPin("1234");
        // setup creates, starts and resumes the activity through a controller, so the test can
        // later pause, stop and destroy it itself.
        ActivityController<FirstLoginActivity> controller = Robolectric.buildActivity(FirstLoginActivity.class,
                new Intent(app(), FirstLoginActivity.class)).setup();
        FirstLoginActivity activity = controller.get();
        ((TextView) activity.findViewById(R.id.editText_valid_pin)).setText("1234");
        // The request runs at once; its answer waits on the main looper until the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.relativeLayout_login_layout).performClick();
        // The activity is torn down before the main looper runs the queued answer, so that answer
        // arrives for a screen that is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // No started intent proves the late answer was dropped instead of opening home.
        assertNull(nextStarted(activity));
    }

    @Test
    public void pinSignsInAUserWhosePasswordHoldsAPlus() {
        // A password with a plus sign checks that the stored password reaches the server unchanged
        // on the later PIN sign-in.
        server.addPrsUser(PRS_USER, "Tr+ain99");
        FirstLoginActivity first = registerPinScreen("Tr+ain99");
        enterPins(first.getWindow().getDecorView(), "7391", "7391");
        // Answering the remember-PIN dialog lets the save and the move to home run, as the next
        // assertion checks.
        TestSupport.rememberPin();
        assertEquals(MainActivityNew.class.getName(), nextStarted(first).getComponent().getClassName());

        // A new start of the login screen now shows the PIN field, because a PIN is stored.
        FirstLoginActivity activity = loginScreen();
        ((TextView) activity.findViewById(R.id.editText_valid_pin)).setText("7391");
        activity.findViewById(R.id.relativeLayout_login_layout).performClick();
        Intent home = TestSupport.awaitStarted(activity);
        assertEquals(MainActivityNew.class.getName(), home.getComponent().getClassName());
        // The PIN stays in the table after a successful PIN sign-in.
        assertFalse(new DBHelper(app()).isPINTableEmpty());
    }

    @Test
    public void wrongPinShowsInvalidPinAndClickHereOpensTheLoginScreen() {
        FirstLoginActivity activity = pinScreen();
        ((TextView) activity.findViewById(R.id.editText_valid_pin)).setText("9999");
        // "9999" differs from the stored "1234", so the sign-in is refused with an error dialog.
        activity.findViewById(R.id.relativeLayout_login_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ERROR", shadowOf(dialog).getTitle());
        assertEquals(app().getString(R.string.invalidPin), shadowOf(dialog).getMessage());

        press(AlertDialog.BUTTON_POSITIVE);
        // The click-here view switches to the sign-in form; idling runs the fragment change before
        // it is checked.
        activity.findViewById(R.id.view_uts_login_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
        // Leaving for the sign-in form this way keeps the stored PIN, unlike forgot PIN and change
        // user below.
        assertFalse(new DBHelper(app()).isPINTableEmpty());
    }

    @Test
    public void forgotPinAndChangeUserClearTheStoredSignIn() {
        // Both buttons run the same body, and each pass starts from a fresh PIN screen, so the
        // clearing done in the first pass does not decide the second.
        for (int button : new int[]{R.id.textView_forgot_pin, R.id.relativeLayout_userChange_button}) {
            FirstLoginActivity activity = pinScreen();
            // A row is added to the second table so the test can prove it is cleared too, not only
            // the PIN table.
            new DBHelper(app()).insertIdValuesAll(TestSupport.UTS_MOBILE, PRS_USER);
            activity.findViewById(button).performClick();
            // After the dialog is confirmed, both tables are empty, the login type, PRS user name
            // and token read as empty strings, and the sign-in form replaces the PIN screen.
            press(AlertDialog.BUTTON_POSITIVE);

            DBHelper db = new DBHelper(app());
            assertTrue(db.isPINTableEmpty());
            assertTrue(db.isTableEmpty());
            assertEquals("", Config.retrievePrimaryLoginType(app()));
            assertEquals("", Config.retrievePRSUserName(app()));
            assertEquals("", Config.retrievePRSAccessToken(app()));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
        }
    }
}
