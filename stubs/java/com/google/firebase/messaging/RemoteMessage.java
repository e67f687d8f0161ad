// Stand-in for Firebase Cloud Messaging's RemoteMessage, made by FirebaseMessagingService from the
// extras of the Intent the host starts it with (see there for the extra names).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Map<String, String> mData = new HashMap<String, String>();
    private final Notification mNotification;

    RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!KEY_TITLE.equals(key) && !KEY_BODY.equals(key) && value instanceof String) {
                mData.put(key, (String) value);
            }
        }
        if (extras.containsKey(KEY_TITLE) || extras.containsKey(KEY_BODY)) {
            mNotification = new Notification(extras.getString(KEY_TITLE), extras.getString(KEY_BODY));
        } else {
            mNotification = null;
        }
    }

    public Map<String, String> getData() {
        return mData;
    }

    /**
     * The notification part, or null when the message has none.
     */
    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
