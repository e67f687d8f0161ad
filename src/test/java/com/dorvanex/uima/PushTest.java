/*
 * Feeds push messages to the app's messaging service the way the system does: the service is found
 * through the manifest, and each message is one start command. The tests then check what the
 * service leaves behind. That is rows in the notification table, a posted notification whose tap
 * leads to the message screen, and a stored push token. The stored helper reads the table with
 * plain SQL, so the checks do not depend on the app's own queries. Other tests open the message
 * list from the home marquee and check an empty database and an empty list.
 */
package com.dorvanex.uima;

import static com.dorvanex.uima.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvanex.uima.Acitvities.FirstLoginActivity;
import com.dorvanex.uima.Acitvities.MainActivityNew;
import com.dorvanex.uima.Acitvities.NotificationActivity;
import com.dorvanex.uima.Acitvities.SplashActivity;
import com.dorvanex.uima.Database.DBSQLiteHelper;
import com.dorvanex.uima.Fragments.NotificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Push messages reach the service as the host delivers them, are stored, shown and listed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Starts the messaging service that the manifest names with the intent, as the host does. */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent intent) throws Exception {
        // Resolving the MESSAGING_EVENT action within the app's own package finds the service
        // class the manifest registers; if none is registered, service is null and the next line
        // fails.
        ResolveInfo service = app().getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0);
        // Class.forName returns an untyped class, so the cast to a Service type needs the
        // unchecked suppression above.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
        // Each delivery creates a new service, runs one start command with the intent and destroys
        // it, so nothing kept in the service instance carries over to the next message.
        Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
    }

    /**
     * The extras are read as key and value pairs: ("title", "T1", "message", "M1") puts two
     * extras, and an odd count throws on the missing value.
     */
    private static void message(String... extras) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        deliver(intent);
    }

    /** The stored messages, oldest first, as "title: message". */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        DBSQLiteHelper helper = new DBSQLiteHelper(app());
        // Ordering by ID gives insert order, so the oldest stored message comes first.
        Cursor cursor = helper.getReadableDatabase().rawQuery("select TITLE, MESSAGE, RECEIVED_DATE from NOTIFICATION order by ID", null);
        while (cursor.moveToNext()) {
            // Every saved row must carry a received date, though its value is not compared.
            assertNotNull(cursor.getString(2));
            rows.add(cursor.getString(0) + ": " + cursor.getString(1));
        }
        // The cursor and helper are closed so each call reads through a fresh connection.
        cursor.close();
        helper.close();
        return rows;
    }

    @Test
    public void dataMessageWithATitleIsSaved() throws Exception {
        // A message without a title is not saved, so only the second message reaches the table.
        message("message", "no title, so not saved");
        message("title", "Platform change", "message", "Now on platform 3");
        assertEquals(Arrays.asList("Platform change: Now on platform 3"), stored());
    }

    @Test
    public void onlyTheNewest15MessagesStay() throws Exception {
        // Sixteen messages against a limit of fifteen: the oldest, T1, is dropped, leaving T2
        // first and T16 last.
        for (int i = 1; i <= 16; i++) {
            message("title", "T" + i, "message", "M" + i);
        }
        List<String> rows = stored();
        assertEquals(15, rows.size());
        assertEquals("T2: M2", rows.get(0));
        assertEquals("T16: M16", rows.get(14));
    }

    @Test
    public void notificationIsPostedAndItsTapOpensTheMessage() throws Exception {
        // The gcm.notification keys form the notification part, which is posted; title and message
        // form the data part, which is stored and shown when tapped.
        message("gcm.notification.title", "Diversion", "gcm.notification.body", "Route changed",
                "title", "Diversion", "message", "Train 12951 runs via Kota");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read back under the id 880 that the service posts it with.
        Notification notification = shadowOf(manager).getNotification(880);
        assertEquals("Diversion", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Route changed", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent starts the splash screen; the test then starts each activity
        // with the intent the previous one launched, from splash to login to the message screen.
        notification.contentIntent.send();
        Intent tap = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        Intent login = TestSupport.nextStarted(TestSupport.start(SplashActivity.class, tap));
        assertEquals(FirstLoginActivity.class.getName(), login.getComponent().getClassName());
        Intent shown = TestSupport.nextStarted(TestSupport.start(FirstLoginActivity.class, login));
        assertEquals(NotificationActivity.class.getName(), shown.getComponent().getClassName());

        NotificationActivity message = TestSupport.start(NotificationActivity.class, shown);
        assertEquals("Train 12951 runs via Kota", ((TextView) message.findViewById(R.id.notification_message)).getText().toString());
        // The switch-to-app button finishes the message screen; a second instance from the same
        // intent lets the exit button be checked on its own.
        message.findViewById(R.id.btn_switchToApp).performClick();
        assertTrue(message.isFinishing());
        NotificationActivity again = TestSupport.start(NotificationActivity.class, shown);
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void tapOfTheSecondNotificationShowsTheSecondMessage() throws Exception {
        message("gcm.notification.title", "Late running", "gcm.notification.body", "12628 is running 40 minutes late",
                "title", "Late running", "message", "12628 is running 40 minutes late");
        message("gcm.notification.title", "Cancelled", "gcm.notification.body", "16526 cancelled today",
                "title", "Cancelled", "message", "16526 cancelled today");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages are posted under id 880, so the second replaces the first, and its tap
        // intent carries the second message.
        shadowOf(manager).getNotification(880).contentIntent.send();
        assertEquals("16526 cancelled today", shadowOf(app()).getNextStartedActivity().getStringExtra("message"));
    }

    @Test
    public void newTokenIsStored() throws Exception {
        // A NEW_TOKEN intent carries the token as an extra, which the service saves under tokenFCM
        // in the TOKEN_FCM preferences.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-42"));
        assertEquals("fcm-token-42", app().getSharedPreferences("TOKEN_FCM", 0).getString("tokenFCM", null));
    }

    @Test
    public void marqueeListsTheMessagesNewestFirst() throws Exception {
        message("title", "First", "message", "Older news");
        message("title", "Second", "message", "Newer news");
        // Home is started after both messages are saved, so its marquee has entries to list.
        MainActivityNew home = TestSupport.start(MainActivityNew.class, new Intent(app(), MainActivityNew.class));
        home.findViewById(R.id.marquee_image).performClick();
        Intent opened = TestSupport.nextStarted(home);
        // The list is started as an activity, so the marquee click yields an intent naming
        // NotificationFragment.
        assertEquals(NotificationFragment.class.getName(), opened.getComponent().getClassName());
        RecyclerView list = TestSupport.start(NotificationFragment.class, opened).findViewById(R.id.notification_recycler_view);
        // shownTexts reads title and message of each row in display order, so the newer message,
        // "Second", comes first.
        assertEquals(Arrays.asList("Second", "Newer news", "First", "Older news"), TestSupport.shownTexts(list));
    }

    @Test
    public void amountsOfANewDatabaseReadEmpty() {
        // A new database holds no amounts, and the list is empty rather than null.
        assertTrue(new DBSQLiteHelper(app()).getAmounts().isEmpty());
    }

    @Test
    public void emptyListSaysSoAndCloses() {
        NotificationFragment list = TestSupport.start(NotificationFragment.class, new Intent(app(), NotificationFragment.class));
        // Idling the looper runs the step that finds the list empty, shows the toast and finishes
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Notification to show", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
