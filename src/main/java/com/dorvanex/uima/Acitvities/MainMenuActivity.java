/*
 * Shows a menu that sends the user into two separately installed apps, whose package and action
 * names come from string resources, and labels each app's button "open" or "install" by whether
 * that package is installed. Tapping the UTS card or button runs utsLogin, which either hands
 * cached login data to launchUTS or shows a LoginFragment; the PRS card or button runs
 * loginToNGET, which starts the PRS login activity for a result or shows a PIN or login fragment.
 * As a UTSInfoResponse, infoSuccessResponse parses a JSON reply and either launches UTS or, for
 * code 30052, offers generateOtp, whose reply arrives in otpResponseForChangeDevice and opens an
 * OTP activity inside the UTS package. The static fields of Variable (progress dialog, ekey,
 * tvalue, tsecret, device IDs) are shared across these steps: each network callback first
 * dismisses Variable.progressDialog, and onStop dismisses it as well.
 */
package com.dorvanex.uima.Acitvities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Encryption.Encryption;
import com.dorvanex.uima.Fragments.LoginFragment;
import com.dorvanex.uima.Fragments.PinValidationFragment;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.dorvanex.uima.Helpingclasses.WebConstants;
import com.dorvanex.uima.R;
import com.dorvanex.uima.WebServices.DeviceChangeRequest;
import com.dorvanex.uima.WebServices.DeviceChangeResponse;
import com.dorvanex.uima.WebServices.UTSInfoResponse;
import com.ralrotix.networklib.Connectivity;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives two kinds of network replies through its interfaces: the login-info reply
 * (infoSuccessResponse / infoResponseError) and the OTP reply (otpResponseForChangeDevice /
 * otpResponseError).
 */
public class MainMenuActivity extends BaseActivity implements UTSInfoResponse, DeviceChangeResponse {

    private Button logoutButton, utsButton, prsButton;
    private RelativeLayout utsLayout, prsLayout;
    private TextView view_ShowUtsTicket;
    private View mProgressView;
    private String userName, passWord;
    /**
     * Reassigned each time showAlertMessage builds its dialog, so these always point at the edit
     * texts of the most recently built dialog.
     */
    private EditText dialogUName, dialogPwd;

    private static String TAG = MainMenuActivity.class.getSimpleName();
    /**
     * Database helper created at field initialisation with this activity as its context;
     * availableLocally and showAlertMessage use it for user-ID lookups.
     */
    DBHelper db = new DBHelper(this);
    /**
     * showAlertMessage pre-fills and locks the user-name field only while this is true.
     */
    private boolean linkFlag = false;
    boolean utsInstalled, prsInstalled;
    /**
     * Request code for the PRS login activity started in loginToNGET; onActivityResult handles the
     * returned error only for this code, which differs from the code 1 used by registerWithUTS.
     */
    public static final int REQUEST_CODE_PRS_LOGIN_ACTIVITY = 10;
    /**
     * Request code passed with the READ_PHONE_STATE permission request in mayRequestIMEI.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    /**
     * Login response handed in by the starting activity; when it is non-empty, utsLogin passes it
     * straight to launchUTS instead of showing a login form.
     */
    private String mLoginData = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketing);

        // getStringExtra returns null when the extra is absent, which replaces the "" default;
        // utsLogin tests it with TextUtils.isEmpty, which treats null and "" alike.
        mLoginData = getIntent().getStringExtra("loginData");

        logoutButton = findViewById(R.id.btn_log_out);
        mProgressView = findViewById(R.id.mProgressBarView);
        utsLayout = findViewById(R.id.rl_UTS);
        prsLayout = findViewById(R.id.rl_PRS);
        utsButton = findViewById(R.id.btn_open_install_uts);
        prsButton = findViewById(R.id.btn_open_install_irctc);
        view_ShowUtsTicket = findViewById(R.id.view_show_uts_ticket);

        // These install checks set only the initial labels; onResume repeats them so the labels
        // stay right if the user installs or removes an app while this screen is in the
        // background.
        utsInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), this);
        prsInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), this);

        // The show-ticket link is made visible only when UTS is installed; here it is never
        // hidden, so hiding it is left to the layout default and to onResume.
        if (utsInstalled) {
            view_ShowUtsTicket.setVisibility(View.VISIBLE);
        }
        if (utsInstalled)
            utsButton.setText(getString(R.string.open_text));
        else
            utsButton.setText(getString(R.string.install_text));

        if (prsInstalled)
            prsButton.setText(getString(R.string.open_text));
        else
            prsButton.setText(getString(R.string.install_text));

        // The card and its button call the same method, so tapping either one behaves identically;
        // the same holds for the PRS pair below.
        utsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utsLogin();
            }
        });
        prsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginToNGET();
            }
        });

        utsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utsLogin();
            }
        });
        prsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginToNGET();
            }
        });


        // Logout only finishes this activity; no stored login data is cleared here.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        view_ShowUtsTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the ticket screen by action name alone, without setPackage, passing
                // withoutLogin and isCallFromIMA as true. If no installed activity handles that
                // action, startActivity throws ActivityNotFoundException, and the catch block
                // offers the store page instead.
                try {
                    Intent intent = new Intent();
                    intent.putExtra("withoutLogin", true);
                    intent.putExtra("isCallFromIMA", true);
                    intent.setAction(getString(R.string.package_uts_showTicket_activity));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                    builder.setMessage("Application is not updated, please update!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    HelpingClass.launchFromStore(getString(R.string.package_uts), MainMenuActivity.this);
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // The dialog is created first and its buttons are styled in onShow because
                    // AlertDialog.getButton returns the buttons only once the dialog has been
                    // shown; the same pattern is repeated in every dialog below.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Runs after onCreate as well as on every return to the screen, so labels always follow the
     * current install state; unlike onCreate, it also hides the ticket link again when UTS is
     * missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HelpingClass.appInstalledOrNot(getString(R.string.package_uts), this)) {
            view_ShowUtsTicket.setVisibility(View.VISIBLE);
            utsButton.setText(getString(R.string.open_text));
        } else {
            view_ShowUtsTicket.setVisibility(View.GONE);
            utsButton.setText(getString(R.string.install_text));
        }

        if (HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), this))
            prsButton.setText(getString(R.string.open_text));
        else
            prsButton.setText(getString(R.string.install_text));
    }

    /**
     * The shared progress dialog is dismissed before any branch runs. Success needs both respCode
     * 0 and respMessage "success" in any case; for example, code 0 with message "failed" goes to
     * the error dialog. Because optInt yields 0 when respCode is absent, a reply carrying only
     * respMessage "success" also counts as success.
     */
    @Override
    public void infoSuccessResponse(String response) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String respMessage = jsonObject.optString("respMessage");
            int respCode = jsonObject.optInt("respCode");
            if (respCode == 0 && (respMessage.equalsIgnoreCase("success"))) {
                launchUTS(response);
            } else if (respCode == 30052) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                builder.setTitle(R.string.imei_mismatch_title);
                builder.setMessage(respMessage);
                builder.setPositiveButton(R.string.imei_mismatch_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Variable.isConnected(getApplicationContext())) {
                            generateOtp();
                        } else {
                            Toast.makeText(getApplicationContext(), "No Internet Connection!!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.imei_mismatch_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                    }
                });
                alertDialog.show();

            }else if (respCode == 30035) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                builder.setMessage(jsonObject.getString("respMessage"));
                builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        HelpingClass.launchFromStore(getString(R.string.package_uts), MainMenuActivity.this);
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
            else {
                // Any other code shows the server's respMessage when present, and otherwise a
                // generic message.
                if (jsonObject.has("respMessage")) {
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    String serverMessage = jsonObject.getString("respMessage");
                    showErrorDialog(serverMessage);
                }
                else {
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    showErrorDialog("Some issues occurred..please try later");
                }
            }
        } catch (JSONException e) {
            // Reached when the reply is not valid JSON or a required key is missing.
            HelpingClass.dismissProgress(Variable.progressDialog);
            e.printStackTrace();
            showErrorDialog("Some issues occurred..please try later");
        }

    }

    /**
     * Joins the stored UTS user name, Variable.IMEI1 and the resource OTP type with '#'; for
     * example "u1", "d1" and "t" give "u1#d1#t". That string is encrypted with Variable.ekey and
     * appended to the OTP URL. If callToken has not yet filled IMEI1, Java string concatenation
     * writes the text "null" in its place.
     */
    private void generateOtp() {

        String username = Config.retrieveUTSUserName(getApplicationContext());
        String otpType = getString(R.string.otpTypeCH);
        String data = username + "#" + Variable.IMEI1 + "#" + otpType;
        String encodedKey = Encryption.urlEncrypt(data, Variable.ekey);
        String finalURL = WebConstants.UTS_GENERATE_OTP_URL + encodedKey;
        // This activity is given to the request as its DeviceChangeResponse, so the reply comes
        // back through otpResponseForChangeDevice or otpResponseError.
        DeviceChangeRequest devReq = new DeviceChangeRequest(getApplicationContext(), this, username);
        devReq.execute(finalURL);
        // The progress dialog is stored in the shared Variable field so that the OTP callbacks and
        // onStop can dismiss it; it is made non-cancelable, so only those paths remove it.
        Variable.progressDialog = HelpingClass.showProgress(this);
        Variable.progressDialog.setMessage("Generating OTP..");
        Variable.progressDialog.setCancelable(false);

    }

    /**
     * Unlike infoSuccessResponse, this uses getInt and getString, so a missing respCode or
     * respMessage throws and leads only to the toast in the catch. On success, it opens the
     * OTP-validation action restricted to the UTS package and passes the same ekey, mob, tvalue
     * and tsecret values that launchUTS sends.
     */
    @Override
    public void otpResponseForChangeDevice(String response) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int respCode = jsonObject.getInt("respCode");
            String respMessage = jsonObject.getString("respMessage");
            if (respCode == 0 && respMessage.equalsIgnoreCase("success")) {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(getString(R.string.package_uts_otpValidation_activity));
                    intent.setPackage(getString(R.string.package_uts));
                    intent.putExtra("OPT_CALL_IMA", "IMA_OTP");
                    intent.putExtra("ekey", Variable.ekey);
                    intent.putExtra("mob", Config.retrieveUTSUserName(getApplicationContext()));
                    intent.putExtra("tvalue", Variable.tvalue);
                    intent.putExtra("tsecret", Variable.tsecret);
                    intent.putExtra("callFrom", "IMA");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                    builder.setMessage("Application is not updated, please update!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    HelpingClass.launchFromStore(getString(R.string.package_uts), MainMenuActivity.this);
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                        }
                    });
                    alertDialog.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                builder.setMessage(respMessage);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                    }
                });
                alertDialog.show();

            }

        } catch (JSONException e) {
            // The progress dialog was already dismissed at the top of the method, so only the
            // toast is needed here.
            Toast.makeText(getApplicationContext(), "Something went wrong please try after sometime..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The error string is either the literal "JSONException" or a JSON object with isError (plus
     * errorCode) or isException. errorCode 498 shows a session-expired toast, but unlike
     * infoResponseError this screen stays open. A JSON object with neither key shows nothing, and
     * a string that fails to parse is only logged.
     */
    @Override
    public void otpResponseError(String error) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        if (!error.equalsIgnoreCase("JSONException")) {
            try {
                JSONObject jsonObject = new JSONObject(error);
                if (jsonObject.has("isError")) {
                    int respCode = jsonObject.getInt("errorCode");
                    if (respCode == 498) {
                        Toast.makeText(getApplicationContext(), "Session Expired,Please login again!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error in connection.please try again later..", Toast.LENGTH_LONG).show();
                    }
                } else if (jsonObject.has("isException")) {
                    Toast.makeText(getApplicationContext(), "Some issues..please try after some time", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

        } else {
            Toast.makeText(getApplicationContext(), "Some issues...please try after some time!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared error dialog titled "ERROR" with one OK button that dismisses it; infoSuccessResponse
     * uses it for every reply that is neither success nor a specially handled code.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
        builder.setTitle("ERROR").setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
            }
        });
        alertDialog.show();

    }

    /**
     * Same error format as otpResponseError, but each branch also navigates. errorCode 498
     * restarts at FirstLoginActivity with IS_SESSION_EXPIRED set, other error codes open
     * FirstLoginActivity and finish this screen, and isException or the literal "JSONException"
     * only finish this screen.
     */
    @Override
    public void infoResponseError(String error) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        if (!error.equalsIgnoreCase("JSONException")) {
            try {
                JSONObject jsonObject = new JSONObject(error);
                if (jsonObject.has("isError")) {
                    int respCode = jsonObject.getInt("errorCode");
                    if (respCode == 498) {
                        Toast.makeText(getApplicationContext(), "Session Expired,Please login again..", Toast.LENGTH_LONG).show();
                        Intent loginIntent = new Intent(MainMenuActivity.this, FirstLoginActivity.class);
                        loginIntent.putExtra("IS_SESSION_EXPIRED", true);
                        // finishAffinity closes this activity and the activities below it in the
                        // task that share its affinity, so the login screen started next is left
                        // as the only screen; startActivity still works from a finishing activity.
                        finishAffinity();
                        startActivity(loginIntent);

                    } else {
                        Toast.makeText(getApplicationContext(), "Error in connection.please try again later..", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(MainMenuActivity.this, FirstLoginActivity.class));
                        finish();
                    }
                } else if (jsonObject.has("isException")) {
                    Toast.makeText(getApplicationContext(), "Some issues..please try after some time", Toast.LENGTH_LONG).show();
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

        } else {
            Toast.makeText(getApplicationContext(), "Some issues...please try after some time!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Passes the login-info response as FResult, together with the shared key and token values and
     * the stored UTS user name. setPackage limits resolution to the UTS package, so only that app
     * can receive these extras; if it lacks the action, the catch offers an update from the store.
     */
    private void launchUTS(String loginInfoResponse) {
        try {
            final Intent intent = new Intent();
            intent.putExtra("FResult", loginInfoResponse);
            intent.putExtra("ekey", Variable.ekey);
            intent.putExtra("mob", Config.retrieveUTSUserName(getApplicationContext()));
            intent.putExtra("tvalue", Variable.tvalue);
            intent.putExtra("tsecret", Variable.tsecret);
            intent.putExtra("callFrom", "IMA");
            intent.setAction(getString(R.string.package_uts_login_activity));
            intent.setPackage(getString(R.string.package_uts));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Dismisses any progress dialog still showing before the update prompt appears.
            HelpingClass.dismissProgress(Variable.progressDialog);
            anfe.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.text_app_not_updated))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            HelpingClass.launchFromStore(getString(R.string.package_uts), MainMenuActivity.this);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Requires a connection and an installed UTS app. With a UTS primary login, cached login data
     * launches UTS directly; without it, the login fragment opens for "UTS". With a PRS primary
     * login, both outcomes open the login fragment for "UTS". Any other stored login type shows
     * only a toast.
     */
    private void utsLogin() {

        if (Connectivity.isConnected(this)) {
            if (HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getApplicationContext())) {

                if (Config.retrievePrimaryLoginType(getApplicationContext()).equals(Config.UTS_LOGIN)) {
                    if (!TextUtils.isEmpty(mLoginData)) {
                        launchUTS(mLoginData);
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        Bundle args = new Bundle();
                        args.putString(Config.LOGIN_TO, "UTS");
                        loginFragment.setArguments(args);
                        showFragment(loginFragment);
                    }
                } else if (Config.retrievePrimaryLoginType(getApplicationContext()).equals(Config.PRS_LOGIN)) {
                    String mobUTS = Config.retrieveUTSUserName(getApplicationContext());
                    String pwdUTS = Config.retrieveUTSPassword(getApplicationContext());
                    if (!TextUtils.isEmpty(mobUTS) && !TextUtils.isEmpty(pwdUTS)) {
                        LoginFragment loginFragment = new LoginFragment();
                        Bundle args = new Bundle();
                        args.putString(Config.LOGIN_TO, "UTS");
                        loginFragment.setArguments(args);
                        showFragment(loginFragment);
                    } else {
                        LoginFragment loginFragment = new LoginFragment();
                        Bundle args = new Bundle();
                        args.putString(Config.LOGIN_TO, "UTS");
                        loginFragment.setArguments(args);
                        showFragment(loginFragment);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Issues occurred, please try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                // The prompt is non-cancelable, so back presses and outside touches do not close
                // it; OK opens the store page and CANCEL closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                builder.setMessage("App is not installed, please install!!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                HelpingClass.launchFromStore(getString(R.string.package_uts), MainMenuActivity.this);
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                    }
                });
                alertDialog.show();
            }
        } else {
            Toast.makeText(this, getString(R.string.text_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Starts the UTS registration action for a result with request code 1; onActivityResult stores
     * "Y" under the is_tkt_avl preference only when this request returns result code 2. When UTS
     * is missing, the info dialog is shown and the store is opened immediately, without waiting
     * for the dialog.
     */
    private void registerWithUTS() {
        if (HelpingClass.appInstalledOrNot(getString(R.string.package_uts), this)) {
            Intent regIntent = new Intent();
            regIntent.setAction(getString(R.string.package_uts_registration_activity));
            startActivityForResult(regIntent, 1);
        } else {
            simpleDialog("App is not currently installed on your phone");
            HelpingClass.launchFromStore(getString(R.string.package_uts), MainMenuActivity.this);
        }
    }

    /**
     * Needs a connection and an installed PRS app. Which path runs depends on the stored primary
     * login type: for PRS, the PRS activity is started for a result; for UTS, a PIN or login
     * fragment is shown; for any other type, only a server-error toast appears.
     */
    private void loginToNGET() {

        if (Connectivity.isConnected(this)) {
            if (HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getApplicationContext())) {
                if (Config.retrievePrimaryLoginType(getApplicationContext()).equals(Config.PRS_LOGIN)) {
                    String prsUserName = Config.retrievePRSUserName(getApplicationContext());
                    String prsAccessToken = Config.retrievePRSAccessToken(getApplicationContext());

                    // Both the PRS user name and access token must be non-empty. The token extra
                    // actually carries the stored PRS login-success response, not the access token
                    // checked here. The result comes back to onActivityResult under
                    // REQUEST_CODE_PRS_LOGIN_ACTIVITY.
                    if (!TextUtils.isEmpty(prsUserName) && !TextUtils.isEmpty(prsAccessToken)) {
                        try {
                            final Intent intent = new Intent();
                            intent.putExtra("username", prsUserName);
                            intent.putExtra("ima", true);
                            intent.putExtra("token", Config.retrieveLoginSuccessResponsePRS(getApplicationContext()));
                            intent.putExtra("page", "login");
                            intent.setAction(getString(R.string.package_PRS_LoginActivity));
                            intent.setPackage(getString(R.string.package_PRS));
                            startActivityForResult(intent, REQUEST_CODE_PRS_LOGIN_ACTIVITY);
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                            builder.setMessage(getString(R.string.text_app_not_updated))
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            HelpingClass.launchFromStore(getString(R.string.package_PRS), MainMenuActivity.this);
                                        }
                                    })
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                                }
                            });
                            alertDialog.show();
                        }
                    }
                    else {
                        // With either stored value missing, the user gets only a toast and no
                        // login form.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
                    }
                } else if (Config.retrievePrimaryLoginType(getApplicationContext()).equals(Config.UTS_LOGIN)) {
                    String mobPRS = Config.retrievePRSUserName(getApplicationContext());
                    String tokenPRS = Config.retrievePRSAccessToken(getApplicationContext());
                    String pwdPRS = Config.retrievePRSPassword(getApplicationContext());

                    // All three stored PRS values must be non-empty to go to PIN validation; if
                    // any one is empty, the LoginFragment opens with LOGIN_TO set to "PRS".
                    if (!TextUtils.isEmpty(mobPRS) && !TextUtils.isEmpty(tokenPRS) && !TextUtils.isEmpty(pwdPRS))
                    {
                        PinValidationFragment pinValidationFragment = new PinValidationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("NavigatedFromMainMenu", true);
                        pinValidationFragment.setArguments(bundle);
                        showFragment(pinValidationFragment);
                    }
                    else {
                        LoginFragment loginFragment = new LoginFragment();
                        Bundle args = new Bundle();
                        args.putString(Config.LOGIN_TO, "PRS");
                        loginFragment.setArguments(args);
                        showFragment(loginFragment);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                builder.setMessage("App is not installed, please install!!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                HelpingClass.launchFromStore(getString(R.string.package_PRS), MainMenuActivity.this);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT , Typeface.BOLD);
                    }
                });
                alertDialog.show();
            }
        }
        else {
            Toast.makeText(this, getString(R.string.text_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Looks in the local database first and asks checkOnServer only on a miss, where "0" means not
     * found. With checkOnServer as written, the result always equals availableLocally.
     */
    private boolean linkAvailable(String ID, String userID) {

        if (availableLocally(ID, userID)) return true;
        else {
            String serverResponse = checkOnServer(ID);
            if (serverResponse.equals("0")) return false;
            else {
                return true;
            }
        }

    }

    private String checkOnServer(String ID) {
        // No server lookup is done; always reports "not found"
        return "0";
    }

    /**
     * Delegates to DBHelper.isIDAvailable with the ID and the user ID.
     */
    private boolean availableLocally(String ID, String userID) {
        return db.isIDAvailable(ID, userID);
    }


    /**
     * Builds a new HelpingClass around this activity for each call and passes "OK" together with
     * the message.
     */
    public void simpleDialog(String message) {
        new HelpingClass(this).simpleDialog("OK", message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Writes into the private preferences file named by R.string.mypref. commit writes
     * synchronously, and its success flag is ignored.
     */
    protected void savePref(String value, String key) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.mypref), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads from the same preferences file as savePref and returns null when the key has never
     * been stored.
     */
    protected String getPref(String key) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.mypref), MODE_PRIVATE);
        return pref.getString(key, null);
    }

    /**
     * The first check runs for every request code, so any result other than request 1 with result
     * code 2 stores "N". For example, a PRS login returning (10, RESULT_OK) also sets is_tkt_avl
     * to "N". After that, a PRS result with RESULT_OK and an "error" extra shows the message,
     * closes the task's activities and restarts at FirstLoginActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == 1) && (resultCode == 2))
            savePref("Y", getString(R.string.is_tkt_avl));
        else
            savePref("N", getString(R.string.is_tkt_avl));

        if (requestCode == REQUEST_CODE_PRS_LOGIN_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("error")) {
                        String respMessage = data.getStringExtra("error");
                        Toast.makeText(this, respMessage, Toast.LENGTH_LONG).show();
                        Intent loginIntent = new Intent(MainMenuActivity.this, FirstLoginActivity.class);
                        finishAffinity();
                        startActivity(loginIntent);
                    }
                }
            }
        }
        // The superclass call comes last, so the preference write and any navigation above happen
        // first.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates a dialog holding user-name and password fields. The password toggle drawable is
     * cleared and then handed to HelpingClass.showPasswordToogleButtonOnClick. A button is added
     * only when its label is non-empty; ButtonCheck decides only whether dialogTitle is set, so a
     * null dialogTitle is harmless when ButtonCheck is false.
     */
    private void showAlertMessage(String titleText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
                                  boolean ButtonCheck, String dialogTitle, String button1, String button2, String mRequestFor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
        View rootView = getLayoutInflater().inflate(R.layout.custom_dialog_edittext, null);
        TextView title = rootView.findViewById(R.id.titleText);
        title.setText(titleText);

        final TextInputLayout username = rootView.findViewById(R.id.usernameWrapper);
        final TextInputLayout password = rootView.findViewById(R.id.passwordWrapper);
        password.setPasswordVisibilityToggleDrawable(null);
        HelpingClass hc = new HelpingClass(MainMenuActivity.this);
        hc.showPasswordToogleButtonOnClick(password, 1);
        dialogUName = username.getEditText();
        dialogPwd = password.getEditText();

        // When linkFlag is true, the user name is filled from the database entry of the other
        // system's user ID (NGET for a UTS request and UTS for an NGET request). The field is
        // locked and shown in black, and focus and the soft keyboard move to the password field.
        if (mRequestFor.equals(Variable.UTS) && linkFlag) {
            dialogUName.setText(db.getUserID(Variable.NGET, Variable.userIDNGET));
            dialogUName.setEnabled(false);
            dialogUName.setTextColor(Color.parseColor("#000000"));
            dialogPwd.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialogPwd, InputMethodManager.SHOW_IMPLICIT);
        }
        if (mRequestFor.equals(Variable.NGET) && linkFlag) {
            dialogUName.setText(db.getUserID(Variable.UTS, Variable.MobileNo));
            dialogUName.setEnabled(false);
            dialogUName.setTextColor(Color.parseColor("#000000"));
            dialogPwd.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialogPwd, InputMethodManager.SHOW_IMPLICIT);
        }
        builder.setView(rootView);
        if (ButtonCheck) {
            builder.setTitle(dialogTitle);
            if (!button1.equals("")) {
                builder.setPositiveButton(button1, okListener);
            }
            if (!button2.equals("")) {
                builder.setNegativeButton(button2, cancelListener);
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {

            if (!button1.equals("")) {
                builder.setPositiveButton(button1, okListener);
            }
            if (!button2.equals("")) {
                builder.setNegativeButton(button2, cancelListener);
            }
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Runtime permissions exist only from API 23 (M), so older devices call callToken directly. On
     * newer devices, callToken runs only once the permission is granted; otherwise the permission
     * is requested, after an explanation dialog when the system reports that a rationale should be
     * shown.
     */
    public void mayRequestIMEI() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callToken(MainMenuActivity.this, userName);
            return;
        }
        if (ContextCompat.checkSelfPermission(
                MainMenuActivity.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            callToken(MainMenuActivity.this, userName);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainMenuActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {
                // Passes an empty mRequestFor, so neither pre-fill branch in showAlertMessage
                // applies; the null cancel listener leaves "Cancel" simply closing the dialog.
                showAlertMessage("You need to allow access to Phone access Permission", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    }
                }, null, false, null, "OK", "Cancel", "");
            } else {
                ActivityCompat.requestPermissions(MainMenuActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }
    }

    /**
     * Writes device IDs into the shared Variable fields that generateOtp reads. On API 23 and
     * later, it returns without changes when READ_PHONE_STATE is not granted, which keeps any
     * earlier values, and otherwise reads slots 0 and 1 into IMEI1 and IMEI2. Older versions fill
     * only IMEI1.
     */
    public static void callToken(Context context, String userName) {
        TelephonyManager telm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            Variable.IMEI1 = telm.getDeviceId(0);
            Variable.IMEI2 = telm.getDeviceId(1);

        } else Variable.IMEI1 = telm.getDeviceId();
    }


    /**
     * Dismisses the shared progress dialog when this screen leaves view, so a dialog shown for a
     * pending request is not left attached to a stopped activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (Variable.progressDialog != null && Variable.progressDialog.isShowing()) {
            HelpingClass.dismissProgress(Variable.progressDialog);
        }
    }


}
