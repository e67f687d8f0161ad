/*
 * Repeats a task on the main thread through one Handler. startUpdates posts a runnable that runs
 * the task and reposts itself while runs remain; stopUpdates drops whatever this Handler still has
 * pending.
 */
package com.dorvanex.uima.Helpingclasses;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after each interval, the given number of times.
 */
public class UIUpdater {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTask;
    private final long mInterval;
    private int mRunsLeft;

    public UIUpdater(Runnable task, long interval, int times) {
        mTask = task;
        mInterval = interval;
        mRunsLeft = times;
    }

    public void startUpdates() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTask.run();
                // The count drops after each run. With times 3 the task runs at one, two and three
                // intervals; with times 0 or less it still runs once.
                if (--mRunsLeft > 0) {
                    mHandler.postDelayed(this, mInterval);
                }
            }
        }, mInterval);
    }

    public void stopUpdates() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
