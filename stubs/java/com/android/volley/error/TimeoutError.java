// Stand-in for the Volley fork's TimeoutError: every attempt the retry policy allows timed out.
package com.android.volley.error;

public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
