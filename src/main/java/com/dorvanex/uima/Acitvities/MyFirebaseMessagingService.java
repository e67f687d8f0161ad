/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is stored in private
 * shared preferences. When a message's data payload has both "message" and "title", they are saved
 * as a row through DBSQLiteHelper together with a formatted receive time. When the message also
 * has a notification part, a system notification is posted that opens SplashActivity. The msg
 * field links the two steps: onMessageReceived resets and fills it before sendNotification reads
 * it, so the data payload's text wins over the notification body.
 */
package com.dorvanex.uima.Acitvities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dorvanex.uima.Database.DBSQLiteHelper;
import com.dorvanex.uima.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Every notify call passes this same id, so a new notification replaces the one still shown
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 880;
    /**
     * Holds values from this message's data payload. sendNotification reads msg from here, and
     * takes the notification's body when the payload has none.
     */
    String msg, title;
    String id;

    @Override
    public void onNewToken(String tokenFCM) {
        super.onNewToken(tokenFCM);
        sendRegistrationToServer(tokenFCM);
    }

    /**
     * Only saves the token locally, under key "tokenFCM" in the "TOKEN_FCM" preferences file;
     * apply() writes it in the background.
     */
    private void sendRegistrationToServer(String tokenFCM) {
        final SharedPreferences.Editor editor = getSharedPreferences("TOKEN_FCM", MODE_PRIVATE).edit();
        editor.putString("tokenFCM", tokenFCM);
        editor.apply();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Reset so that text from an earlier message is never shown for a message that has no data
        // payload or no "message" key.
        msg = null;

        if (remoteMessage.getData().size() > 0) {
            // getString throws JSONException when a key is missing. If "message" exists but
            // "title" does not, msg stays set but no row is saved.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            try {
                msg = jsonObject.getString("message");
                title = jsonObject.getString("title");
                ContentValues contentValues = new ContentValues();
                contentValues.put("MESSAGE", msg);
                contentValues.put("TITLE", title);
                // Date in FULL style and time in LONG style, both in the default locale, stored as
                // text.
                String currentTime = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG).format(new Date());
                contentValues.put("RECEIVED_DATE", currentTime);
                DBSQLiteHelper dbsqLiteHelper = new DBSQLiteHelper(this);
                dbsqLiteHelper.saveNotification(contentValues);
            } catch (JSONException | NullPointerException ignored) {
            }
        }

        // Only messages with a notification part raise a system notification; data-only messages
        // are just saved.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }
    }

    private void sendNotification(String notificationBody, String notificationTitle) {

        Intent intent = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Example: data "message" is "A" and the notification body is "B", so the extra is "A";
        // with no data payload it is "B".
        intent.putExtra("message", msg != null ? msg : notificationBody);
        intent.putExtra("title", notificationTitle);
        intent.putExtra("intentType", "foreground");
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once;
        // FLAG_UPDATE_CURRENT puts this message's extras in an earlier, untapped one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist from API 26 on. Creating the channel with the same id on each message
        // does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1x2x3x4x5x9876";
            CharSequence channelName = "Message notifications";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.rail_new_logo)
                    .setColor(ContextCompat.getColor(this, R.color.primary_blue))
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(channelId)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
        } else {
            int notifiColor = 0;
            // getColor(int, Theme) exists only from API 23, so older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notifiColor = getResources().getColor(R.color.primary_blue, null);
            } else {
                notifiColor = getResources().getColor(R.color.primary_blue);
            }
            // The channel id is passed here too, but versions below API 26 have no channels to use
            // it.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1x2x3x4x5x9876")
                    .setSmallIcon(R.drawable.rail_new_logo)
                    .setColor(notifiColor)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
        }
    }
}
