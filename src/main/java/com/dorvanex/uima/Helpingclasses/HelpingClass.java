/*
 * Static helpers for the other screens, plus two instance methods that need the Context given to
 * the constructor. appInstalledOrNot and launchFromStore work as a pair: a package found missing
 * is sent to its store listing. showProgress returns the dialog it shows, so the caller can keep
 * it and later hand it to dismissProgress.
 */
package com.dorvanex.uima.Helpingclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.dorvanex.uima.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Helpers shared by the screens: installed-app checks, the store, the progress dialog, the
 * keyboard, a one-button dialog and the password field's eye toggle.
 */
public class HelpingClass {

    /**
     * The package name is appended directly as the id query value, with nothing after it.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private Context mContext;

    public HelpingClass(Context context) {
        mContext = context;
    }

    /**
     * Flags 0 asks for no extra package details; only NameNotFoundException makes the answer
     * false.
     */
    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchFromStore(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName));
        // Android refuses to start an activity from a non-Activity context, such as the
        // application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static ProgressDialog showProgress(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgress(ProgressDialog progressDialog) {
        // Does nothing when given null or a dialog that is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        AppUtils.hideSoftKeyboard(activity);
    }

    /**
     * Uses the constructor's Context, and AlertDialog needs one that can show windows, such as an
     * Activity.
     */
    public void simpleDialog(String button, String message) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The eye toggle appears once the password field is clicked. The type picks its tint: 0 for
     * the login screen, any other value for the dialogs.
     */
    public void showPasswordToogleButtonOnClick(final TextInputLayout passwordLayout, final int type) {
        // The toggle stays off until the first click on the field; each later click sets the
        // drawable, the enabling and the tint again.
        passwordLayout.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordLayout.setPasswordVisibilityToggleDrawable(R.drawable.open_eye_yellow);
                passwordLayout.setPasswordVisibilityToggleEnabled(true);
                // type 0 gives black_color; 1 or any other value gives primary_blue.
                passwordLayout.setPasswordVisibilityToggleTintList(mContext.getResources().getColorStateList(
                        type == 0 ? R.color.black_color : R.color.primary_blue));
            }
        });
    }
}
