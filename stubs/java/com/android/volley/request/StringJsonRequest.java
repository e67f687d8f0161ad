// Stand-in for the Volley fork's StringJsonRequest: sends the map as a JSON object body and
// delivers the answer body as a string.
package com.android.volley.request;

import com.android.volley.Response;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class StringJsonRequest extends StringRequest {

    private final HashMap<String, Object> mJsonBody;

    public StringJsonRequest(int method, String url, HashMap<String, Object> jsonBody, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mJsonBody = jsonBody;
    }

    @Override
    public byte[] getBody() {
        return mJsonBody != null ? new JSONObject(mJsonBody).toString().getBytes(StandardCharsets.UTF_8) : null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
