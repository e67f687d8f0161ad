package com.dorvanex.uima;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SignInServer;

/** What the tests share: the stand-in server with its users, waiting, installed apps. */
public final class TestSupport {

    public static final String PRS_USER = "rahul_k";
    public static final String UTS_MOBILE = "9876543210";
    public static final String PASSWORD = "pass1234";

    private TestSupport() {
    }

    public static SignInServer startServer() throws IOException {
        return new SignInServer(Integer.getInteger("standin.port", 18443), Variable.key, Variable.value)
                .addPrsUser(PRS_USER, PASSWORD)
                .addUtsUser(UTS_MOBILE, PASSWORD)
                .link(PRS_USER, UTS_MOBILE)
                .start();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, so that answers from background threads arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs another app in Robolectric's package manager, with a launcher activity. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity the given one started, opened in its turn. */
    public static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits until the given activity starts another one, and gives its intent. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    /** Presses a button of the newest AlertDialog. */
    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the login form under the view and presses Login, as a person does. */
    public static void signIn(View form, String userName, String password) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((TextInputLayout) form.findViewById(R.id.usernameWrapper)).getEditText().setText(userName);
        ((TextInputLayout) form.findViewById(R.id.passwordWrapper)).getEditText().setText(password);
        form.findViewById(R.id.rl_login_layout).performClick();
    }

    /** Types the two PINs into the register-PIN form under the view and presses Submit. */
    public static void enterPins(View form, String pin, String again) {
        ((TextView) form.findViewById(R.id.editText_enter_pin)).setText(pin);
        ((TextView) form.findViewById(R.id.editText_re_enter_pin)).setText(again);
        form.findViewById(R.id.submit_layout).performClick();
    }

    /** Confirms the "Remember PIN" dialog and lets the 1.5 s before the next screen pass. */
    public static void rememberPin() {
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Signs in to PRS on the login screen and registers the PIN; gives the home screen's intent. */
    public static Intent signInWithPin(String pin) {
        FirstLoginActivity login = start(FirstLoginActivity.class, new Intent(app(), FirstLoginActivity.class));
        View screen = login.getWindow().getDecorView();
        signIn(screen, PRS_USER, PASSWORD);
        await(() -> screen.findViewById(R.id.submit_layout) != null);
        enterPins(screen, pin, pin);
        rememberPin();
        return nextStarted(login);
    }

    /** The texts and hints that a person sees under the view. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            texts.add(((TextInputLayout) view).getHint().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
