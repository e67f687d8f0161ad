/*
 * Shows a PIN entry screen that turns a short numeric PIN into a stored password and signs in with
 * it. On the login button, checkPinValid looks the PIN up in the local PIN table for the user name
 * read from Config; a match fills prsPassword. prepareNetworkRequestForPRSAuth then posts the user
 * name and password on a background task, and the JSON reply is branched on access_token or error.
 * A token leads to parseLoginResponse, which either starts an external login activity (dialog
 * mode) or MainActivityNew (standalone). The shared static Variable.progressDialog is shown before
 * the request and dismissed in every result branch. Other buttons reset the stored user, handle a
 * forgotten PIN, or open activities of other installed apps.
 */
package com.dorvanex.uima.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NetworkError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Acitvities.MainMenuActivity;
import com.dorvanex.uima.Database.DBHelper;
import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.dorvanex.uima.Helpingclasses.WebConstants;
import com.dorvanex.uima.R;
import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as a full screen and as a dialog: getDialog() is used whenever
 * isNavigatedFromMainMenu is true. It also implements the Volley listeners, but onResponse only
 * reacts to requests whose identifier is WebConstants.ID_PRS_PIN_VALID_AUTH, and it parses them
 * the same way as the background task in prepareNetworkRequestForPRSAuth.
 */
public class PinValidationFragment extends BaseFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
    private EditText et_ValidatePin;
    private TextInputLayout validatePinInputLayout;
    private Button rl_ChangeUserIdButton;
    private Button rl_ValidatePinButton;
    private TextView tv_ForgotPin;
    private TextView tv_showUtsTicket;
    private TextView counterTicketVikalp;
    private TextView view_utsLoginText;
    private TextView view_utsLoginClick;
    private LinearLayout utsLoginLayout;
    private ImageView irctcLogo;
    /**
     * Read from the "NavigatedFromMainMenu" argument. When true, the screen runs as a dialog, the
     * UTS login section and the two app shortcuts stay hidden, and a successful login hands off to
     * an external activity instead of MainActivityNew.
     */
    private boolean isNavigatedFromMainMenu = false;
    private View view;
    /**
     * Filled in onViewCreated from Config. checkPinValid needs it to be non-empty before it does
     * any lookup.
     */
    private String prsUserName = null;
    /**
     * Set only as a side effect of checkPinValid. onClick reads it right after a true result, so
     * the network request always uses the password that matched the typed PIN.
     */
    private String prsPassword = null;
    /**
     * Passed through Html.fromHtml so the link text shows underlined.
     */
    private String htmlClickHere = "<u>Click here</u>";
    private ScrollView parentView;
    /**
     * The keyboard is hidden when the input reaches exactly this length. This code does not cap
     * the length of the input.
     */
    private int PIN_LENGTH = 4;
    /**
     * Sentinel returned by sendPostForPRSAuth when the request throws. It is not valid JSON, so
     * onPostExecute reaches its JSONException branch and shows the server error message.
     */
    String HTTP_ERROR = "http_error";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the framework attaches the returned view itself.
        view = inflater.inflate(R.layout.verify_pin_layout, container, false);
        parentView = view.findViewById(R.id.verify_pin_parent_layout);
        Bundle bd = getArguments();
        // With no arguments or no key, the flag keeps its default of false and the screen runs
        // standalone.
        if(bd != null){
            if(bd.containsKey("NavigatedFromMainMenu")) {
                isNavigatedFromMainMenu = bd.getBoolean("NavigatedFromMainMenu");
            }
        }

        if(isNavigatedFromMainMenu){
            // Window features must be requested before the content is installed, so this runs here
            // in onCreateView. getDialog() is dereferenced directly, so this mode needs the
            // fragment to be shown as a dialog.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            parentView.setBackgroundColor(getResources().getColor(R.color.back_dialog));
        }

        irctcLogo = view.findViewById(R.id.img_icrtc1);
        validatePinInputLayout = view.findViewById(R.id.pin_validate_input_layout);
        et_ValidatePin= view.findViewById(R.id.editText_valid_pin);
        rl_ValidatePinButton = view.findViewById(R.id.relativeLayout_login_layout);
        rl_ValidatePinButton.setOnClickListener(this);

        tv_ForgotPin = view.findViewById(R.id.textView_forgot_pin);
        tv_ForgotPin.setOnClickListener(this);

        rl_ChangeUserIdButton = view.findViewById(R.id.relativeLayout_userChange_button);
        rl_ChangeUserIdButton.setOnClickListener(this);

        // Loaded from the app assets on each view creation and applied to three text views below.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

        utsLoginLayout = view.findViewById(R.id.layout_utsLogin);
        view_utsLoginText = view.findViewById(R.id.text_Uts_loginOption);
        view_utsLoginClick = view.findViewById(R.id.view_uts_login_click);
        view_utsLoginText.setTypeface(tf);

//      UTS Show Ticket View ID
        tv_showUtsTicket = view.findViewById(R.id.text_uts_ticket);
        tv_showUtsTicket.setTypeface(tf);
        tv_showUtsTicket.setOnClickListener(this);

//      Vikalp OPT Option View ID
        counterTicketVikalp = view.findViewById(R.id.view_opt_vikalp);
        counterTicketVikalp.setTypeface(tf);
        counterTicketVikalp.setOnClickListener(this);

        view_utsLoginClick.setText(Html.fromHtml(htmlClickHere));

        view_utsLoginClick.setOnClickListener(this);

        // The logo appears only on the standalone screen, and the UTS login option only outside
        // dialog mode.
        if(!isNavigatedFromMainMenu)
            irctcLogo.setVisibility(View.VISIBLE);

        if(isNavigatedFromMainMenu)
            utsLoginLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hint shows the user's name after the base text, e.g. getString(R.string.enter_pin) +
        // " " + "ravi" gives the enter-PIN text followed by " ravi".
        prsUserName = Config.retrievePRSUserName(getContext());

        if(prsUserName != null && !TextUtils.isEmpty(prsUserName))
            validatePinInputLayout.setHint(getString(R.string.enter_pin)+" "+prsUserName);

        // The same visibility checks are repeated in onResume. This method only shows the views,
        // while onResume can also hide them again.
        boolean utsInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getContext());

        if(!isNavigatedFromMainMenu && utsInstalled){
            tv_showUtsTicket.setVisibility(View.VISIBLE);
        }

        boolean prsInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getContext());

        if(!isNavigatedFromMainMenu && prsInstalled){
            counterTicketVikalp.setVisibility(View.VISIBLE);
        }

        // Called last, so focus and the watcher are set up after every view has been bound.
        init();
    }

    private void init(){
        et_ValidatePin.requestFocus();

        // Only the exact length triggers the hide. Typing the fourth digit hides the keyboard,
        // while a fifth or a deleted character does not act, because 5 and 3 are not equal to 4.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == PIN_LENGTH){
                    // Uses the fragment's root view only for its window token. The null checks
                    // skip the hide if either the service or the view is missing.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null && view != null){
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        et_ValidatePin.addTextChangedListener(textWatcher);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Install state is rechecked on every resume, so coming back after installing or removing
        // an app updates both shortcuts. In dialog mode both are always set to GONE.
        boolean utsInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_uts), getContext());

        boolean prsInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), getContext());

        if(!isNavigatedFromMainMenu && prsInstalled){
            counterTicketVikalp.setVisibility(View.VISIBLE);
        }else{
            counterTicketVikalp.setVisibility(View.GONE);
        }

        if (!isNavigatedFromMainMenu && utsInstalled) {
            tv_showUtsTicket.setVisibility(View.VISIBLE);
        } else{
            tv_showUtsTicket.setVisibility(View.GONE);
        }
    }

    /**
     * Checks in a fixed order: empty input, then a missing user name, then the database lookup.
     * Returns true only when the PIN table yields a non-empty password for this user and PIN,
     * storing it in prsPassword. Integer.valueOf drops leading zeros, so typing "0042" looks up
     * 42.
     */
    private boolean checkPinValid(String inputPin){
        if(!TextUtils.isEmpty(inputPin)) {
            if (prsUserName != null && !TextUtils.isEmpty(prsUserName)) {
                DBHelper dbHelper = new DBHelper(getContext());
                int pin = Integer.valueOf(inputPin);
                prsPassword = dbHelper.fetchDetailsFromPINTable(pin, prsUserName);

                // A missing or empty password means no row matched. The error dialog's OK button
                // then clears the field for a new attempt.
                if (prsPassword == null || TextUtils.isEmpty(prsPassword))
                    showErrorDialog(getString(R.string.invalidPin));
                else
                    return true;
            } else
                Toast.makeText(getContext(), "No UserName found!", Toast.LENGTH_LONG).show();
        }else{
            // Reached for an empty field, before any user name check or database access.
            showErrorDialog(getString(R.string.emptypin));
        }
        return false;
    }

    /**
     * The OK button clears the PIN field before it closes the dialog. Button styling happens in
     * onShow because AlertDialog creates its buttons only when the dialog is shown, so getButton
     * would return null earlier.
     */
    private void showErrorDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("ERROR").setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        et_ValidatePin.setText("");
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.black_color));
                positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the credentials in two forms: a Basic Authorization header from base64 of
     * "username:password", and a form body. Only the password is URL-encoded in the body. For user
     * "ab" and password "p&q", the body is "username=ab&password=p%26q&grant_type=password".
     */
    private void prepareNetworkRequestForPRSAuth(final String username, String password) {
        final String urlParameters;
        String auth = username +  ":" + password;
        // NO_WRAP keeps the base64 text on one line, so the header value carries no newline.
        final String authorizationHeader = "Basic " +
                Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

        String encodedPassword;
        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // password is not normally reached.
            encodedPassword = password;
        }
        urlParameters = "username=" + username + "&password=" + encodedPassword + "&grant_type=password";

        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread. The progress dialog opened here is the one each result branch dismisses.
        AsyncTask<Void,Void,String> worker = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stored in the static Variable.progressDialog, so any code holding that field can
                // dismiss it, including parseLoginResponse.
                Variable.progressDialog = HelpingClass.showProgress(getContext());
                Variable.progressDialog.setMessage("Checking credentials..Please wait");
                Variable.progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Blocking network I/O, kept off the UI thread. The result is a response body or
                // HTTP_ERROR, never null.
                return sendPostForPRSAuth(authorizationHeader, urlParameters, WebConstants.PRS_AUTHENTICATION_URL);
            }

            @Override
            protected void onPostExecute(String loginResponse) {
                // The screen was left while the request ran: nothing to show the answer on.
                if (!isAdded())
                    return;
                // The raw reply is stored before parsing, even when it is an error body or
                // HTTP_ERROR. parseLoginResponse later reads this stored copy back as the "token"
                // extra in dialog mode, so this step must come first.
                Config.storeLoginSuccessResponsePRS(getContext(), loginResponse);
                try {
                    JSONObject jsonObj = new JSONObject(loginResponse);
                    // A reply with access_token takes precedence over an error key. Only a
                    // non-empty token counts as success, and parseLoginResponse then dismisses the
                    // progress dialog itself.
                    if (jsonObj.has("access_token")) {
                        String mAuthToken = jsonObj.getString("access_token");
                        if (mAuthToken != null && !TextUtils.isEmpty(mAuthToken)) {
                            Config.storePRSAccessToken(getContext(), mAuthToken);
                            parseLoginResponse(loginResponse);
                        } else {
                            //Server error handling
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            showMessage(getResources().getString(R.string.Server_Error_Msg));
                        }
                    } else if (jsonObj.has("error")) {
                        // For "unauthorized" (any letter case), the error_description decides the
                        // path: text mentioning bad credentials resets the stored user through
                        // changeRegisterUser; any other description is shown as a toast.
                        String mErrorMsg = jsonObj.getString("error");
                        if (mErrorMsg.equalsIgnoreCase("unauthorized")) {
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            // Both sides are lowercased, so "Bad credentials", "BAD CREDENTIALS"
                            // or "User: bad credentials" all match. A missing error_description
                            // throws JSONException and falls into the catch below.
                            if (jsonObj.getString("error_description").toLowerCase().contains("Bad credentials".toLowerCase())) {
                                Toast.makeText(getContext(), "Your password has changed, Kindly login again.", Toast.LENGTH_LONG).show();
                                changeRegisterUser();
                            } else {
                                Toast.makeText(getContext(), jsonObj.getString("error_description"), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            //Server error handling
                            HelpingClass.dismissProgress(Variable.progressDialog);
                            showMessage(getResources().getString(R.string.Server_Error_Msg));
                        }


                    } else {
                        //Server error handling
                        HelpingClass.dismissProgress(Variable.progressDialog);
                        // Replies that are JSON but have neither access_token nor error end here.
                        showMessage(getResources().getString(R.string.Server_Error_Msg));
                    }

                } catch (JSONException e) {
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    // Catches any reply that is not a JSON object, including the HTTP_ERROR
                    // sentinel and empty bodies.
                    showMessage(getResources().getString(R.string.Server_Error_Msg));
                }
            }
        };
        worker.execute();
    }

    /**
     * Returns the body read line by line with the line breaks dropped. A 200 reply is read from
     * the input stream, any other status from the error stream, and any exception gives
     * HTTP_ERROR.
     */
    private String sendPostForPRSAuth(String authToken, String POST_PARAMS, String urlStr){
        URL url = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                connection.setRequestProperty("User-Agent", "Apache-HttpClient/4.1.1 (java 1.5)");
                // Host comes from a constant rather than from the URL being opened.
                connection.setRequestProperty("Host",WebConstants.PRS_HOST_URL);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Authorization", authToken);
                // Only the connect timeout is set: 15 * 1000 = 15000 ms.
                connection.setConnectTimeout(15 * 1000);
                // Required before getOutputStream. Writing the body then makes the request a POST
                // with this form payload.
                connection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(POST_PARAMS);
                wr.flush();
                wr.close();

                // Blocks until the server answers, after the body has been fully written and
                // closed.
                int responseCode = connection.getResponseCode();
                StringBuffer response = new StringBuffer();
                // Non-200 replies such as 401 are still read, so a JSON error body from the server
                // reaches the "error" branch in onPostExecute instead of being lost.
                if (responseCode == HttpURLConnection.HTTP_OK) { //success
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    return response.toString();
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            connection.getErrorStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    return response.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while connecting, writing or reading ends here. The finally block
                // below runs after this return.
                return HTTP_ERROR;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e1) {
            // The outer catch covers a malformed URL and anything thrown from the finally block.
            // Execution then falls through to the sentinel return.
            e1.printStackTrace();
        }
        return HTTP_ERROR;
    }

    @Override
    public void onResponse(String loginResponse, Request request) {
        if(!isVisible())
            return;

        if(request.getIdentifier() == WebConstants.ID_PRS_PIN_VALID_AUTH){
            // As in onPostExecute, the stored copy is needed later by parseLoginResponse in dialog
            // mode.
            Config.storeLoginSuccessResponsePRS(getContext(), loginResponse);
            try {
                JSONObject jsonObj = new JSONObject(loginResponse);
                if (jsonObj.has("access_token")) {
                    String mAuthToken = jsonObj.getString("access_token");
                    if (mAuthToken != null && !TextUtils.isEmpty(mAuthToken)) {
                        Config.storePRSAccessToken(getContext(), mAuthToken);
                        parseLoginResponse(loginResponse);
                    } else {
                        //Server error handling
                        HelpingClass.dismissProgress(Variable.progressDialog);
                        Toast.makeText(getContext(), "Some error occurred..Please try after some time!", Toast.LENGTH_LONG).show();
                    }
                } else if (jsonObj.has("error")) {
                    String mErrorMsg = jsonObj.getString("error");
                    if (mErrorMsg.equalsIgnoreCase("unauthorized")) {
                        HelpingClass.dismissProgress(Variable.progressDialog);
                        // Same case-insensitive match as the background path: a bad-credentials
                        // description clears the user and shows the login screen.
                        if (jsonObj.getString("error_description").toLowerCase().contains("Bad credentials".toLowerCase())) {
                            Toast.makeText(getContext(), "Your password has changed, Kindly login again.", Toast.LENGTH_LONG).show();
                            changeRegisterUser();
                        } else {
                            Toast.makeText(getContext(), jsonObj.getString("error_description"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //Server error handling
                        HelpingClass.dismissProgress(Variable.progressDialog);
                        showMessage(getResources().getString(R.string.Server_Error_Msg));
                    }


                } else {
                    //Server error handling
                    HelpingClass.dismissProgress(Variable.progressDialog);
                    showMessage(getResources().getString(R.string.Server_Error_Msg));
                }

            } catch (JSONException e) {
                HelpingClass.dismissProgress(Variable.progressDialog);
                showMessage(getResources().getString(R.string.Server_Error_Msg));
            }
        }
    }

    /**
     * In dialog mode, sends the user name, the "ima" flag, the stored raw login reply and page
     * "login" to an activity named by resource action and package strings. In standalone mode, it
     * starts MainActivityNew with the reply as "loginData" under request code 0.
     */
    private void parseLoginResponse(String loginResponse) {
        if (isNavigatedFromMainMenu) {
            try {
                Intent pIntent = new Intent();
                pIntent.putExtra("username", prsUserName);
                pIntent.putExtra("ima", true);
                pIntent.putExtra("token", Config.retrieveLoginSuccessResponsePRS(getContext()));
                pIntent.putExtra("page", "login");
                pIntent.setAction(getString(R.string.package_PRS_LoginActivity));
                pIntent.setPackage(getString(R.string.package_PRS));
                HelpingClass.dismissProgress(Variable.progressDialog);
                // Started from the host activity with REQUEST_CODE_PRS_LOGIN_ACTIVITY. The dialog
                // is dismissed only after the launch succeeds, because an
                // ActivityNotFoundException jumps to the catch and skips the dismiss.
                getActivity().startActivityForResult(pIntent, MainMenuActivity.REQUEST_CODE_PRS_LOGIN_ACTIVITY);
                getDialog().dismiss();

            } catch (ActivityNotFoundException e) {
                // The target app is missing or has no matching activity. The progress dialog is
                // closed first so the update prompt is not hidden behind it.
                HelpingClass.dismissProgress(Variable.progressDialog); //Dismiss the progresss bar
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(R.string.text_app_not_updated))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // OK opens the store listing for the package named by
                                // R.string.package_PRS.
                                HelpingClass.launchFromStore(getString(R.string.package_PRS),getContext());
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                //if this button is clicked, just close the dialog box and do nothing
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(getResources().getColor(R.color.black_color));
                        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.black_color));
                        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });
                alertDialog.show();
            }
        } else {
            Intent i = new Intent(getActivity(), MainActivityNew.class);
            i.putExtra("loginData", loginResponse);
            HelpingClass.dismissProgress(Variable.progressDialog); //Dismiss the progress bar
            // Request code 0 makes onActivityResult clear the PIN field when the user comes back.
            startActivityForResult(i,0);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed before any branch, so every Volley failure closes the progress dialog.
        HelpingClass.dismissProgress(Variable.progressDialog);
        // Network and timeout errors carry no response
        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
        // Network and timeout errors are checked before the status code, since they usually come
        // with code 0. Otherwise 400 shows "Bad Request", 401 asks to try again, and any other
        // code, e.g. 500 or 0, shows the try-later message.
        if ((error instanceof NetworkError) || (error instanceof TimeoutError)) {
            showMessage("Error:Please try again!");
        } else {
            switch (statusCode) {
                case 400:
                    showMessage("Error:Bad Request!");
                    break;
                case 401:
                    showMessage("Error:Please try again!");
                    break;
                default:
                    showMessage("Error: Please try after some time!");
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view and dispatches on the view id.
        switch (v.getId()){
            case R.id.relativeLayout_login_layout: {
                // The request is sent only after checkPinValid returns true, which guarantees
                // prsPassword holds the matched password at that moment.
                String pin = et_ValidatePin.getText().toString();
                boolean valid = checkPinValid(pin);
                if (valid)  // if the entered pin is correct
                    prepareNetworkRequestForPRSAuth(prsUserName, prsPassword);
            }
            break;
            case R.id.relativeLayout_userChange_button: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Resetting the user happens only after the user confirms; CANCEL just closes the
                // alert.
                builder.setTitle("Change/Register User").setMessage(getString(R.string.changeRegisterUser))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                changeRegisterUser();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(getResources().getColor(R.color.black_color));
                        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);


                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.black_color));
                        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });

                alertDialog.show();
            }
            break;
            case R.id.textView_forgot_pin: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Its OK branch runs the same reset as changeRegisterUser, written out inline.
                builder.setTitle("Forgot PIN").setMessage(getString(R.string.forgotPin_MSG))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                LoginFragment fragment = new LoginFragment();  // the new fragment object
                                if (isNavigatedFromMainMenu) {
                                    // In dialog mode, the reset happens only when the primary
                                    // login type equals Config.UTS_LOGIN. Otherwise OK does
                                    // nothing except let the alert close.
                                    if (Config.retrievePrimaryLoginType(getContext()).equals(Config.UTS_LOGIN)) {
                                        // Clears the PRS preferences and both tables, closes this
                                        // dialog, then shows a LoginFragment whose LOGIN_TO
                                        // argument is "PRS".
                                        Config.deleteAllPRSData(getContext());
                                        DBHelper dbHelper = new DBHelper(getContext());
                                        dbHelper.truncatePINTable();
                                        dbHelper.truncateLinkTable();
                                        getDialog().dismiss();
                                        Bundle args = new Bundle();
                                        args.putString(Config.LOGIN_TO, "PRS");
                                        fragment.setArguments(args);
                                        showFragment(fragment);
                                    }
                                }else{
                                    // Standalone mode clears all preferences, not just the PRS
                                    // ones, along with both tables before replacing this screen
                                    // with the login screen.
                                    Config.deleteAllPreferences(getContext());
                                    DBHelper dbHelper = new DBHelper(getContext());
                                    dbHelper.truncatePINTable();
                                    dbHelper.truncateLinkTable();
                                                                        replaceFragment(fragment);  //Method to replace the new fragment
                                }
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setTextColor(getResources().getColor(R.color.black_color));
                        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);


                        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.black_color));
                        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    }
                });

                alertDialog.show();
            }
            break;
            case R.id.text_uts_ticket:
                viewUtsTicket();
                break;
            case R.id.view_opt_vikalp:
                optVikalp();
                break;

            case R.id.view_uts_login_click:
                // Replaces this screen with a LoginFragment that has no arguments.
                LoginFragment fragment = new LoginFragment();  // the new fragment object
                                replaceFragment(fragment);  //Method to replace the new fragment
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0){
            et_ValidatePin.setText("");
        }

        if(requestCode == MainMenuActivity.REQUEST_CODE_PRS_LOGIN_ACTIVITY)
        {
            if(resultCode== Activity.RESULT_OK) {
                // The null checks let a result without data, without the extra, or arriving after
                // detachment pass without action.
                if (data != null && data.hasExtra("error") && getActivity() != null) {
                    Toast.makeText(getActivity(), data.getStringExtra("error"), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(getActivity(), FirstLoginActivity.class);
                    getActivity().finishAffinity();
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Uses an implicit intent with only an action and no package, plus the "ima" flag. Request
     * code 0 means the PIN field is cleared when the user returns.
     */
    public void optVikalp() {
        try {
            Intent intent = new Intent();
            intent.putExtra("ima", true);
            intent.setAction(getString(R.string.package_PRS_VikalpSystem_activity));
            startActivityForResult(intent, 0);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.text_app_not_updated))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            HelpingClass.launchFromStore(getString(R.string.package_PRS),getContext());
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            //if this button is clicked, just close the dialog box and do nothing
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(getResources().getColor(R.color.black_color));
                    positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);


                    Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(getResources().getColor(R.color.black_color));
                    negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Starts the ticket screen without waiting for a result, passing withoutLogin and
     * isCallFromIMA as true. Missing support leads to a prompt offering the store listing for
     * package_uts.
     */
    private void viewUtsTicket() {
        try {
            Intent intent = new Intent();

            intent.putExtra("withoutLogin", true);
            intent.putExtra("isCallFromIMA", true);
            intent.setAction(getString(R.string.package_uts_showTicket_activity));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Application is not updated, please update!")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            HelpingClass.launchFromStore(getString(R.string.package_uts),getContext());
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            //if this button is clicked, just close the dialog box and do nothing
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(getResources().getColor(R.color.black_color));
                    positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                    Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(getResources().getColor(R.color.black_color));
                    negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

                }
            });

            alertDialog.show();
        }
    }

    /**
     * Called from the change-user confirmation and from a bad-credentials login reply. Preferences
     * and both PIN and link tables are cleared before the login screen appears. In dialog mode
     * with a primary login type other than UTS_LOGIN, nothing is cleared and no screen is shown.
     */
    private void changeRegisterUser(){
        LoginFragment fragment = new LoginFragment();  // the new fragment object
        if (isNavigatedFromMainMenu) {
            if (Config.retrievePrimaryLoginType(getContext()).equals(Config.UTS_LOGIN)) {
                Config.deleteAllPRSData(getContext());
                DBHelper dbHelper = new DBHelper(getContext());
                dbHelper.truncatePINTable();
                dbHelper.truncateLinkTable();
                // The dialog is dismissed before the login fragment is shown, so the two screens
                // do not stack.
                getDialog().dismiss();
                Bundle args = new Bundle();
                args.putString(Config.LOGIN_TO, "PRS");
                fragment.setArguments(args);
                showFragment(fragment);
            }
        }else{
            Config.deleteAllPreferences(getContext());
            DBHelper dbHelper = new DBHelper(getContext());
            dbHelper.truncatePINTable();
            dbHelper.truncateLinkTable();
                        replaceFragment(fragment);  //Method to replace the new fragment
        }
    }
}
