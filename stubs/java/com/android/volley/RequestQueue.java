// Stand-in for Volley's RequestQueue. start() runs the given number of worker threads, which take
// requests in order, run them through the Network and post the answer or error to the main looper.
// A request cancelled before its delivery runs gets nothing delivered.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Cache mCache;
    private final Network mNetwork;
    private final int mThreadPoolSize;
    private final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<Request<?>>();
    // Requests added and not yet delivered.
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        mCache = cache;
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
    }

    /**
     * Volley's start() first stops any running dispatchers and also starts a cache dispatcher;
     * this one only adds network threads, so each call starts mThreadPoolSize more and no answer
     * is ever read from the cache.
     */
    public void start() {
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread dispatcher = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        Request<?> request;
                        try {
                            request = mNetworkQueue.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (request.isCanceled()) {
                            finish(request);
                        } else {
                            dispatch(request);
                        }
                    }
                }
            }, "Volley-NetworkDispatcher-" + i);
            dispatcher.setDaemon(true);
            dispatcher.start();
        }
    }

    /**
     * Volley's add() sends cacheable requests to a cache queue first; here every request goes
     * straight to the network queue.
     */
    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mNetworkQueue.add(request);
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    public Cache getCache() {
        return mCache;
    }

    private <T> void dispatch(final Request<T> request) {
        T result = null;
        VolleyError error = null;
        try {
            result = request.parseNetworkResponse(mNetwork.performRequest(request));
        } catch (VolleyError e) {
            error = e;
        } catch (RuntimeException e) {
            error = new VolleyError(e);
        }
        final T finalResult = result;
        final VolleyError finalError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (finalError != null) {
                    request.deliverError(finalError);
                } else {
                    request.deliverResponse(finalResult);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
