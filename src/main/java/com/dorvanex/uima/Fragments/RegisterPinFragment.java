/*
 * Collects a four-digit PIN twice. Each field is checked when it loses focus, and both are checked
 * again on submit. After a confirmation dialog, a progress dialog and a UIUpdater run,
 * proceedToNextScreen stores the PIN with the username and password from the arguments. The
 * isNavigatedFromMainMenu argument picks the next step. From the main menu, it saves the
 * credentials, links IDs, starts an activity by an action string and dismisses this dialog.
 * Otherwise, it records PRS as the primary login type, opens MainActivityNew and finishes the
 * host. onActivityResult sends an error returned by that login back to FirstLoginActivity.
 */
package com.dorvanex.uima.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Acitvities.MainMenuActivity;
import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Helpingclasses.AppUtils;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.Helpingclasses.UIUpdater;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.dorvanex.uima.R;
import com.ralrotix.networklib.Connectivity;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterPinFragment extends BaseFragment implements View.OnClickListener {

    private TextInputLayout enterPinInputLayout, reEnterPinInputLayout;
    private EditText enterPinEditText, reEnterPinEditText;
    private Button submitLayout;
    /**
     * Length required of both entries; it also triggers the focus jump and keyboard hiding.
     */
    private int PIN_LENGTH = 4;
    /**
     * One-shot runner for the post-confirmation step; kept in a field so onDestroy can stop it.
     */
    private UIUpdater uiUpdater;
    private LinearLayout parentLayout;
    /**
     * Filled from the arguments; it stays null when no bundle was passed.
     */
    private String userName = null, password = null;
    private String loginResponse = null;
    private boolean isNavigatedFromMainMenu = false;

    public RegisterPinFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View registerPinLayout = inflater.inflate(R.layout.register_pin_layout, container, false);
        parentLayout = registerPinLayout.findViewById(R.id.parent_layout_register_pin);

        // Argument keys: LOGIN_RESPONSE, USER_NAME, PASSWORD and isNavigatedFromMainMenu.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginResponse = bundle.getString("LOGIN_RESPONSE");
            userName = bundle.getString("USER_NAME");
            password = bundle.getString("PASSWORD");
            isNavigatedFromMainMenu = bundle.getBoolean("isNavigatedFromMainMenu");
        }
        // The main-menu path expects to be shown as a dialog; getDialog is null otherwise.
        if (isNavigatedFromMainMenu) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            parentLayout.setBackgroundColor(getResources().getColor(R.color.back_dialog));
        }
        enterPinInputLayout = registerPinLayout.findViewById(R.id.enter_pin_input_layout);
        reEnterPinInputLayout = registerPinLayout.findViewById(R.id.enter_repin_input_layout);
        enterPinEditText = registerPinLayout.findViewById(R.id.editText_enter_pin);
        reEnterPinEditText = registerPinLayout.findViewById(R.id.editText_re_enter_pin);
        submitLayout = registerPinLayout.findViewById(R.id.submit_layout);

        submitLayout.setOnClickListener(this);
        return registerPinLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        // Focuses the first field and asks for the soft keyboard so typing can start at once.
        enterPinEditText.requestFocus();
        if (enterPinEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(enterPinEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        TextWatcher enterPinWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing the fourth digit, as in "1234", moves focus to the confirmation field,
                // which in turn triggers validatePin through its focus listener.
                if (charSequence.length() == PIN_LENGTH) {
                    reEnterPinEditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        TextWatcher reEnterPinWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once the confirmation holds four characters, the keyboard is hidden.
                if (charSequence.length() == PIN_LENGTH) {
                    AppUtils.hideSoftKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        reEnterPinEditText.addTextChangedListener(reEnterPinWatcher);
        enterPinEditText.addTextChangedListener(enterPinWatcher);

        enterPinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus listeners fire on both gain and loss; only loss validates.
                if (enterPinEditText.hasFocus()) {
                    return;
                }
                validatePin();
            }
        });

        reEnterPinEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (reEnterPinEditText.hasFocus()) {
                    return;
                }
                validateReEnterPin();
            }
        });
    }

    private boolean validatePin() {
        boolean isValidPin = true;
        // trim drops only surrounding spaces: " 123" becomes "123" and fails, while "1234 "
        // passes.
        String pin = enterPinEditText.getText().toString().trim();
        if (pin.length() != PIN_LENGTH) {
            enterPinInputLayout.setError(getString(R.string.fourdigitpin));
            isValidPin = false;
        } else enterPinInputLayout.setError(null);
        return isValidPin;
    }

    private boolean validateReEnterPin() {
        boolean isValidPin = true;
        String reEnterPin = reEnterPinEditText.getText().toString();
        String enterPin = enterPinEditText.getText().toString();
        // On failure the field is cleared so the user retypes it; the text watcher sees length 0
        // and does nothing.
        if (reEnterPin.trim().length() != PIN_LENGTH) {
            reEnterPinEditText.setText(null);
            reEnterPinInputLayout.setError(getString(R.string.fourdigitpin));
            isValidPin = false;
        } else if (!enterPin.equals(reEnterPin)) {
            reEnterPinEditText.setText(null);
            reEnterPinInputLayout.setError(getString(R.string.notmatchping));
            isValidPin = false;
        } else {
            reEnterPinInputLayout.setError(null);
        }
        return isValidPin;
    }

    private void onSubmit() {

        // The && chain stops at the first false: when the first PIN is invalid, the confirmation
        // is not validated, and when the device is offline, no dialog or message appears.
        if (validatePin() && validateReEnterPin() && Connectivity.isConnected(getContext())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Not cancelable, so only OK closes it and starts the next step.
            builder.setMessage("Please remember to keep your PIN in safe place for future use.")
                    .setTitle("Remember PIN")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Stored in the shared static Variable.progressDialog so that onPause,
                            // onStop and onDestroy here can dismiss it.
                            Variable.progressDialog = HelpingClass.showProgress(getContext());
                            Variable.progressDialog.setMessage("Please wait....");
                            // Closes the progress dialog and then runs proceedToNextScreen when
                            // UIUpdater fires.
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    HelpingClass.dismissProgress(Variable.progressDialog);
                                    proceedToNextScreen();
                                }
                            };
                            uiUpdater = new UIUpdater(runnable, 1500, 1);
                            uiUpdater.startUpdates();
                        }
                    });
            final AlertDialog alert = builder.create();
            // getButton returns null before the dialog is shown, so the button is styled in
            // onShow.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).
                            setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            });
            alert.show();
        }
    }

    private void proceedToNextScreen() {
        String enterPin = enterPinEditText.getText().toString();
        String reEnterPin = reEnterPinEditText.getText().toString();
        // The fields are checked again because they may change between submit and the delayed run.
        if (!TextUtils.isEmpty(enterPin) && !TextUtils.isEmpty(reEnterPin)) {
            if (enterPin.trim().length() == PIN_LENGTH) {
                if (enterPin.equals(reEnterPin)) {
                    DBHelper dbHelper = new DBHelper(getContext());
                    dbHelper.truncatePINTable();
                    // Integer.parseInt drops leading zeros, so "0123" is stored as 123; a
                    // non-digit entry throws NumberFormatException. truncatePINTable is called
                    // before this insert.
                    dbHelper.insertValuesInPINTable(Integer.parseInt(enterPin), userName, password);
                    if (isNavigatedFromMainMenu) {
                        Config.storePRSUserName(getContext(), userName);
                        Config.storePRSPassword(getContext(), password);
                        // Pairs the stored UTS username with this username.
                        dbHelper.insertIdValuesAll(Config.retrieveUTSUserName(getContext()),
                                userName);
                        Intent intent = new Intent();
                        intent.putExtra("ima", true);
                        intent.putExtra("username", userName);
                        intent.putExtra("token", Config.retrieveLoginSuccessResponsePRS(getContext()));
                        intent.putExtra("page", "login");
                        // The action comes from a string resource. The activity is started from
                        // the host with REQUEST_CODE_PRS_LOGIN_ACTIVITY, the code onActivityResult
                        // checks.
                        intent.setAction(getString(R.string.package_PRS_LoginActivity));
                        getActivity().startActivityForResult(intent, MainMenuActivity.REQUEST_CODE_PRS_LOGIN_ACTIVITY);
                        getDialog().dismiss();
                    } else {
                        // The path not reached from the main menu records PRS as the primary login
                        // type before opening the main screen.
                        Config.storePrimaryLoginType(getContext(), Config.PRS_LOGIN);
                        Config.storePRSUserName(getContext(), userName);
                        Config.storePRSPassword(getContext(), password);
                        Intent intent = new Intent(getActivity(), MainActivityNew.class);
                        intent.putExtra("loginData", loginResponse);
                        startActivity(intent);
                        // Finishing the host keeps Back from returning to PIN entry.
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.notmatchping), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.fourdigitpin), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.emptypin), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled.
        switch (view.getId()) {
            case R.id.submit_layout:
                onSubmit();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, stop and destroy each dismiss the shared progress dialog if it is showing, so it
        // does not outlive this screen.
        if (Variable.progressDialog != null && Variable.progressDialog.isShowing()) {
            Variable.progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Variable.progressDialog != null && Variable.progressDialog.isShowing()) {
            Variable.progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending run so proceedToNextScreen does not run after destroy.
        if (uiUpdater != null)
            uiUpdater.stopUpdates();
        if (Variable.progressDialog != null && Variable.progressDialog.isShowing()) {
            Variable.progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with an "error" extra: it shows the message, finishes the host's
        // task affinity stack and starts FirstLoginActivity. All other results go straight to
        // super.
        if (requestCode == MainMenuActivity.REQUEST_CODE_PRS_LOGIN_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("error")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), data.getStringExtra("error"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), FirstLoginActivity.class);
                            getActivity().finishAffinity();
                            startActivity(intent);
                        }

                    }
                }
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
