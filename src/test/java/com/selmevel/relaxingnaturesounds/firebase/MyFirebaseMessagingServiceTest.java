/*
 * Exercises the messaging service directly: it builds the service with Robolectric, feeds it a
 * hand-made push payload and inspects the notification manager's shadow. It then hands the service
 * a new token and polls the Firebase shared preferences until a subscribe operation for the app's
 * topic appears.
 */
package com.selmevel.relaxingnaturesounds.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Job 19: a push message shows a notification that opens the app; a new token subscribes to the topic. */
    @Test
    public void messageOpensAppAndNewTokenSubscribesToTopic() throws Exception {
        AppHost.prepare();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The gcm.n keys are the notification fields RemoteMessage reads; gcm.n.body is the text
        // expected on the shown notification.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "New sounds arrived");

        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected for the single message.
        assertEquals(1, shown.size());
        assertEquals("New sounds arrived", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent open = shadowOf(shown.get(0).contentIntent);
        // The content intent must start an activity, and below it must name MainActivity, so a tap
        // opens the app.
        assertTrue(open.isActivityIntent());
        // targetSdk 34: a PendingIntent without a mutability flag throws on a device
        assertTrue((open.getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        assertEquals(MainActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());

        // Firebase queues the subscription in the background. Up to 50 polls of 100 ms, each
        // idling the main looper, give it about five seconds.
        service.onNewToken("token-1");
        String queue = "";
        for (int i = 0; i < 50 && !queue.contains("S!" + Constants.TOPIC); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Pending topic operations are kept under topic_operation_queue; an entry of "S!"
            // followed by the topic is what the test counts as a subscribe.
            queue = AppHost.app().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                    .getString("topic_operation_queue", "");
        }
        // The queue text is the failure message, so a failure shows what was queued.
        assertTrue(queue, queue.contains("S!" + Constants.TOPIC));
    }
}
