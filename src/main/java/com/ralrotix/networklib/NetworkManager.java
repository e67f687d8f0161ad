/*
 * Builds Volley requests of several body types and adds them to one queue shared by all instances.
 * The first construction creates that queue with a disk cache under the app's cache directory, two
 * network threads and a shared retry policy, and later constructions reuse them. Each builder
 * applies the shared retry policy and the caller's identifier, cache flag and ref, then tags the
 * request with the creating instance. Because of that tag, cancelAllRequests, through apply,
 * cancels only that instance's requests. The login values and the cache are static and span all
 * instances.
 */
package com.ralrotix.networklib;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.request.StringJsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class NetworkManager implements RequestQueue.RequestFilter {

    /**
     * Built once, together with the queue, from retryTime, so changing retryTime after the first
     * construction leaves this policy unchanged.
     */
    public static DefaultRetryPolicy defaultRetryPolicy;
    //Shared by all instances; created once on first construction.
    public static RequestQueue requestQueue;
    /**
     * Initial timeout in milliseconds, so 60000 is one minute.
     */
    public static int retryTime = 60000;
    private static final String CUSTOM_CACHE_DIR_NAME = "networkLibDir";
    private Context mContext;
    /**
     * Static, so one setLoggedInHeaders call applies to every instance until it is overwritten.
     */
    private static String mToken,mUserId;

    private NetworkManager(Context context) {

        this.mContext = context;
        // Stops a second queue and cache from being built, so only the first instance's context
        // decides the cache directory.
        if (requestQueue == null) {

            File cache = new File(context.getCacheDir(), CUSTOM_CACHE_DIR_NAME);
            HurlStack hurlStack = new HurlStack();
            DiskBasedCache diskBasedCache = new DiskBasedCache(cache);
            BasicNetwork basicNetwork = new BasicNetwork(hurlStack);
            // The last argument is the number of network dispatcher threads, so at most two
            // requests are on the network at once.
            requestQueue = new RequestQueue(diskBasedCache, basicNetwork,
                    2);
            // Timeout of retryTime ms, up to two retries after the first attempt, and a backoff
            // multiplier of 1.0.
            defaultRetryPolicy = new DefaultRetryPolicy
                    (retryTime, 2,
                            1.0F);
            // Without start the dispatcher threads never run and added requests are never sent.
            requestQueue.start();
        }
    }

    /**
     * Each call returns a distinct instance, so requests built through different instances can be
     * cancelled separately.
     */
    public static NetworkManager newInstance(Context context) {

        return new NetworkManager(context);
    }

    public void cancelAllRequests() {

        // Passes this instance as the filter, and apply selects only requests whose tag is this
        // exact object.
        requestQueue.cancelAll(this);
    }

    //Generic function for adding requests
    public void addRequest(Request<?> request) {

        // The queue is static and public, so this check skips enqueueing silently if it is null
        // instead of throwing.
        if (requestQueue != null) {

            requestQueue.add(request);
        }
    }

    public static void setLoggedInHeaders(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    //Matches the requests tagged by this instance
    @Override
    public boolean apply(Request<?> request) {

        // Uses reference equality, so requests from another NetworkManager, or ones the caller has
        // re-tagged, never match.
        return request.getTag() == this;
    }

    /**
     * Sends a JSON object body and returns the queued request so the caller can keep it or cancel
     * it.
     */
    public Request<?> jsonRequest(int identifier, String url, boolean shouldCache, Response.Listener successListener,
                                  Response.ErrorListener errorListener, Object ref, int method, JSONObject jsonObject) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener);
        jsonObjectRequest.setRetryPolicy(defaultRetryPolicy);
        jsonObjectRequest.setIdentifier(identifier);
        jsonObjectRequest.setShouldCache(shouldCache);
        jsonObjectRequest.setTag(this);
        jsonObjectRequest.setRef(ref);
        addRequest(jsonObjectRequest);
        return jsonObjectRequest;
    }

    public Request<?> jsonRequestWithHeader(int identifier, String url, boolean shouldCache, Response.Listener successListener,
                                      Response.ErrorListener errorListener, Object ref, int method, Map<String, String> headers, JSONObject jsonObject) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener);
        jsonObjectRequest.setRetryPolicy(defaultRetryPolicy);
        jsonObjectRequest.setIdentifier(identifier);
        jsonObjectRequest.setShouldCache(shouldCache);
        // Unlike jsonRequest, this attaches the caller's headers map.
        jsonObjectRequest.setHeaders(headers);
        jsonObjectRequest.setTag(this);
        jsonObjectRequest.setRef(ref);
        addRequest(jsonObjectRequest);
        return jsonObjectRequest;
    }

    public Request<?> jsonRequestWithHeaderRequestParams(int identifier, String url, boolean shouldCache, Response.Listener successListener,
                                                   Response.ErrorListener errorListener, Object ref, int method, Map<String, String> headers, Map<String, String> requestParams, JSONObject jsonObject) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonObject, successListener, errorListener);
        jsonObjectRequest.setRetryPolicy(defaultRetryPolicy);
        jsonObjectRequest.setIdentifier(identifier);
        jsonObjectRequest.setShouldCache(shouldCache);
        jsonObjectRequest.setHeaders(headers);
        // Also attaches form parameters on top of the headers and the JSON body.
        jsonObjectRequest.setParams(requestParams);
        jsonObjectRequest.setTag(this);
        jsonObjectRequest.setRef(ref);
        addRequest(jsonObjectRequest);
        return jsonObjectRequest;
    }


    public Request<?> jsonStringRequest(int identifier, String url, boolean shouldCache, Response.Listener successListener,
                                        Response.ErrorListener errorListener, Object ref, int method, HashMap<String, Object> jsonObject) {
        StringJsonRequest stringJsonObjectRequest;
        // Example: a POST with a null map sends an empty map as its body, while a GET with null
        // passes null through unchanged.
        if (method == StringJsonRequest.Method.POST && jsonObject == null) {
            stringJsonObjectRequest = new StringJsonRequest(method, url, new HashMap<String, Object>(), successListener, errorListener);
        } else {
            stringJsonObjectRequest = new StringJsonRequest(method, url, jsonObject, successListener, errorListener);
        }
        stringJsonObjectRequest.setRetryPolicy(defaultRetryPolicy);
        stringJsonObjectRequest.setIdentifier(identifier);
        stringJsonObjectRequest.setShouldCache(shouldCache);
        stringJsonObjectRequest.setTag(this);
        stringJsonObjectRequest.setRef(ref);
        addRequest(stringJsonObjectRequest);
        return stringJsonObjectRequest;
    }

    public Request<?> stringRequest(int identifier, String url, boolean shouldCache, Response.Listener successListener,
                                    Response.ErrorListener errorListener, Object ref, int method, Map<String, String> headers, Map<String, String> requestParams) {

        StringRequest stringRequest = new StringRequest(method, url, successListener, errorListener);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        stringRequest.setIdentifier(identifier);
        stringRequest.setShouldCache(shouldCache);
        stringRequest.setHeaders(headers);
        // requestParams must be non-null, since size() is called on it, and an empty map leaves
        // the request's params untouched.
        if (requestParams.size() >= 1) {

            stringRequest.setParams(requestParams);
        }
        stringRequest.setTag(this);
        stringRequest.setRef(ref);
        addRequest(stringRequest);
        return stringRequest;
    }

    /**
     * Requires that some instance has already been constructed, because the queue is only created
     * there; before that requestQueue is null and this throws. The flush runs before the clear.
     */
    public static void clearCache() {
        requestQueue.getCache().flush();
        requestQueue.getCache().clear();
    }

    /**
     * Builds 16 lowercase letters drawn uniformly with a new Random on each call, so results are
     * not reproducible.
     */
    private String randomString() {
        char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 16; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Four constants with no fields or methods of their own.
     */
    public enum ERROR_TYPE {
        NETWORK,
        SERVER,
        VALIDATION,
        AUTHENTICATION
    }
}
