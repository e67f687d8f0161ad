package com.ralrotix.networklib;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * One instance per process, sharing the NetworkManager's request queue.
 */
public class ImageRequestManager {

    private static ImageRequestManager instance;
    private Context mContext;
    private RequestQueue mRequestQueue;

    private ImageRequestManager(Context context) {
        mContext = context.getApplicationContext();
        // Makes the shared queue if no NetworkManager has been made yet.
        NetworkManager.newInstance(mContext);
        mRequestQueue = NetworkManager.requestQueue;
    }

    public static synchronized ImageRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequestManager(context);
        }
        return instance;
    }
}
