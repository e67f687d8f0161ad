// Stand-in for Volley's DefaultRetryPolicy. It holds no per-request state (the app shares one
// instance between all requests); toolbox.BasicNetwork counts the attempts.
package com.android.volley;

public class DefaultRetryPolicy {

    private final int mInitialTimeoutMs;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mInitialTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    public int getInitialTimeoutMs() {
        return mInitialTimeoutMs;
    }

    public int getMaxNumRetries() {
        return mMaxNumRetries;
    }

    public float getBackoffMultiplier() {
        return mBackoffMultiplier;
    }
}
