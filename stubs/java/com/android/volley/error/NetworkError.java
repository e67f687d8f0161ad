// Stand-in for the Volley fork's NetworkError: the request failed with an IOException, no answer.
package com.android.volley.error;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
