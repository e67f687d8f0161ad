// Stand-in for the Volley fork's AuthFailureError: an answer with status 401 or 403.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
