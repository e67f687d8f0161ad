// Stand-in for the Volley fork's StringRequest: delivers the answer body as a UTF-8 string.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) {
        return new String(response.data, StandardCharsets.UTF_8);
    }
}
