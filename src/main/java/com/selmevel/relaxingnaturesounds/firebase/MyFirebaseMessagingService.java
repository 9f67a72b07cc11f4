/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens
 * MainActivity. onMessageReceived reads only the notification body. showNotification makes sure
 * the channel exists through NotificationUtils, builds the notification on the same string id that
 * onNewToken subscribes to as a topic, and posts it. Whenever the device gets a new registration
 * token, it is subscribed to that topic again.
 */
package com.selmevel.relaxingnaturesounds.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A message without a notification payload (data-only) makes getNotification return null;
        // the resulting NullPointerException is caught and logged, so no notification is shown.
        try {
            showNotification(remoteMessage.getNotification().getBody());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void showNotification(String message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so each message
        // updates the same intent rather than adding new ones; FLAG_IMMUTABLE keeps its extras
        // fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationUtils notificationUtils = NotificationUtils.getInstance(getApplicationContext());
        // The channel has to exist before notify on Android 8 and later, or the notification is
        // dropped.
        notificationUtils.createChannel();
        NotificationCompat.Builder builder;
        // The channel id passed here has to match the one createChannel registers, or nothing will
        // be displayed.
        builder = new NotificationCompat.Builder(this, "com.selmevel.omchaunting")
                .setAutoCancel(true)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.img_music)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means every new message replaces the notification currently shown
        // instead of stacking.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Topic subscription is tied to the token, so it is renewed on every token change.
        FirebaseMessaging.getInstance().subscribeToTopic("com.selmevel.omchaunting");
    }
}
