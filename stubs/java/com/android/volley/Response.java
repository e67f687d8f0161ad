// Stand-in for the Response class of the Volley fork the app uses: only its two listener interfaces.
// Both are called on the main looper.
package com.android.volley;

import com.android.volley.error.VolleyError;

public final class Response {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response, Request request);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
