/*
 * Tests the first sign-in on the login screen for a PRS user name and for a UTS mobile number,
 * against a local sign-in server started before each test with phone-state permission granted. The
 * activity runs through a controller, so tests can pause, resume or destroy it while an answer is
 * pending. Most tests fill the two fields, click sign in, wait for the answer, and check saved
 * settings, the started intent, dialogs and toasts. Others call the login fragment's callbacks
 * directly to reach error paths. The NetworkStates fragment records the connectivity states the
 * base fragment passes on.
 */
package com.dorvanex.uima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.error.NetworkError;
import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Fragments.BaseFragment;
import com.dorvanex.uima.Fragments.LoginFragment;
import com.dorvanex.uima.Fragments.RegisterPinFragment;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;

import standin.SignInServer;

/** First sign-in to PRS and to UTS on the login screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SignInServer server;
    /**
     * The controller and activity are replaced each time startLoginScreen runs, so helpers always
     * act on the current screen.
     */
    private ActivityController<FirstLoginActivity> controller;
    private FirstLoginActivity activity;

    /** A fragment of the app's base class that records the network states it is told of. */
    public static class NetworkStates extends BaseFragment {
        /**
         * Stays null until the base fragment reports a change.
         */
        NetworkInfo.State last;

        @Override
        protected void onNetworkChangeInfo(NetworkInfo.State state) {
            last = state;
        }
    }

    @Before
    public void openLoginScreen() throws Exception {
        server = TestSupport.startServer();
        // The permission is granted before the screen starts, so the activity built in
        // startLoginScreen already has it.
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startLoginScreen();
    }

    private void startLoginScreen() {
        controller = Robolectric.buildActivity(FirstLoginActivity.class, new Intent(TestSupport.app(), FirstLoginActivity.class)).setup();
        activity = controller.get();
        // Idling runs what the activity posted during setup, so the sign-in form is in place
        // before a test types.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        // The server is null when a test already stopped it with stopServerNow, so it is not
        // stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    private void stopServerNow() {
        server.stop();
        server = null;
    }

    private void signIn(String userName, String password) {
        // Both fields are filled through the edit text inside each layout; the click then
        // validates them and, only if they pass, sends the request.
        field(R.id.usernameWrapper).getEditText().setText(userName);
        field(R.id.passwordWrapper).getEditText().setText(password);
        activity.findViewById(R.id.rl_login_layout).performClick();
    }

    private LoginFragment loginFragment() {
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private TextInputLayout field(int id) {
        return (TextInputLayout) activity.findViewById(id);
    }

    @Test
    public void prsFirstSignInStoresTokenAndLinkedMobileAndOpensRegisterPin() {
        // A PRS user name leads to the register-PIN form, and the sign-in also saves the UTS
        // mobile linked to that user.
        signIn(TestSupport.PRS_USER, TestSupport.PASSWORD);
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof RegisterPinFragment);
        assertFalse(Config.retrievePRSAccessToken(activity).isEmpty());
        assertEquals(TestSupport.UTS_MOBILE, Config.retrieveUTSUserName(activity));
    }

    @Test
    public void prsWrongPasswordAsksForValidCredentials() {
        signIn(TestSupport.PRS_USER, "wrong123");
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Kindly enter valid credentials", ShadowToast.getTextOfLatestToast());
        // A refused PRS sign-in leaves the token as an empty string.
        assertEquals("", Config.retrievePRSAccessToken(activity));
    }

    @Test
    public void invalidFieldsAreMarkedAndNothingIsSent() {
        // "1abc" fails the user name check and "12" is too short for a password; no dialog appears
        // for either, showing no request was sent.
        signIn("1abc", TestSupport.PASSWORD);
        assertEquals("Not a valid username", field(R.id.usernameWrapper).getError().toString());

        signIn(TestSupport.UTS_MOBILE, "12");
        assertEquals("Not a valid Password!", field(R.id.passwordWrapper).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void utsFirstSignInOpensHomeWithTheLoginAnswer() throws Exception {
        signIn(TestSupport.UTS_MOBILE, TestSupport.PASSWORD);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        TestSupport.await(() -> (started[0] = TestSupport.nextStarted(activity)) != null);
        assertEquals(MainActivityNew.class.getName(), started[0].getComponent().getClassName());
        JSONObject loginData = new JSONObject(started[0].getStringExtra("loginData"));
        // The home intent carries the login answer as JSON, with respCode 0 and the signed-in
        // mobile.
        assertEquals(0, loginData.getInt("respCode"));
        assertEquals(TestSupport.UTS_MOBILE, loginData.getString("mobileNo"));
        // A UTS sign-in sets UTS as the primary login type and saves the PRS user name linked to
        // it.
        assertEquals(Config.UTS_LOGIN, Config.retrievePrimaryLoginType(activity));
        assertEquals(TestSupport.PRS_USER, Config.retrievePRSUserName(activity));
    }

    @Test
    public void utsWrongPasswordShowsTheServersMessage() {
        signIn(TestSupport.UTS_MOBILE, "wrong123");
        // The wait is for a dialog titled ERROR, because a different dialog may be the latest
        // while the request runs.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "ERROR".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Password", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void linkRequestThatGotNoAnswerAtAllSaysServerError() {
        // A NetworkError wrapping a refused connection is a request that got no answer at all,
        // which shows the server-error text.
        loginFragment().onErrorResponse(new NetworkError(new ConnectException("Connection refused")));
        assertEquals(activity.getString(R.string.Server_Error_Msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void utsRetryWithNoAnswerAfterAnAnsweredOneSaysConnectionError() {
        // The wrong-password test runs first so one answer has arrived; with the server then
        // stopped, TokenResponse("") retries and gets none.
        utsWrongPasswordShowsTheServersMessage();
        stopServerNow();
        loginFragment().TokenResponse("");
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error in Connection, Please try later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressOfAnAnswerThatCameWhilePausedIsNotShownAgainOnResume() {
        signIn(TestSupport.PRS_USER, "wrong123");
        // The answer arrives while the screen is paused; resuming must not show the progress
        // dialog again.
        controller.pause();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        controller.resume();
        assertFalse(Variable.progressDialog.isShowing());
    }

    @Test
    public void lostNetworkReachesTheFragmentsAsDisconnected() {
        NetworkStates fragment = new NetworkStates();
        // The fragment is added without a view and committed at once, so it is attached before the
        // broadcast goes out.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "states").commitNow();
        // No active network plus EXTRA_NO_CONNECTIVITY make the broadcast report the loss; idling
        // delivers it to the fragment.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkInfo.State.DISCONNECTED, fragment.last);
    }

    @Test
    public void signInAnswersArrivingAfterTheScreenIsLeftAreDropped() {
        // Each request runs at once; its answer waits on the main looper until the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each user kind gets its own screen: once one screen is destroyed, startLoginScreen
        // builds a new one for the next pass.
        for (String user : new String[]{TestSupport.PRS_USER, TestSupport.UTS_MOBILE}) {
            signIn(user, TestSupport.PASSWORD);
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(TestSupport.nextStarted(activity));
            startLoginScreen();
        }
    }
}
