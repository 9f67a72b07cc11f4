/*
 * Builds and posts the playback notification for the sound player. createChannel must run first,
 * because it is the only place notificationManager is assigned, and prepareNotification does
 * nothing while that field is null. createPlayingNotification and createPausedNotification both
 * rebuild the shared notificationBuilder through prepareBuilder with two actions.
 * prepareNotification can then swap the action at a given index and post the result under a fixed
 * id. getInstance lazily creates a shared instance bound to the first Context it receives.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {

    /**
     * The same id is used for the channel and for every builder, so the two must match for
     * notifications to appear on Android 8 and later.
     */
    public static final String CHANNEL_ONE_ID = "com.selmevel.omchaunting";
    public static final String CHANNEL_ONE_NAME = "Default";
    /**
     * Null until createChannel runs.
     */
    NotificationManager notificationManager;
    Context context;

    static NotificationUtils notificationUtils;

    /**
     * Replaced with a new builder on every prepareBuilder call, so earlier references returned to
     * callers go stale.
     */
    NotificationCompat.Builder notificationBuilder;

    public NotificationCompat.Builder getNotificationBuilder() {
        return notificationBuilder;
    }

    /**
     * The public constructor allows instances separate from the shared one returned by
     * getInstance.
     */
    public NotificationUtils(Context context) {
        this.context = context;
    }

    public static NotificationUtils getInstance(Context context) {
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils(context);
        }
        return notificationUtils;
    }

    public void createChannel() {
        // since android oreo we need notification channels
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, a low-importance channel with no sound and a zero vibration pattern
        // is registered. On earlier versions only the manager is fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setVibrationPattern(new long[]{0L});
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    // creating playing notification
    public NotificationCompat.Builder createPlayingNotification(String title, PendingIntent launchIntent, Bitmap albumArt, PendingIntent pauseIntent, PendingIntent stopIntent, String subTitle) {
        // Icon ids are resolved at runtime through ResUtils by resource name constant.
        int stopIcon = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_STOP);
        int PauseIcon = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PAUSE);

        NotificationCompat.Action pauseAction = new NotificationCompat.Action(PauseIcon, "Pause", pauseIntent);
        NotificationCompat.Action stopAction = new NotificationCompat.Action(stopIcon, "Stop", stopIntent);
        // Passing true makes the playing notification ongoing, so the user cannot swipe it away.
        prepareBuilder(pauseAction, stopAction, title, launchIntent, albumArt, subTitle, true);
        return notificationBuilder;
    }

    // setting all the properties of notification
    private void prepareBuilder(NotificationCompat.Action pauseAction, NotificationCompat.Action stopAction, String title, PendingIntent launchIntent, Bitmap albumArt, String subTitle, boolean play_pause) {
        // Huawei devices on Lollipop get a plain notification without media style
        boolean isHuawei = (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
        int icon = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_MUSIC);
        // The Huawei branch skips MediaStyle, the large icon and colourisation, and otherwise
        // matches the other branch.
        if (isHuawei) {
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID)
                    .setSmallIcon(icon)
                    .setOngoing(play_pause).setDefaults(4).setVibrate(new long[]{0L})
                    .setContentTitle(title)
                    .setContentText(subTitle)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false)
                    .setContentIntent(launchIntent)
                    .addAction(pauseAction)
                    .addAction(stopAction).setSound(null);
        } else {

            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ONE_ID)
                    .setSmallIcon(icon)
                    .setOngoing(play_pause).setDefaults(4).setVibrate(new long[]{0L})
                    .setContentTitle(title)
                    .setContentText(subTitle)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false)
                    .setContentIntent(launchIntent)
                    .addAction(pauseAction)
                    .addAction(stopAction).setSound(null)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1));
            if (albumArt != null) {
                // The notification is tinted with the artwork's vibrant swatch, or black if the
                // artwork has none.
                notificationBuilder.setLargeIcon(albumArt).setColor(MyColorUtils.createBackgroundColorFromBitmap(albumArt)).setColorized(true);
            }
        }
    }

    /**
     * Returns nothing; the new builder is read back through getNotificationBuilder. Passing false
     * makes the paused notification dismissible.
     */
    public void createPausedNotification(String title, PendingIntent launchIntent, Bitmap albumArt, PendingIntent playIntent, PendingIntent stopIntent, String subTitle) {
        int playIcon = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_PLAY);
        int stopIcon = new ResUtils(context).getDrawableId(Constants.RESOURCE_CONSTANTS.DRAWABLE_STOP);

        NotificationCompat.Action playAction = new NotificationCompat.Action(playIcon, "Play", playIntent);
        NotificationCompat.Action stopAction = new NotificationCompat.Action(stopIcon, "Stop", stopIntent);

        // make changes in builder
        prepareBuilder(playAction, stopAction, title, launchIntent, albumArt, subTitle, false);
    }

    // index of actions in play/pause action in notification builder
    public void prepareNotification(int actionIndex, NotificationCompat.Action playAction) {
        if (notificationManager != null && notificationBuilder != null) {
            // Index 0 is the play/pause slot and 1 is stop, given the add order in prepareBuilder.
            // An index outside 0..1 throws IndexOutOfBoundsException.
            notificationBuilder.mActions.set(actionIndex, playAction);
        }
        if (notificationManager != null && notificationBuilder != null) {
            // Posting with the fixed id 101 replaces any notification already shown under that id
            // instead of adding a new one.
            notificationManager.notify(101, notificationBuilder.build());
        }
    }



}
