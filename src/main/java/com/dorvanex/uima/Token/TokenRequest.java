/*
 * Fetches the UTS access token in two signed calls on a background thread, then reports on the
 * main thread. doInBackground URL-encodes the single parameter, asks for a request token, and sets
 * that token on the same OAuthConsumer. It then exchanges it and stores tvalue, tsecret and ekey
 * in Variable's static fields. Each call goes through sendRequest with the constructor's HTTP
 * method. onPostExecute passes the raw second response to TokenResponse, or the saved exception
 * text to TokenResponseError.
 */
package com.dorvanex.uima.Token;

import com.android.volley.misc.AsyncTask;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.dorvanex.uima.Helpingclasses.WebConstants;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * Gets the UTS token for "mobile#IMA#deviceId": a request token from UTS_REQUEST_TOKEN_URL,
 * exchanged at UTS_ACCEPT_TOKEN_URL for tvalue, tsecret and the ekey used by Encryption.urlEncrypt.
 */
public class TokenRequest extends AsyncTask<String, Void, String> {

    private TokenRequestTask task;
    private String method;
    private String errorMessage;

    public TokenRequest(TokenRequestTask task, String method) {
        this.task = task;
        this.method = method;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Encoded once and appended to both URLs; for example "mobile#IMA#abc" becomes
            // "mobile%23IMA%23abc".
            String data = URLEncoder.encode(params[0], "utf-8");
            OAuthConsumer consumer = new DefaultOAuthConsumer(Variable.key, Variable.value);
            JSONObject requestToken = new JSONObject(sendRequest(consumer, WebConstants.UTS_REQUEST_TOKEN_URL + data));
            // The second call is signed with this token and secret, so the first response must
            // hold both "token" and "secret".
            consumer.setTokenWithSecret(requestToken.getString("token"), requestToken.getString("secret"));
            String response = sendRequest(consumer, WebConstants.UTS_ACCEPT_TOKEN_URL + data);
            JSONObject accessToken = new JSONObject(response);
            String tvalue = accessToken.getString("tvalue");
            String tsecret = accessToken.getString("tsecret");
            String ekey = accessToken.getString("ekey");
            // Set only after all three keys were read, so a missing key leaves the earlier values
            // in place.
            Variable.tvalue = tvalue;
            Variable.tsecret = tsecret;
            Variable.ekey = ekey;
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure ends here, a bad HTTP status included; for example, a 401 gives
            // "java.io.IOException: Token request failed with HTTP 401".
            errorMessage = e.toString();
            return null;
        }
    }

    private String sendRequest(OAuthConsumer consumer, String requestUrl) throws Exception {
        URL url = new URL(requestUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15000);
        // Signing adds a header, so it must come before getResponseCode opens the connection.
        consumer.sign(connection);
        int responseCode = connection.getResponseCode();
        if (responseCode != 200) {
            throw new IOException("Token request failed with HTTP " + responseCode);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuilder response = new StringBuilder();
        String inputLine;
        // readLine drops line breaks, so a body of several lines is joined into one.
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            task.TokenResponse(result);
        } else {
            task.TokenResponseError(errorMessage);
        }
    }
}
