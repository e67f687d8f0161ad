/*
 * Checks what the app shows when it is opened as a user would open it. `launch` resolves the
 * manifest's launcher intent, starts the activity it names, and opens the activity that one hands
 * off to, which must be `FirstLoginActivity`. With nothing stored, the login fragment appears and
 * the screen is drawn into a PNG. With a PRS user name and PIN row stored first, the PIN fragment
 * appears instead. `HomeActivity` is also started directly to show it opens without finishing.
 */
package com.dorvanex.uima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.HomeActivity;
import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Fragments.LoginFragment;
import com.dorvanex.uima.Fragments.PinValidationFragment;
import com.dorvanex.uima.Helpingclasses.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import standin.SignInServer;

/** The start: the launcher of the manifest opens the login screen, or the PIN screen once a PIN is stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Robolectric runs no activity it is asked to start; it only records the intent. So this
     * method starts each hop by hand. If the launcher activity started nothing, `next` is null and
     * `getComponent()` throws a NullPointerException, which fails the test.
     */
    private FirstLoginActivity launch() {
        Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        Intent next = TestSupport.nextStarted(TestSupport.start(classOf(launcher), launcher));
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.start(FirstLoginActivity.class, next);
    }

    /**
     * `Class.forName` returns `Class<?>`, so the cast to an activity class is unchecked. A name
     * that does not load becomes an `AssertionError`, so callers need not declare
     * `ClassNotFoundException`.
     */
    @SuppressWarnings("unchecked")
    private static Class<android.app.Activity> classOf(Intent intent) {
        try {
            return (Class<android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        // The server is stopped in the finally block, so its port is freed even when an assertion
        // below fails.
        SignInServer server = TestSupport.startServer();
        try {
            FirstLoginActivity activity = launch();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoginFragment);
            View screen = activity.getWindow().getDecorView();
            // Only visible views count, and input layouts give their hints rather than their text.
            // `containsAll` checks presence only, so extra texts or another order still pass.
            List<String> texts = TestSupport.shownTexts(screen);
            System.out.println("First screen shows: " + texts);
            assertTrue(texts.containsAll(java.util.Arrays.asList("Username", "Password")));
            assertTrue(screen.findViewById(R.id.rl_login_layout).isShown());
            assertTrue(screen.findViewById(R.id.tv_register).isShown());
            assertTrue(screen.findViewById(R.id.tv_forgot_password).isShown());

            // `createBitmap` needs a positive width and height, so this relies on `setup()` having
            // laid out the decor view. Quality 100 is ignored for PNG, which is lossless. The
            // `target` directory must already exist, or the stream throws.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the first screen: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    @Test
    public void storedPinShowsThePinScreen() {
        // The login type, the user name and a PIN row for that same user are stored before
        // launching. This is the state that makes `FirstLoginActivity` choose
        // `PinValidationFragment`.
        Config.storePrimaryLoginType(TestSupport.app(), Config.PRS_LOGIN);
        Config.storePRSUserName(TestSupport.app(), TestSupport.PRS_USER);
        new DBHelper(TestSupport.app()).insertValuesInPINTable(1234, TestSupport.PRS_USER, TestSupport.PASSWORD);
        FirstLoginActivity activity = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof PinValidationFragment);
    }

    @Test
    public void homeActivityOpens() {
        // `HomeActivity` is started directly, not through `launch`, so no sign-in or stored state
        // comes before it.
        HomeActivity activity = TestSupport.start(HomeActivity.class, new Intent(TestSupport.app(), HomeActivity.class));
        assertTrue(!activity.isFinishing());
    }
}
