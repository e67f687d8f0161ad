/*
 * Shows a login form that accepts either a ten-digit UTS user name or a letter-led PRS user name,
 * and runs the matching sign-in chain. The PRS chain posts Basic-authorized form credentials on a
 * background task. The UTS chain fetches a token through TokenRequest, then sends an encrypted,
 * OAuth-signed login URL. Both chains may query or create link-table data before moveToNextScreen
 * routes on by loginType, isNavigatedFromMainMenu and loginTo. Fields such as userNameValue,
 * loginType and loginResponse carry state across the asynchronous callbacks, and the static
 * Variable.progressDialog is shown when a request starts and dismissed when it ends.
 */
package com.dorvanex.uima.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Encryption.Encryption;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.dorvanex.uima.Helpingclasses.WebConstants;
import com.dorvanex.uima.R;
import com.dorvanex.uima.Token.TokenRequest;
import com.dorvanex.uima.Token.TokenRequestTask;
import com.dorvanex.uima.WebServices.DeviceChangeRequest;
import com.dorvanex.uima.WebServices.DeviceChangeResponse;
import com.dorvanex.uima.WebServices.UTSInfoResponse;
import com.ralrotix.networklib.Connectivity;
import com.ralrotix.networklib.NetworkManager;
import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback target for every request it starts. The Volley listener methods receive
 * the NetworkManager string requests, told apart by request identifier. TokenRequestTask receives
 * the UTS token step. UTSInfoResponse and DeviceChangeResponse receive the info and OTP callbacks.
 * The same fragment runs in two modes: as a full login screen, or as a dialog opened with a
 * Config.LOGIN_TO argument that limits it to one login kind.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener, TokenRequestTask, UTSInfoResponse, DeviceChangeResponse {

    /**
     * Joined into the token request key, the encrypted UTS login key and the OAuth token string,
     * so all three carry the same application code.
     */
    private static final String APP_CODE = "IMA";
    /**
     * Compared case-insensitively against loginTo, but with exact equals against loginType in
     * moveToNextScreen; checkUserCredentials assigns loginType from these constants, so the exact
     * match holds there.
     */
    private static final String UTS_LOGIN = "UTS";
    private static final String PRS_LOGIN = "PRS";
    View view;


    /**
     * Passed to each TokenRequest as its request method; the field is never reassigned in this
     * class.
     */
    private String tokenRequestType = "POST";
    private String utsLoginAuth = "UTS_LOGIN_AUTH";
    private String utsLoginInfoAuth = "UTS_LOGIN_INFO_AUTH";


    /**
     * Reassigned with a new DBHelper by the link-table steps; moveToNextScreen and the
     * link-request response branch build their own local DBHelper instead.
     */
    private DBHelper dbHelper;
    TokenRequestTask tokenRequestTask;

    /**
     * deviceId1 and deviceId2 are filled in onClickLogin. loginType is set once the credentials
     * pass validation. loginResponse keeps the login body for callbacks that run later.
     * utsLinkResponse receives the last line read by either UTS link-table request.
     */
    private String deviceId, deviceId1, deviceId2, loginType,loginResponse,utsLinkResponse;

    /**
     * Lets onRequestPermissionsResult recognise the phone-state request made by onClickLogin and
     * replay the login click once it is granted.
     */
    private static final int REQUEST_CODE_PERMISSION_ACCESS_PHONE_STATE = 2001;

    private LinearLayout layoutParentLayout;
    private ScrollView layoutLoginForm;
    private RelativeLayout layoutLogo;
    private TextInputLayout userNameLayout, userPasswordLayout;
    private ImageView logoImageView;
    private Button registerView, loginLayout;
    /**
     * Filled only after checkUserCredentials accepts the input, and before any network call, so
     * token, login, link and navigation steps all read the values that were validated.
     */
    private String userNameValue, passwordValue;
    private TextView tv_loginHelper,tv_mainLoginHelper,forgotPassword,showUtsTicket,counterTicketVikalp;

    /**
     * Values for BUNDLE_KEY, which tell RegistrationForgotPassword whether it was opened for
     * registration or for password recovery.
     */
    public static String REGISTER_ARG = "Register", FORGOT_PASSWORD_ARG = "Password";
    public static String BUNDLE_KEY = "Register_Password_Event";

    /**
     * Becomes true only when the arguments carry Config.LOGIN_TO. It switches validation to a
     * single login kind, sends register and forgot-password clicks to other apps, and makes steps
     * dismiss the dialog.
     */
    private boolean isNavigatedFromMainMenu = false;

    /**
     * Holds the Config.LOGIN_TO argument. The default matches neither UTS_LOGIN nor PRS_LOGIN, but
     * it is only read together with isNavigatedFromMainMenu, which is set in the same branch.
     */
    private String loginTo = "defaultLogin", utsRequestType = null;


    /**
     * Written in doInBackground of the link-table tasks and of UTSLogin, and read in the matching
     * onPostExecute, which AsyncTask runs after doInBackground has returned.
     */
    private int linkResponseCode = 0, RESPONSE_CODE;

    private boolean isRequestToShareLinkTableData = false;
    private boolean isRequestToFetchLinkTableData = false;

    /**
     * Returned by sendPostForPRSAuth when the exchange throws; the text is not JSON, so the auth
     * task's parse fails and the user sees the generic server error.
     */
    String HTTP_ERROR = "http_error";

    private TelephonyManager telephonyManager;


    /**
     * Set in onPause when the shared progress dialog is showing, so that onResume knows to rebuild
     * it; it is cleared again on each resume.
     */
    private boolean isProgressDialogVisible = false;

    /**
     * Binds the views and the shared typeface, then reads the arguments to pick the mode. The
     * no-title feature is requested here, while the view is being built, because a window feature
     * has to be requested before the window's content is set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_login, container, false);
        layoutLogo = view.findViewById(R.id.logo_layout);
        layoutLoginForm = view.findViewById(R.id.login_form);
        layoutParentLayout = view.findViewById(R.id.login_parent_layout);
        logoImageView = view.findViewById(R.id.img_icrtc2);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
        tv_loginHelper = view.findViewById(R.id.view_login_helper);
        tv_loginHelper.setTypeface(type);
        tv_mainLoginHelper = view.findViewById(R.id.login_main_helper);
        tv_mainLoginHelper.setTypeface(type);


        // Kept as a field so each TokenRequest reports back to TokenResponse or TokenResponseError
        // on this fragment.
        tokenRequestTask = this;
        Bundle mBundle = getArguments();
        if (mBundle != null && mBundle.containsKey(Config.LOGIN_TO)) {
            isNavigatedFromMainMenu = true;
            loginTo = mBundle.getString(Config.LOGIN_TO);
            // In dialog mode the form gets a dialog background instead of the full-screen layout
            // look.
            layoutLoginForm.setBackgroundColor(getResources().getColor(R.color.back_dialog));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        userNameLayout = view.findViewById(R.id.usernameWrapper);
        userPasswordLayout = view.findViewById(R.id.passwordWrapper);
        loginLayout = view.findViewById(R.id.rl_login_layout);
        loginLayout.setOnClickListener(this);
        forgotPassword = view.findViewById(R.id.tv_forgot_password);
        forgotPassword.setOnClickListener(this);
        registerView = view.findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);
        registerView.setTypeface(type);
        loginLayout.setTypeface(type);


        showUtsTicket = view.findViewById(R.id.view_uts_ticket);
        showUtsTicket.setTypeface(type);
        showUtsTicket.setOnClickListener(this);

        counterTicketVikalp = view.findViewById(R.id.view_opt_vikalp);
        counterTicketVikalp.setTypeface(type);
        counterTicketVikalp.setOnClickListener(this);
        // Read later in onClickLogin, once the phone-state permission has been granted, to collect
        // device identifiers.
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets up the form's state after the views exist: password toggle, helper texts,
        // pre-filled user name, and the shortcut buttons.
        super.onViewCreated(view, savedInstanceState);


        // Clears the layout's own toggle drawable so only the toggle installed by HelpingClass
        // acts on the password field.
        userPasswordLayout.setPasswordVisibilityToggleDrawable(null);
        HelpingClass helpingClass = new HelpingClass(getContext());
        helpingClass.showPasswordToogleButtonOnClick(userPasswordLayout, 0);


        // In dialog mode the logo and main helper are hidden and the helper text names the chosen
        // service. A stored user name for that service is pre-filled, and focus moves to the
        // password field.
        if (isNavigatedFromMainMenu && loginTo.equalsIgnoreCase(UTS_LOGIN)) {
            logoImageView.setVisibility(View.GONE);
            tv_mainLoginHelper.setVisibility(View.GONE);
            tv_loginHelper.setText(getString(R.string.loginVia_Uts));
            tv_loginHelper.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Config.retrieveUTSUserName(getContext()))) {
                userNameLayout.getEditText().setText(Config.retrieveUTSUserName(getContext()));
                userPasswordLayout.requestFocus();
            }
        } else if (isNavigatedFromMainMenu && loginTo.equalsIgnoreCase(PRS_LOGIN)) {
            logoImageView.setVisibility(View.GONE);
            tv_mainLoginHelper.setVisibility(View.GONE);
            tv_loginHelper.setText(getString(R.string.loginVia_Irctc));
            tv_loginHelper.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(Config.retrievePRSUserName(getContext()))) {
                userNameLayout.getEditText().setText(Config.retrievePRSUserName(getContext()));
                userPasswordLayout.requestFocus();
            }
        } else {
            // On the full screen, a stored UTS name is pre-filled only when UTS was recorded as
            // the primary login. A dialog opened with any other loginTo value leaves the field
            // empty.
            if (Config.retrievePrimaryLoginType(getContext()).equals(Config.UTS_LOGIN) && !isNavigatedFromMainMenu) {
                if (!TextUtils.isEmpty(Config.retrieveUTSUserName(getContext()))) {
                    userNameLayout.getEditText().setText(Config.retrieveUTSUserName(getContext()));
                    userPasswordLayout.requestFocus();
                }
            }
        }
        // Ticket and Vikalp shortcuts appear only on the full screen and only when the related app
        // is installed; onResume repeats this check.
        boolean utsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getContext());
        if (!isNavigatedFromMainMenu && utsAppInstalledOrNot) {
            showUtsTicket.setVisibility(View.VISIBLE);
        }
        boolean prsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getContext());
        if (!isNavigatedFromMainMenu && prsAppInstalledOrNot) {
            counterTicketVikalp.setVisibility(View.VISIBLE);
        }

        init();
    }

    /**
     * Attaches watchers so that any edit clears the error that checkUserCredentials put on that
     * field, so a stale message does not stay while the user corrects the input.
     */
    private void init() {

        TextWatcher userNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userNameLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        userNameLayout.getEditText().addTextChangedListener(userNameWatcher);

        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userPasswordLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        userPasswordLayout.getEditText().addTextChangedListener(passwordWatcher);
    }

    @Override
    public void onPause() {
        // Only notes whether the shared dialog is showing; the dialog itself is left alone until
        // onResume.
        super.onPause();
        if (Variable.progressDialog != null) {
            if (Variable.progressDialog.isShowing()) {
                isProgressDialogVisible = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A dialog that was showing at pause and still is gets dismissed and rebuilt with the
        // current context and made non-cancelable again. The flag is reset whether or not that
        // happens.
        if (isProgressDialogVisible && Variable.progressDialog.isShowing()) {
            HelpingClass.dismissProgress(Variable.progressDialog);
            Variable.progressDialog = HelpingClass.showProgress(getContext());
            Variable.progressDialog.setCancelable(false);
        }
        isProgressDialogVisible = false;

        // Installed apps are checked again on each resume, since the user may install or remove
        // one while away. Unlike onViewCreated, this hides a shortcut whose app is gone.
        boolean utsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getContext());
        boolean prsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getContext());
        if (!isNavigatedFromMainMenu && prsAppInstalledOrNot) {
            counterTicketVikalp.setVisibility(View.VISIBLE);
        } else {
            counterTicketVikalp.setVisibility(View.GONE);
        }
        if (!isNavigatedFromMainMenu && utsAppInstalledOrNot) {
            showUtsTicket.setVisibility(View.VISIBLE);
        } else {
            showUtsTicket.setVisibility(View.GONE);
        }
    }

    //PRS service

    private void prepareNetworkRequestForPRSAuth(final String userName, final String password) {
        // Builds a Basic header from user:password with NO_WRAP, so no line break ends up inside
        // the header value. For user "ab" and password "cd" the header is "Basic YWI6Y2Q=".
        final String authData = "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP);
        String encodedPassword;
        try {
            // Only the password is form-encoded. The user name has already passed isValidPRSUser,
            // which allows letters, digits and underscores alone. A password "p&ss word" becomes
            // "p%26ss+word".
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform has to support, so in practice this catch is
            // not reached; it keeps the raw password if it ever is.
            encodedPassword = password;
        }
        // Body sent as application/x-www-form-urlencoded, for example
        // "username=user_01&password=p%26ss&grant_type=password".
        final String postData = "username=" + userName + "&password=" + encodedPassword + "&grant_type=password";
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before the background post, so the shared
                // dialog exists before any result handling tries to dismiss it or change its
                // message.
                Variable.progressDialog = HelpingClass.showProgress(getContext());
                Variable.progressDialog.setMessage("Validating user..Please wait");
                Variable.progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread. The returned string is the response body, whatever its
                // status, or HTTP_ERROR.
                return sendPostForPRSAuth(authData, postData, WebConstants.PRS_AUTHENTICATION_URL);
            }

            @Override
            protected void onPostExecute(String response) {
                // The screen was left while the request ran: nothing to show the answer on.
                if (!isAdded())
                    return;
                // Saved so the link-table steps, which finish in other callbacks, can pass the
                // login body on to moveToNextScreen.
                loginResponse = response;
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A non-empty access_token counts as success. The body and token are stored
                    // before parsePRSLoginResponse picks the next step. The progress dialog stays
                    // open, since those steps reuse it.
                    if (jobj.has("access_token")) {
                        String accessToken = jobj.optString("access_token");
                        if (accessToken != null && !accessToken.isEmpty()) {
                            Config.storeLoginSuccessResponsePRS(getContext(), response);
                            Config.storePRSAccessToken(getContext(), accessToken);
                            parsePRSLoginResponse(response);
                        } else {
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            showMessage(getResources().getString(R.string.Server_Error_Msg));
                        }
                    } else if (jobj.has("error")) {
                        // An "unauthorized" error maps its description to a message: text
                        // containing "bad credentials" or "invalid user" in any case gets a fixed
                        // wording, and other text is shown as sent. A description of two
                        // characters or fewer falls back to the generic server message.
                        String error = jobj.getString("error");
                        if (error.equalsIgnoreCase("unauthorized")) {
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            String errorDescription = jobj.optString("error_description");
                            if (errorDescription != null && errorDescription.length() > 2) {
                                if (errorDescription.toLowerCase().contains("Bad credentials".toLowerCase())) {
                                    showMessage("Kindly enter valid credentials");

                                } else if (errorDescription.toLowerCase().contains("Invalid User".toLowerCase())) {

                                    showMessage("Kindly enter valid user name");
                                } else {
                                    showMessage(errorDescription);
                                }

                            } else {
                                showMessage(getResources().getString(R.string.Server_Error_Msg));

                            }
                        } else {
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            showMessage(getResources().getString(R.string.Server_Error_Msg));

                        }


                    } else {
                        HelpingClass.dismissProgress(Variable.progressDialog);
                        showMessage(getResources().getString(R.string.Server_Error_Msg));

                    }

                } catch (JSONException e) {
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    showMessage(getResources().getString(R.string.Server_Error_Msg));
                }
            }
        }.execute();

    }


    /**
     * Posts the form body and returns the whole response as one string, with lines joined without
     * separators. A 200 reply is read from the input stream and any other status from the error
     * stream, so the server's JSON error fields still reach the caller. A thrown exception yields
     * HTTP_ERROR.
     */
    private String sendPostForPRSAuth(String authData, String postData, String postURL) {
        BufferedReader reader = null;
        StringBuffer sbuffer = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(postURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("User-Agent", "Apache-HttpClient/4.1.1 (java 1.5)");
            urlConnection.setRequestProperty("Host", WebConstants.PRS_HOST_URL);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Authorization", authData);
            // Only the connect phase is bounded, at 15000 milliseconds.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoOutput(true);
            // Writing and closing the body sends the request; getResponseCode then waits for the
            // reply status.
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();
            int responseCode = urlConnection.getResponseCode();

            sbuffer = new StringBuffer();
            if (responseCode == 200) {
                reader = new  BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sbuffer.append(line);
                }
                reader.close();
                return sbuffer.toString();
            } else {
                // For a non-200 status the body is in the error stream, where getInputStream would
                // throw; reading it lets the caller show the server's error description.
                reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sbuffer.append(line);
                }
                reader.close();
                return sbuffer.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the return paths and the exception path, so the connection is released
            // after each attempt.
            urlConnection.disconnect();
        }
        return HTTP_ERROR;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When isPermitted reports the grant for the phone-state code, performClick on the login
        // button runs onClickLogin again, so the user does not have to tap twice. A denial shows a
        // toast and then hands the result to the superclass.
        if (isPermitted(permissions, grantResults)) {
            if (requestCode == REQUEST_CODE_PERMISSION_ACCESS_PHONE_STATE) {
                loginLayout.performClick();
            }
            return;
        } else {
            Toast.makeText(getContext(), R.string.PermissionDenied, Toast.LENGTH_LONG).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Permission comes first: without READ_PHONE_STATE it asks and returns, and the granted
     * callback replays this method. The device identifiers are then read and stored in Config
     * before checkUserCredentials runs, because the UTS branch reads the first one back from
     * Config for the token key.
     */
    private void onClickLogin() {

        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE};

        if (!isPermitted(permissions)) {
            requestPermissions(REQUEST_CODE_PERMISSION_ACCESS_PHONE_STATE, permissions, getString(R.string.ReadPhoneState));
            return;
        }

        // The slot-indexed getDeviceId(int) exists from API 23, so newer devices record two slots.
        // Older ones record one identifier and leave deviceId2 and Variable.IMEI2 as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Variable.IMEI1 = telephonyManager.getDeviceId(0);
            deviceId1 = telephonyManager.getDeviceId(0);
            Config.storeDeviceId1(getContext(), deviceId1);
            Variable.IMEI2 = telephonyManager.getDeviceId(1);
            deviceId2 = telephonyManager.getDeviceId(1);
            Config.storeDeviceId2(getContext(), deviceId2);
        } else {
            Variable.IMEI1 = telephonyManager.getDeviceId();
            deviceId1 = telephonyManager.getDeviceId();
            Config.storeDeviceId1(getContext(), deviceId1);
        }

        String userName = userNameLayout.getEditText().getText().toString();
        String password = userPasswordLayout.getEditText().getText().toString();

        checkUserCredentials(userName, password);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Register and forgot-password also dismiss the
        // dialog in dialog mode, because their targets are other apps' activities or another
        // fragment.
        switch (v.getId()) {
            case R.id.rl_login_layout:
                HelpingClass.hideKeyboard(getActivity());
                onClickLogin();
                break;

            case R.id.tv_forgot_password:
                HelpingClass.hideKeyboard(getActivity());
                loadForgotPasswordFragment();
                if (isNavigatedFromMainMenu) {
                    getDialog().dismiss();
                }
                break;
            case R.id.tv_register:
                HelpingClass.hideKeyboard(getActivity());
                loadRegisterFragment();
                if (isNavigatedFromMainMenu) {
                    getDialog().dismiss();
                }
                break;

            case R.id.view_opt_vikalp:
                optVikalp();
                break;
            case R.id.view_uts_ticket:
                viewUtsTicket();
                break;

            default:
                break;

        }
    }

    /**
     * In dialog mode, password recovery is handed to the app for the chosen login kind; a loginTo
     * matching neither does nothing. On the full screen, RegistrationForgotPassword is shown with
     * BUNDLE_KEY set to FORGOT_PASSWORD_ARG.
     */
    private void loadForgotPasswordFragment() {
        if (isNavigatedFromMainMenu) {
            if (loginTo.equals(PRS_LOGIN)) {
                forgotPasswordPRS();
            } else if (loginTo.equals(UTS_LOGIN)) {
                forgotPasswordUTS();
            }
        } else {


            RegistrationForgotPassword registrationForgotPassword = new RegistrationForgotPassword();
                        Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY, FORGOT_PASSWORD_ARG);
            registrationForgotPassword.setArguments(bundle);
            showFragment(registrationForgotPassword);

        }
    }


    /**
     * When the PRS app is installed, its activity is started by the action from resources with the
     * "ima" extra, and the dialog is dismissed. ActivityNotFoundException means the installed app
     * answers no such action, so the user is offered the store listing as an update. Without the
     * app, the store listing is offered as an install.
     */
    private void forgotPasswordPRS() {
        boolean prsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getContext());
        if (prsAppInstalledOrNot) {
            try {
                Intent intent = new Intent();
                intent.putExtra("ima", true);
                intent.setAction(getString(R.string.package_PRS_ForgotPassword_activity));
                startActivityForResult(intent, 0);
                getDialog().dismiss();

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HelpingClass.launchFromStore(getString(R.string.package_PRS), getContext());
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The buttons are styled in onShow because AlertDialog creates its buttons
                        // only when it is shown, so getButton before then has no button to style.
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });
                alert.show();

            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_PRS), getContext());
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Same pattern as forgotPasswordPRS for the UTS app, except that the activity is started
     * without a result and without the "ima" extra.
     */
    private void forgotPasswordUTS() {
        boolean utsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getContext());
        if (utsAppInstalledOrNot) {
            try {
                Intent intent = new Intent();
                intent.setAction(getString(R.string.package_uts_forgotPassword_activity));
                startActivity(intent);
                getDialog().dismiss();

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });
                alert.show();

            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Mirrors loadForgotPasswordFragment for registration: another app's registration screen in
     * dialog mode, RegistrationForgotPassword with REGISTER_ARG on the full screen.
     */
    private void loadRegisterFragment() {
        if (isNavigatedFromMainMenu) {
            if (loginTo.equals(PRS_LOGIN)) {
                registerToPRS();
            } else if (loginTo.equals(UTS_LOGIN)) {
                registerToUTS();
            }
        } else {
            RegistrationForgotPassword registrationForgotPassword = new RegistrationForgotPassword();
                        Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY, REGISTER_ARG);
            registrationForgotPassword.setArguments(bundle);
            showFragment(registrationForgotPassword);

        }
    }

    /**
     * Starts the PRS registration action for a result with the "ima" extra. It falls back to store
     * prompts when the action is missing or the app is not installed, as forgotPasswordPRS does.
     */
    private void registerToPRS() {
        boolean prsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getContext());
        if (prsAppInstalledOrNot) {
            try {
                Intent intent = new Intent();
                intent.putExtra("ima", true);
                intent.setAction(getString(R.string.package_PRS_Registration_activity));
                startActivityForResult(intent, 0);
                getDialog().dismiss();

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HelpingClass.launchFromStore(getString(R.string.package_PRS), getContext());
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });
                alert.show();

            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.text_app_not_installed)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_PRS), getContext());
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * UTS counterpart of registerToPRS: a plain startActivity on the registration action, with the
     * same store fallbacks.
     */
    private void registerToUTS() {
        boolean utsAppInstalledOrNot = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getContext());
        if (utsAppInstalledOrNot) {
            try {
                Intent intent = new Intent();
                intent.setAction(getString(R.string.package_uts_registration_activity));
                startActivity(intent);
                getDialog().dismiss();

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });
                alert.show();

            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Simple titled error dialog whose OK button only dismisses it; used for failed info
     * responses.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext());
        builder.setTitle("ERROR").setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void infoSuccessResponse(String response) {
        // The progress dialog is dismissed first, so every branch below, including a parse
        // failure, leaves the screen free.
        HelpingClass.dismissProgress(Variable.progressDialog);
        try {
            JSONObject jobject = new JSONObject(response);
            final String message = jobject.optString("respMessage");
            // optInt yields 0 when respCode is absent, so a reply carrying only respMessage
            // "success" is still treated as success and launches UTS.
            int respCode = jobject.optInt("respCode");
            if (respCode == 0 && message.equalsIgnoreCase("success")) {
                launchUTS(response);
            } else if (respCode == 30052) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.imei_mismatch_title);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.imei_mismatch_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        boolean isNetworkConnected = Variable.isConnected(getContext());
                        if (isNetworkConnected) {
                            generateOtp();
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection!!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton(R.string.imei_mismatch_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } else if (respCode == 30035) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Add the buttons
                builder.setMessage(jobject.getString("respMessage"));
                builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        HelpingClass.launchFromStore(getString(R.string.package_uts), getActivity());
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();

            } else {
                if (jobject.has("respMessage")) {
                    showErrorDialog(jobject.getString("respMessage"));
                } else {
                    showErrorDialog("Some issues occurred..please try later");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void infoResponseError(String response) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        if (!response.equalsIgnoreCase("JSONException")) {
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(response);
                if (jobj.has("isError")) {
                    int error = jobj.getInt("errorCode");
                    if (error == 498) {
                        Toast.makeText(getContext(), "Session Expired,Please login again..", Toast.LENGTH_LONG).show();
                        Intent declineIntent = new Intent(getActivity(), FirstLoginActivity.class);
                        declineIntent.putExtra("IS_SESSION_EXPIRED", true);
                        startActivity(declineIntent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getContext(), "Error in connection.please try again later..", Toast.LENGTH_LONG).show();
                        Intent declineIntent = new Intent(getActivity(), FirstLoginActivity.class);
                        startActivity(declineIntent);
                    }
                } else if (jobj.has("isException")) {
                    Toast.makeText(getContext(), "Some issues..please try after some time", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getContext(), "Some issues...please try after some time!", Toast.LENGTH_LONG).show();
        }
    }

    private void generateOtp() {
        // The key is "name#first device id#OTP type" from the stored UTS name, Variable.IMEI1 and
        // a string resource. It relies on onClickLogin having filled Variable.IMEI1. The key is
        // encrypted with Variable.ekey and appended to the OTP URL, and DeviceChangeRequest calls
        // back otpResponseForChangeDevice or otpResponseError.
        String userName = Config.retrieveUTSUserName(getContext());
        String keyValues = userName + "#" + Variable.IMEI1 + "#" + getString(R.string.otpTypeCH);
        String encryptedKeyValue = Encryption.urlEncrypt(keyValues, Variable.ekey);
        new DeviceChangeRequest(getContext(), this, userName)
                .execute(WebConstants.UTS_GENERATE_OTP_URL + encryptedKeyValue);
        Variable.progressDialog = HelpingClass.showProgress(getContext());
        Variable.progressDialog.setMessage("Generating OTP..");
        Variable.progressDialog.setCancelable(false);
    }

    @Override
    public void otpResponseForChangeDevice(String response) {
        // getInt and getString throw when respCode or respMessage is missing, which lands in the
        // toast branch. respCode 0 with "success" opens the UTS OTP validation screen, restricted
        // to the UTS package, and passes the key, mobile, token value and secret so that screen
        // can continue the session. Any other reply shows respMessage.
        HelpingClass.dismissProgress(Variable.progressDialog);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int respCode = jsonObject.getInt("respCode");
            String respMessage = jsonObject.getString("respMessage");
            if (respCode == 0 && respMessage.equalsIgnoreCase("success")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(getString(R.string.package_uts_otpValidation_activity));
                    intent.setPackage(getString(R.string.package_uts));
                    intent.putExtra("OPT_CALL_IMA", "IMA_OTP");
                    intent.putExtra("ekey", Variable.ekey);
                    intent.putExtra("mob", Config.retrieveUTSUserName(getContext()));
                    intent.putExtra("tvalue", Variable.tvalue);
                    intent.putExtra("tsecret", Variable.tsecret);
                    intent.putExtra("callFrom", "IMA");
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                        }
                    })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        }
                    });
                    alert.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(respMessage);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), "Something went wrong please try after sometime..", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void otpResponseError(String response) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        if (!response.equalsIgnoreCase("JSONException")) {
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(response);
                if (jobj.has("isError")) {
                    int error = jobj.getInt("errorCode");
                    if (error == 498) {
                        Toast.makeText(getContext(), "Session Expired,Please login again..block", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "Error in connection.please try again later..", Toast.LENGTH_LONG).show();
                    }
                } else if (jobj.has("isException")) {
                    Toast.makeText(getContext(), "Some issues..please try after some time", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getContext(), "Some issues...please try after some time!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the UTS login body as FResult, together with the encryption key, mobile name and
     * token pair, to the UTS login action. setPackage limits delivery to the UTS app. On success
     * the dialog is dismissed, and a missing activity leads to the update prompt.
     */
    private void launchUTS(final String response) {
        try {
            Intent intent = new Intent();
            intent.putExtra("FResult", response);
            intent.putExtra("ekey", Variable.ekey);
            intent.putExtra("mob", Config.retrieveUTSUserName(getContext()));
            intent.putExtra("tvalue", Variable.tvalue);
            intent.putExtra("tsecret", Variable.tsecret);
            intent.putExtra("callFrom", "IMA");
            intent.setAction(getString(R.string.package_uts_login_activity));
            intent.setPackage(getString(R.string.package_uts));
            startActivity(intent);
            getDialog().dismiss();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                }
            })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            });
            alert.show();
        }
    }

    /**
     * Sends no request of its own: it dismisses the progress dialog and launches UTS with the
     * login body it was given.
     */
    private void makeUTSInfoRequest(String response) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        launchUTS(response);
    }

    /**
     * Final routing step. Every link-table path ends here, usually with loginType and the saved
     * loginResponse. The progress dialog is dismissed first. loginType has to be set by
     * checkUserCredentials beforehand, since the full-screen branch calls equals on it.
     */
    private void moveToNextScreen(String loginType, String response) {
        HelpingClass.dismissProgress(Variable.progressDialog);

        if (isNavigatedFromMainMenu) {
            // Dialog-mode UTS: stores the credentials and records a link row pairing the UTS name
            // with the stored PRS name, then hands off to the UTS app. Dialog-mode PRS opens
            // RegisterPinFragment with the response and credentials, flagged as coming from the
            // menu, and closes the dialog.
            if (loginTo.equalsIgnoreCase(UTS_LOGIN)) {
                Config.storeUTSUserName(getContext(), userNameValue);
                Config.storeUTSPassword(getContext(), passwordValue);
                String ngetId = Config.retrievePRSUserName(getContext());
                DBHelper dbHelper = new DBHelper(getContext());
                dbHelper.insertIdValuesAll(userNameValue, ngetId);
                makeUTSInfoRequest(response);
            } else if (loginTo.equalsIgnoreCase(PRS_LOGIN)) {
                RegisterPinFragment registerPinFragment = new RegisterPinFragment();
                Bundle bundle = new Bundle();
                bundle.putString("LOGIN_RESPONSE", response);
                bundle.putString("USER_NAME", userNameValue);
                bundle.putString("PASSWORD", passwordValue);
                bundle.putBoolean("isNavigatedFromMainMenu", true);
                registerPinFragment.setArguments(bundle);
                showFragment(registerPinFragment);
                getDialog().dismiss();
            }
        } else {
            // Full-screen UTS marks UTS as primary, stores the credentials, and starts
            // MainActivityNew for request code 1, which onActivityResult uses to clear the
            // password. Full-screen PRS marks NGET primary and adds RegisterPinFragment with the
            // menu flag false. Any other loginType only shows a server error toast.
            Intent i = new Intent(getActivity(), MainActivityNew.class);
            if (loginType.equals(UTS_LOGIN)) {
                Variable.PRIMARY_LOGIN = Variable.UTS;
                Config.storePrimaryLoginType(getContext(), Config.UTS_LOGIN);
                Config.storeUTSUserName(getContext(), userNameValue);
                Config.storeUTSPassword(getContext(), passwordValue);
                i.putExtra("loginData", response);
                startActivityForResult(i, 1);
            } else if (loginType.equals(PRS_LOGIN)) {
                Variable.PRIMARY_LOGIN = Variable.NGET;
                RegisterPinFragment registerPinFragment = new RegisterPinFragment();
                Bundle bundle = new Bundle();
                bundle.putString("LOGIN_RESPONSE", response);
                bundle.putString("USER_NAME", userNameValue);
                bundle.putString("PASSWORD", passwordValue);
                bundle.putBoolean("isNavigatedFromMainMenu", false);
                registerPinFragment.setArguments(bundle);
                                addFragment(registerPinFragment);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void checkUserCredentials(String userName, String password) {
        // Dialog mode validates only the format for loginTo. The full screen tries the PRS format
        // first and then the UTS format. The two cannot both match, since PRS names must start
        // with a letter and UTS names are all digits: "user_01" goes to PRS, "9876543210" to UTS.
        // The failing field gets an error message, and no request is sent without a network.
        if (isNavigatedFromMainMenu) {
            if (loginTo.equalsIgnoreCase(UTS_LOGIN)) {
                if (isValidUTSUser(userName)) {
                    if (isValidPassword(password)) {
                        userNameValue = userName;
                        passwordValue = password;
                        loginType = UTS_LOGIN;
                        String deviceID1 = Config.retrieveDeviceId1(getContext());
                        boolean isNetworkConnected = Connectivity.isConnected(getContext());
                        if (isNetworkConnected) {
                            // The token key is "name#IMA#first device id", for example
                            // "9876543210#IMA#" followed by the stored id. The progress dialog is
                            // created here and reused through TokenResponse and UTSLogin.
                            TokenRequest tokenRequest = new TokenRequest(tokenRequestTask, tokenRequestType);
                            Variable.progressDialog = HelpingClass.showProgress(getContext());
                            Variable.progressDialog.setMessage("Validating user..Please wait");
                            tokenRequest.execute(userName + "#" + APP_CODE + "#" + deviceID1);
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection!!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        userPasswordLayout.setError("Not a valid Password!");
                    }
                } else {
                    userNameLayout.setError("Not a valid UTS username");
                }
            } else if (loginTo.equalsIgnoreCase(PRS_LOGIN)) {
                if (isValidPRSUser(userName)) {
                    if (isValidPassword(password)) {
                        userNameValue = userName;
                        passwordValue = password;
                        loginType = PRS_LOGIN;
                        boolean isNetworkConnected = Connectivity.isConnected(getContext());
                        if (isNetworkConnected) {
                            prepareNetworkRequestForPRSAuth(userName, password);
                        } else {
                            Toast.makeText(getContext(), "No Internet Connection!!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        userPasswordLayout.setError("Not a valid Password!");
                    }
                } else {
                    userNameLayout.setError("Not a valid username");
                }
            }
        } else {
            if (isValidPRSUser(userName)) {
                if (isValidPassword(password)) {
                    userNameValue = userName;
                    passwordValue = password;
                    loginType = PRS_LOGIN;
                    boolean isNetworkConnected = Connectivity.isConnected(getContext());
                    if (isNetworkConnected) {
                        prepareNetworkRequestForPRSAuth(userName, password);
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    userPasswordLayout.setError("Not a valid Password!");
                }
            } else if (isValidUTSUser(userName)) {
                if (isValidPassword(password)) {
                    userNameValue = userName;
                    passwordValue = password;
                    loginType = UTS_LOGIN;
                    String deviceID1 = Config.retrieveDeviceId1(getContext());
                    boolean isNetworkConnected = Connectivity.isConnected(getContext());
                    if (isNetworkConnected) {
                        TokenRequest tokenRequest = new TokenRequest(tokenRequestTask, tokenRequestType);
                        Variable.progressDialog = HelpingClass.showProgress(getContext());
                        Variable.progressDialog.setMessage("Validating user..Please wait");
                        tokenRequest.execute(userName + "#" + APP_CODE + "#" + deviceID1);
                    } else {
                        Toast.makeText(getContext(), "No Internet Connection!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    userPasswordLayout.setError("Not a valid Password!");
                }
            } else {
                userNameLayout.setError("Not a valid username");
            }
        }


    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        HelpingClass.dismissProgress(Variable.progressDialog);
        int status = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0;
        if (status == 400) {
            Log.i("VolleyError", " Bad response 400");
            showMessage(getResources().getString(R.string.UserName_Password_Error));
        } else if (status == 401) {
            Log.i("VolleyError", " Bad response 401");
            showMessage(getResources().getString(R.string.UserName_Password_Error));
        } else if (status == 406) {
            Log.i("VolleyError", " Bad response 406");
            handleVolleyError(volleyError);
        } else if (status == 500) {
            Log.i("VolleyError", " Bad response 500");
            showMessage(getResources().getString(R.string.Server_Error_Msg));
        } else {
            Log.i("VolleyError", " Volley got error response from server");
            showMessage(getResources().getString(R.string.Server_Error_Msg));
        }
    }

    private void handleVolleyError(VolleyError error) {
        // Reached only for status 406, so networkResponse is non-null here. The body is shown only
        // when it mentions errorMessage and parses as JSON; otherwise nothing is shown beyond the
        // dialog already dismissed.
        try {
            if (error.networkResponse.data != null) {
                String parsed = new String(error.networkResponse.data, "UTF-8");
                if (parsed.contains("errorMessage")) {
                    try {
                        JSONObject obj = new JSONObject(parsed);
                        String errorMsg = obj.optString("errorMessage");
                        showMessage(errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(String response, Request request) {
        // Routes each Volley reply by the identifier it was issued with. The auth branch stores
        // the body before checking the token and continues only when the token is non-empty. A
        // parse failure there is only logged.
        if (request.getIdentifier() == WebConstants.ID_PRS_AUTH) {
            Config.storeLoginSuccessResponsePRS(getContext(), response);
            try {
                JSONObject jobj = new JSONObject(response);
                String accessToken = jobj.optString("access_token");
                if (accessToken != null && !accessToken.isEmpty()) {
                    Config.storePRSAccessToken(getContext(), accessToken);
                    parsePRSLoginResponse(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (request.getIdentifier() == WebConstants.ID_PRS_GET_LINK_DATA_REQUEST) {
            // The PRS link-data reply may name a linked UTS user. When utsUserId is non-empty it
            // becomes the stored UTS name and the first-PRS-login flag is cleared. With or without
            // it, and for an empty body, the flow continues to moveToNextScreen.
            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(response);
                    if (jobj.has("utsUserId")) {
                        if (!TextUtils.isEmpty(jobj.getString("utsUserId"))) {
                            String userMobile = jobj.getString("utsUserId");
                            Config.storeUTSUserName(getContext(), userMobile);
                            Config.storeFirstLoginToPRS(getContext(), false);
                        }
                    }
                    moveToNextScreen(loginType, loginResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (Variable.progressDialog.isShowing()) {
                        HelpingClass.dismissProgress(Variable.progressDialog);
                    }
                    Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
                }

            } else {
                moveToNextScreen(loginType, loginResponse);
            }
        } else if (request.getIdentifier() == WebConstants.ID_PRS_LINK_REQUEST) {
            // A reply with "status" means the server accepted the link. The local table is then
            // brought in line: an empty table is left as is, a different UTS_ID is replaced by the
            // name just entered, and a missing one is written under the loginType key. Each case
            // ends in the reminder alert. Other replies dismiss the dialog with an error toast.
            DBHelper dbHelper = new DBHelper(getContext());
            try {
                JSONObject jobj = new JSONObject(response);
                if (jobj.has("status")) {
                    if (dbHelper.isTableEmpty()) {
                        showReminderAlert(loginType, loginResponse);
                    } else {
                        String utsId = dbHelper.getIdValue("UTS_ID");
                        if (utsId != null) {
                            if (utsId.equals(userNameValue)) {
                                showReminderAlert(loginType, loginResponse);
                            } else {
                                dbHelper.updateIdValue(userNameValue, "UTS_ID");
                                showReminderAlert(loginType, loginResponse);
                            }
                        } else {
                            dbHelper.updateIdValue(userNameValue, loginType);
                            showReminderAlert(loginType, loginResponse);
                        }
                    }
                } else if (jobj.has("error")) {
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
                } else {
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                HelpingClass.dismissProgress(Variable.progressDialog);
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void TokenResponse(String result) {
        // Reached after the token step succeeds. The login key is "name#password#IMA", for example
        // "9876543210#pass1#IMA", encrypted with Variable.ekey and appended to the login URL. The
        // still-open progress dialog just gets a new message.
        String keyValues = userNameValue + "#" + passwordValue + "#" + APP_CODE;
        String encryptedKeyValue = Encryption.urlEncrypt(keyValues, Variable.ekey);

        UTSLogin utsLogin = new UTSLogin();
        utsLogin.execute(WebConstants.UTS_LOGIN_URL + encryptedKeyValue);
        Variable.progressDialog.setMessage("Logging in..Please wait");
    }

    @Override
    public void TokenResponseError(String result) {
        // Skips the UI when the fragment has left its activity, since getContext would no longer
        // give a usable context.
        if (!isAdded())
            return;
        HelpingClass.dismissProgress(Variable.progressDialog);
        Toast.makeText(getContext(), getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();
    }


    /**
     * Background runner for the UTS login URL. doInBackground returns the last body line, and
     * onPostExecute reads RESPONSE_CODE, which the same request set.
     */
    private class UTSLogin extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return startNetworkRequestForUTSLogin(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded())
                return;
            // A 200 reply is examined only when it has both respCode and respMessage. getString
            // turns a numeric 0 into "0", so either form counts as success and goes to
            // parseUTSLoginResponse. Other codes show the error dialog that clears the form, and
            // unparsable text gets a toast.
            if (RESPONSE_CODE == 200) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    if (jobj.has("respCode") && jobj.has("respMessage")) {
                        if (jobj.getString("respCode").equalsIgnoreCase("0")) {
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            parseUTSLoginResponse(result);
                        } else {
                            String error = jobj.getString("respMessage");
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            showUTSLoginError(error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Some issues, Please try later!", Toast.LENGTH_LONG).show();
                }
            } else if (RESPONSE_CODE == 498) {
                Toast.makeText(getContext(), "Session Expired!! Please Login again", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Error in Connection, Please try later!", Toast.LENGTH_LONG).show();
            }
            HelpingClass.dismissProgress(Variable.progressDialog);
        }
    }


    private String startNetworkRequestForUTSLogin(String requestUrl) {
        // Signs the request with signpost. The consumer key and secret come from Variable, and the
        // token is "IMA,name,tvalue" with tsecret, for example "IMA,9876543210," followed by
        // Variable.tvalue. sign adds the OAuth Authorization header to the connection before it is
        // sent.
        String finalResponse = null;
        OAuthConsumer consumer = new DefaultOAuthConsumer(Variable.key, Variable.value);
        consumer.setTokenWithSecret(APP_CODE + "," + userNameValue + "," + Variable.tvalue, Variable.tsecret);
        // Reset before each attempt so a failure before any reply reads as 0, not as the previous
        // request's status.
        RESPONSE_CODE = 0;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json;charset=utf8");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            consumer.sign(connection);
            RESPONSE_CODE = connection.getResponseCode();
            // For statuses of 400 and above, HttpURLConnection's getInputStream throws. The outer
            // catch then returns null while RESPONSE_CODE keeps the real status for onPostExecute.
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            try {
                // the response is the last line read
                while ((inputLine = in.readLine()) != null) {
                    finalResponse = inputLine;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalResponse;
    }

    private void parseUTSLoginResponse(String response) {
        // Decides the step after a successful UTS login. In dialog mode with PRS as primary, a
        // stored UTS_ID equal to the entered name moves on directly. An empty table, a missing
        // UTS_ID or a different one first sends the PRS link request. Otherwise, a first UTS login
        // fetches link data before moving on.
        if (isNavigatedFromMainMenu) {
            if (Config.retrievePrimaryLoginType(getContext()).equals(Config.PRS_LOGIN)) {
                loginResponse = response;
                dbHelper = new DBHelper(getContext());
                if (dbHelper.isTableEmpty()) {
                    networkRequestForPRSLinkTable();
                } else {
                    String utsId = dbHelper.getIdValue("UTS_ID");
                    if (utsId != null) {
                        if (utsId.equals(userNameValue)) {
                            moveToNextScreen(loginType, response);
                        } else {
                            networkRequestForPRSLinkTable();

                        }
                    } else {
                        networkRequestForPRSLinkTable();
                    }
                }

            } else {
                // A first UTS login in dialog mode also records UTS as the primary login type
                // before asking the server for existing link data.
                if (Config.isFirstLoginToUTS(getContext())) {
                    loginResponse = response;
                    Config.storePrimaryLoginType(getContext(), Config.UTS_LOGIN);
                    prepareRequestToGetUTSLinkData(WebConstants.UTS_GET_LinkTable_URL);
                } else {
                    moveToNextScreen(loginType, response);
                }
            }
        } else {
            if (Config.isFirstLoginToUTS(getContext())) {
                loginResponse = response;
                prepareRequestToGetUTSLinkData(WebConstants.UTS_GET_LinkTable_URL);
            } else {
                moveToNextScreen(loginType, response);
            }
        }
    }


    private void requestToGetLinkTableDataPRS() {
        // GET request for the PRS link data, authorized with the stored PRS access token. The greq
        // header here is a fixed string, while networkRequestForPRSLinkTable sends the stored
        // device id under the same name. It reuses the progress dialog left open by the auth task
        // and only changes its message.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Bearer " + Config.retrievePRSAccessToken(getContext()));
        header.put("greq", "gdfjguteuwgjdbvk");
        header.put("Host", WebConstants.PRS_HOST_URL);
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", "Apache-HttpClient/4.1.1 (java 1.5)");
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.newInstance(getContext()).stringRequest(WebConstants.ID_PRS_GET_LINK_DATA_REQUEST, WebConstants.PRS_GET_LinkTableData_URL, false, this, this, null, Request.Method.GET, header, params);
        Variable.progressDialog.setMessage("Please wait,it might take a few seconds");
    }

    private void parsePRSLoginResponse(String response) {
        // PRS counterpart of parseUTSLoginResponse. In dialog mode with UTS as primary, a stored
        // NGET_ID equal to the entered name moves on, and any other state creates the UTS link
        // table. Otherwise a first PRS login fetches link data, and in dialog mode records PRS as
        // primary before that.
        if (isNavigatedFromMainMenu) {
            if (Config.retrievePrimaryLoginType(getContext()).equals(Config.UTS_LOGIN)) {
                loginResponse = response;
                dbHelper = new DBHelper(getContext());
                if (dbHelper.isTableEmpty()) {
                    prepareNetworkRequestForUTSLinkTable(WebConstants.UTS_CREATE_LinkTable_URL);
                } else {
                    String ngetId = dbHelper.getIdValue("NGET_ID");
                    if (ngetId != null) {
                        if (ngetId.equals(userNameValue)) {
                            moveToNextScreen(loginType, response);
                        } else {
                            prepareNetworkRequestForUTSLinkTable(WebConstants.UTS_CREATE_LinkTable_URL);
                        }
                    } else {
                        prepareNetworkRequestForUTSLinkTable(WebConstants.UTS_CREATE_LinkTable_URL);
                    }
                }
            } else {
                if (Config.isFirstLoginToPRS(getContext())) {
                    Config.storePrimaryLoginType(getContext(), Config.PRS_LOGIN);
                    requestToGetLinkTableDataPRS();
                } else {
                    moveToNextScreen(loginType, response);
                }
            }
        } else {
            if (Config.isFirstLoginToPRS(getContext())) {
                requestToGetLinkTableDataPRS();
            } else {
                moveToNextScreen(loginType, response);
            }
        }


    }


    private boolean isValidPRSUser(String username) {
        // A valid name starts with a letter, is 3 to 40 characters long, and has single
        // underscores each followed by letters or digits. "ab_c1" passes, while "ab__c", "abc_",
        // "1abc" and "ab" fail. In dialog mode the loginTo value must also be PRS.
        if (!isNavigatedFromMainMenu) {
            return username.matches("^[a-zA-Z].*") && username.matches("^[a-zA-Z0-9_]+$") && username.length() >= 3 && username.length() <= 40 && username.matches("^[A-Za-z][A-Za-z0-9]*(?:_[A-Za-z0-9]+)*$");

        } else {
            return loginTo.equalsIgnoreCase(PRS_LOGIN) && username.matches("^[a-zA-Z].*") && username.matches("^[a-zA-Z0-9_]+$") && username.length() >= 3 && username.length() <= 40 && username.matches("^[A-Za-z][A-Za-z0-9]*(?:_[A-Za-z0-9]+)*$");

        }

    }


    private boolean isValidPassword(String password) {
        // Accepts any password of at least four characters; the empty-string test is already
        // implied by the length check, so "abc" is rejected and "abcd" accepted.
        return (!(password.equals("")) && password.length() >= 4);
    }

    private boolean isValidUTSUser(String userName) {
        // Exactly ten ASCII digits, for example "9876543210"; spaces, a leading plus or nine
        // digits fail. In dialog mode loginTo must also be UTS.
        if (!isNavigatedFromMainMenu) {
            return (!(userName.equals("")) && userName.matches("[0-9]+") && userName.length() == 10);

        } else {
            return (!(userName.equals("")) && userName.matches("[0-9]+") && userName.length() == 10 && loginTo.equalsIgnoreCase(UTS_LOGIN));
        }

    }

    private void showUTSLoginError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Pressing OK clears both fields and returns focus to the user name, so the next attempt
        // starts from an empty form.
        builder.setTitle("ERROR").setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userNameLayout.getEditText().setText("");
                userPasswordLayout.getEditText().setText("");
                userNameLayout.requestFocus();
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    private void prepareNetworkRequestForUTSLinkTable(String requestUrl) {
        // Used after a PRS login while UTS is primary. The key is "stored UTS name#stored UTS
        // name#entered PRS name", for example "9876543210#9876543210#user_01", encrypted and
        // appended to the create-link URL.
        final String userName = Config.retrieveUTSUserName(getContext());
        String keyValue = userName + "#" + userName + "#" + userNameValue;
        String encryptedUrl = Encryption.urlEncrypt(keyValue, Variable.ekey);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(requestUrl).append(encryptedUrl);
        networkRequestForUTSLinkTable(stringBuilder.toString());
    }

    private void prepareRequestToGetUTSLinkData(String utsLinkRequestUrl) {
        // The key for fetching link data is "name#name#0" from the name just entered, for example
        // "9876543210#9876543210#0".
        String keyValue = userNameValue + "#" + userNameValue + "#" + "0";
        String encryptedUrl = Encryption.urlEncrypt(keyValue, Variable.ekey);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(utsLinkRequestUrl).append(encryptedUrl);
        requestToFetchUTSLinkTableData(stringBuilder.toString());
    }

    private String startNetworkRequestForUTSLinkTable(String requestUrl) {
        // Signs with the stored UTS name because this runs during a PRS login. It returns the last
        // body line, or the marker strings "TimeOutException" or "Exception". The status is stored
        // in linkResponseCode before the body is read, so an error status still reaches
        // onPostExecute.
        OAuthConsumer consumer = new DefaultOAuthConsumer(Variable.key, Variable.value);
        consumer.setTokenWithSecret(APP_CODE + "," + Config.retrieveUTSUserName(getContext()) + "," + Variable.tvalue, Variable.tsecret);
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json;charset=utf8");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            consumer.sign(connection);
            linkResponseCode = connection.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            try {
                while ((inputLine = in.readLine()) != null) {
                    utsLinkResponse = inputLine;
                }
            } catch (SocketTimeoutException ex) {
                ex.printStackTrace();
                return "TimeOutException";
            }
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception";
        }
        return utsLinkResponse;
    }


    private String networkRequestToFetchUTSLinkTable(String requestUrl) {
        // Same exchange as startNetworkRequestForUTSLinkTable, except the OAuth token uses
        // userNameValue, the UTS name entered for the current login.
        OAuthConsumer consumer = new DefaultOAuthConsumer(Variable.key, Variable.value);
        consumer.setTokenWithSecret(APP_CODE + "," + userNameValue + "," + Variable.tvalue, Variable.tsecret);
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json;charset=utf8");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            consumer.sign(connection);
            linkResponseCode = connection.getResponseCode();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            try {
                while ((inputLine = in.readLine()) != null) {
                    utsLinkResponse = inputLine;
                }
            } catch (SocketTimeoutException ex) {
                ex.printStackTrace();
                return "TimeOutException";
            }
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return "Exception";
        }
        return utsLinkResponse;
    }


    private void requestToFetchUTSLinkTableData(String requestUrl) {
        // Creates its own progress dialog because UTSLogin's onPostExecute has already dismissed
        // the login one. On a 200 reply, a success code stores ngetID as the PRS name and clears
        // the first-UTS-login flag before moving on. Any other code moves on without storing. A
        // non-200 status stops with a toast.
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                Variable.progressDialog = HelpingClass.showProgress(getContext());
                Variable.progressDialog.setMessage("Please wait,it might take a few seconds");
            }

            @Override
            protected String doInBackground(String... params) {
                return networkRequestToFetchUTSLinkTable(params[0]);
            }

            @Override
            protected void onPostExecute(String response) {
                HelpingClass.dismissProgress(Variable.progressDialog);
                if (linkResponseCode != 0 && linkResponseCode == 200) {

                    try {
                        JSONObject jobj = new JSONObject(response);
                        final String message = jobj.optString("respMessage");
                        int code = jobj.optInt("respCode");
                        if (code == 0 && message.equalsIgnoreCase("success")) {
                            String ngetId = jobj.optString("ngetID");
                            Config.storePRSUserName(getContext(), ngetId);
                            Config.storeFirstLoginToUTS(getContext(), false);
                            moveToNextScreen(loginType, loginResponse);
                        } else {
                            moveToNextScreen(loginType, loginResponse);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Server error Occurred..Please try again!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), "Server error Occurred..Please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(requestUrl);
    }

    private void networkRequestForUTSLinkTable(String requestUrl) {
        // Only updates the message of the dialog left open by the PRS auth task. On "success" it
        // re-stores the access token from the saved login body. An empty table gets a new row
        // pairing the stored UTS name with the entered PRS name, followed by the reminder alert.
        // Otherwise NGET_ID is brought up to date and the flow moves straight on.
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                Variable.progressDialog.setMessage("Please wait,it might take a few seconds");
            }

            @Override
            protected String doInBackground(String... params) {
                return startNetworkRequestForUTSLinkTable(params[0]);
            }

            @Override
            protected void onPostExecute(String response) {

                HelpingClass.dismissProgress(Variable.progressDialog);
                if (linkResponseCode != 0 && linkResponseCode == 200) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.has("respMessage")) {
                            final String message = jobj.optString("respMessage");
                            if (message.equalsIgnoreCase("success")) {
                                JSONObject jsonObject = new JSONObject(loginResponse);
                                if (jsonObject.has("access_token")) {
                                    String accessToken = jsonObject.optString("access_token");
                                    if (accessToken != null && !accessToken.isEmpty()) {
                                        Config.storePRSAccessToken(getContext(), accessToken);
                                    }
                                }
                                dbHelper = new DBHelper(getContext());
                                if (dbHelper.isTableEmpty()) {
                                    String utsId = Config.retrieveUTSUserName(getContext());
                                    dbHelper.insertIdValuesAll(utsId, userNameValue);
                                    showReminderAlert(loginType, loginResponse);
                                } else {
                                    String ngetId = dbHelper.getIdValue("NGET_ID");
                                    if (ngetId != null) {
                                        if (ngetId.equals(userNameValue)) {
                                            moveToNextScreen(loginType, loginResponse);

                                        } else {
                                            dbHelper.updateIdValue(userNameValue, "NGET_ID");
                                            moveToNextScreen(loginType, loginResponse);

                                        }
                                    } else {
                                        // Writes the entered name under the key held in loginType
                                        // when the table has rows but no NGET_ID value.
                                        dbHelper.updateIdValue(userNameValue, loginType);
                                        moveToNextScreen(loginType, loginResponse);
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();

                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.Server_Error_Msg), Toast.LENGTH_LONG).show();

                }
            }

        }.execute(requestUrl);
    }

    private void showReminderAlert(final String loginType, final String loginResponse) {
        // Non-cancelable, so OK is the only way forward, and OK continues to moveToNextScreen. The
        // parameters shadow the fields of the same names, so the values passed in are the ones
        // used.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.text_credential_alert));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveToNextScreen(loginType, loginResponse);
            }
        });
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        });
        alert.show();
    }

    private void networkRequestForPRSLinkTable() {
        // Called after a UTS login, so the entered UTS name is appended to the link URL,
        // authorized with the stored PRS token, and sent with the stored device id as greq. A new
        // progress dialog is created because UTSLogin dismissed the previous one before parsing.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Bearer " + Config.retrievePRSAccessToken(getContext()));
        header.put("greq", Config.retrieveDeviceId1(getContext()));
        header.put("Host", WebConstants.PRS_HOST_URL);
        header.put("Connection", "Keep-Alive");
        header.put("User-Agent", "Apache-HttpClient/4.1.1 (java 1.5)");
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.newInstance(getContext()).stringRequest(WebConstants.ID_PRS_LINK_REQUEST, WebConstants.PRS_LinkTable_URL + userNameValue, false, this, this, null, Request.Method.GET, header, params);
        Variable.progressDialog = HelpingClass.showProgress(getContext());
        Variable.progressDialog.setMessage("Please wait, it might take a few seconds");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the MainActivityNew launch from moveToNextScreen. Coming back from it
        // clears the password field, so the stored password is not left on screen; the other
        // launches use code 0 and are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            userPasswordLayout.getEditText().setText("");
        }
    }

    public void optVikalp() {
        // Starts the Vikalp action from resources with the "ima" extra. The button is shown only
        // when the PRS app is installed, but a missing action still leads to the update prompt.
        try {
            Intent intent = new Intent();
            intent.putExtra("ima", true);
            intent.setAction(getString(R.string.package_PRS_VikalpSystem_activity));
            startActivityForResult(intent, 0);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.text_app_not_updated)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_PRS), getContext());
                }
            })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            });
            alert.show();

        }
    }


    private void viewUtsTicket() {
        // Opens the UTS ticket screen with withoutLogin and isCallFromIMA extras, so tickets can
        // be viewed without signing in here. A missing action shows an update prompt with fixed
        // text.
        try {
            Intent intent = new Intent();
            intent.putExtra("withoutLogin", true);
            intent.putExtra("isCallFromIMA", true);
            intent.setAction(getString(R.string.package_uts_showTicket_activity));
            startActivity(intent);


        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Application is not updated, please update!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    HelpingClass.launchFromStore(getString(R.string.package_uts), getContext());
                }
            })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black_color));
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            });
            alert.show();
        }
    }

    private void parseUTSLoginInfoResponse(String result) {

    }

}
