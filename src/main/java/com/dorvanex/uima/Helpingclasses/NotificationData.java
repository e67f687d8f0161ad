/*
 * Holds a title and message pair through plain accessors; both stay null until their setters are
 * called.
 */
package com.dorvanex.uima.Helpingclasses;

import android.content.Context;

/**
 * One stored push message: its title and text.
 */
public class NotificationData {

    private String mTitle;
    private String mMessage;

    public NotificationData(Context context) {
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String message) {
        mMessage = message;
    }
}
