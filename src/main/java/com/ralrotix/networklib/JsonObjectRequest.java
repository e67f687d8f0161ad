package com.ralrotix.networklib;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends the JSON object as the body and delivers the answer parsed as a JSONObject. Without a JSON
 * body, params set on the request go as a form body instead.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject mJsonBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonBody, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mJsonBody = jsonBody;
    }

    @Override
    public byte[] getBody() {
        return mJsonBody != null ? mJsonBody.toString().getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return mJsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
    }

    @Override
    protected JSONObject parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            return new JSONObject(new String(response.data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ParseError(e);
        }
    }
}
