/*
 * Posts one OAuth-signed device change call on a background thread and reports the outcome on the
 * main thread. The token is built from the app code, the user name, and the Variable.tvalue and
 * tsecret that TokenRequest stores, so that request must finish first. A 200 body that parses as a
 * JSON object goes to otpResponseForChangeDevice. Otherwise errorResponse is filled and passed to
 * otpResponseError.
 */
package com.dorvanex.uima.WebServices;

import android.content.Context;

import com.android.volley.misc.AsyncTask;
import com.dorvanex.uima.Helpingclasses.Variable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * Sends the signed device change (OTP) request. Errors reach otpResponseError as
 * {"isError":true,"errorCode":status}, {"isException":true,...} or the word "JSONException".
 */
public class DeviceChangeRequest extends AsyncTask<String, Void, String> {

    private static final String APP_CODE = "IMA";

    private DeviceChangeResponse response;
    private String userName;
    private String errorResponse;

    public DeviceChangeRequest(Context context, DeviceChangeResponse response, String userName) {
        this.response = response;
        this.userName = userName;
    }

    @Override
    protected String doInBackground(String... params) {
        OAuthConsumer consumer = new DefaultOAuthConsumer(Variable.key, Variable.value);
        // For user "user1" the token reads "IMA,user1," followed by tvalue, with the saved tsecret
        // as its secret.
        consumer.setTokenWithSecret(APP_CODE + "," + userName + "," + Variable.tvalue, Variable.tsecret);
        try {
            URL url = new URL(params[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json;charset=utf8");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            consumer.sign(connection);
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                // For example, status 500 gives {"isError":true,"errorCode":500}.
                errorResponse = "{\"isError\":true,\"errorCode\":" + responseCode + "}";
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder body = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                body.append(inputLine);
            }
            in.close();
            // Parsed only to check that the body is a JSON object; a body that is not sends
            // control to the JSONException branch.
            new JSONObject(body.toString());
            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            errorResponse = "JSONException";
        } catch (Exception e) {
            e.printStackTrace();
            // JSONObject.quote escapes the exception text, so the error string stays valid JSON.
            errorResponse = "{\"isException\":true,\"exception\":" + JSONObject.quote(e.toString()) + "}";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            response.otpResponseForChangeDevice(result);
        } else {
            response.otpResponseError(errorResponse);
        }
    }
}
