// Stand-in for the Volley fork's BasicNetwork. Runs a request through the HurlStack, following the
// request's retry policy: an attempt that times out is tried again, each time with the timeout grown
// by timeout * backoff multiplier, up to the policy's retry count. A non-2xx answer becomes an error
// holding that answer: AuthFailureError for 401/403, ServerError for 5xx, VolleyError otherwise.
package com.android.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BasicNetwork implements Network {

    private final HurlStack mHurlStack;

    public BasicNetwork(HurlStack hurlStack) {
        mHurlStack = hurlStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        DefaultRetryPolicy retryPolicy = request.getRetryPolicy();
        int timeoutMs = retryPolicy.getInitialTimeoutMs();
        int retries = 0;
        while (true) {
            NetworkResponse response;
            try {
                response = mHurlStack.executeRequest(request, timeoutMs);
            } catch (SocketTimeoutException e) {
                if (retries >= retryPolicy.getMaxNumRetries()) {
                    throw new TimeoutError(e);
                }
                retries++;
                timeoutMs += (int) (timeoutMs * retryPolicy.getBackoffMultiplier());
                continue;
            } catch (IOException e) {
                throw new NetworkError(e);
            }
            int statusCode = response.statusCode;
            if (statusCode >= 200 && statusCode <= 299) {
                return response;
            } else if (statusCode == 401 || statusCode == 403) {
                throw new AuthFailureError(response);
            } else if (statusCode >= 500) {
                throw new ServerError(response);
            }
            throw new VolleyError(response);
        }
    }
}
