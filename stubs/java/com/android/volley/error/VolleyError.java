// Stand-in for the Volley fork's VolleyError. networkResponse holds the real status code and body of
// a non-2xx answer; it is null when no answer came (NetworkError, TimeoutError, ParseError).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
