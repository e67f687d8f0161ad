// Stand-in for Volley's Network interface: performs one request and returns its 2xx answer.
package com.android.volley;

import com.android.volley.error.VolleyError;

public interface Network {

    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
