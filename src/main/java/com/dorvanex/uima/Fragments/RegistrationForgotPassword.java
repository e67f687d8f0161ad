/*
 * Lets the user pick which of two ticketing apps to open for registration or password recovery.
 * onCreateView reads the mode once into isRegister and wires both buttons to onClick. onClick
 * chooses a package and an action string resource and passes them to openApp. openApp either
 * launches the other app through an implicit action intent or, through showStoreDialog, offers to
 * install it from the store; the fragment is dismissed only after a launch succeeds.
 */
package com.dorvanex.uima.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.R;

/**
 * Shown as a dialog from the login screen. The user picks UTS or PRS, and that app's registration
 * or forgot-password screen opens, as LoginFragment.BUNDLE_KEY says; the store is offered when the
 * app is not installed.
 */
public class RegistrationForgotPassword extends BaseFragment implements View.OnClickListener {

    private boolean isRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_forgot_password, container, false);
        // Any value other than REGISTER_ARG, a missing key included, means forgot-password;
        // getArguments() must not return null here.
        isRegister = LoginFragment.REGISTER_ARG.equals(getArguments().getString(LoginFragment.BUNDLE_KEY));
        ((TextView) view.findViewById(R.id.register_forgot_title)).setText(isRegister ? "Register with" : "Forgot password of");
        Button utsButton = view.findViewById(R.id.btn_pick_uts);
        Button prsButton = view.findViewById(R.id.btn_pick_prs);
        utsButton.setOnClickListener(this);
        prsButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pick_uts) {
            openApp(R.string.package_uts, isRegister ? R.string.package_uts_registration_activity
                    : R.string.package_uts_forgotPassword_activity, false);
        } else if (v.getId() == R.id.btn_pick_prs) {
            openApp(R.string.package_PRS, isRegister ? R.string.package_PRS_Registration_activity
                    : R.string.package_PRS_ForgotPassword_activity, true);
        }
    }

    /**
     * Two checks give two messages. A missing package gets the not-installed text. An installed
     * app whose action no activity handles throws ActivityNotFoundException and gets the
     * not-updated text. Both offer the same store page.
     */
    private void openApp(final int packageName, int action, boolean isPRS) {
        if (!HelpingClass.appInstalledOrNot(getString(packageName), getContext())) {
            showStoreDialog(getString(R.string.text_app_not_installed), packageName);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(getString(action));
            // Only PRS gets the "ima" extra and is started for a result, with request code 0.
            if (isPRS) {
                intent.putExtra("ima", true);
                startActivityForResult(intent, 0);
            } else {
                startActivity(intent);
            }
            // Reached only when the start did not throw, so a failed launch leaves this fragment
            // open beneath the store prompt.
            dismiss();
        } catch (ActivityNotFoundException e) {
            showStoreDialog(getString(R.string.text_app_not_updated), packageName);
        }
    }

    private void showStoreDialog(String message, final int packageName) {
        // Not cancelable, so the user must answer: OK opens the store listing for the same
        // package, and Cancel closes only the alert.
        new AlertDialog.Builder(getContext()).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HelpingClass.launchFromStore(getString(packageName), getContext());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
