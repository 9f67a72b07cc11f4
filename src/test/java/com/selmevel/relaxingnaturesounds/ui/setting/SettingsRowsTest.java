/*
 * Opens Settings from the fifth drawer row of a launched MainActivity, turns the notification
 * switch off and on, and then clicks every other row. After each toggle it checks both the stored
 * flag in MyPrefs and the topic operation the Firebase SDK queued. Each row click is read back
 * from Robolectric's record of started activities, so nothing really starts. The check checks the
 * action, data, extras or target class of each intent.
 */
package com.selmevel.relaxingnaturesounds.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.credits.CreditsActivity;
import com.selmevel.relaxingnaturesounds.ui.feedback.FeedbackActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.browser.BrowserActivity;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14: the Settings page opened from the drawer. The notification switch saves its state and
 * unsubscribes / subscribes the app's FCM topic; each row starts its screen or intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    /**
     * Set at the start of the test, before the click helper reads it.
     */
    private MainActivity activity;

    @Test
    public void notificationSwitchAndRows() throws Exception {
        AppHost.prepare();
        activity = AppHost.<MainActivity>launch().get();
        ((ListView) activity.findViewById(R.id.listView_home_menu)).getChildAt(4)
                .findViewById(R.id.linear_nav_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Switch notification = activity.findViewById(R.id.switch_settings_notification);
        // The switch starts checked, so the first click turns notifications off.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(MyPrefs.getInstance(activity).getNotificationStatus());
        // The leading comma means the unsubscribe entry must come after an earlier entry in the
        // queue, and endsWith requires it to be the latest one.
        assertTrue(topicQueueEndsWith(",U!com.selmevel.omchaunting"));
        notification.performClick();
        assertTrue(MyPrefs.getInstance(activity).getNotificationStatus());
        assertTrue(topicQueueEndsWith(",S!com.selmevel.omchaunting"));

        Intent rate = click(R.id.linear_settings_rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selmevel.omchaunting", rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, click(R.id.linear_settings_aboutus).getAction());
        Intent mail = click(R.id.linear_settings_support);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the number of recipients is checked, not the address.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        Intent terms = click(R.id.linear_settings_terms);
        assertEquals(BrowserActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("Terms & Conditions", terms.getStringExtra(BrowserActivity.TITLE));
        Intent privacy = click(R.id.linear_settings_privacy);
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Privacy Policy", privacy.getStringExtra(BrowserActivity.TITLE));
        assertEquals(FeedbackActivity.class.getName(), click(R.id.linear_settings_feedback).getComponent().getClassName());
        assertEquals(CreditsActivity.class.getName(), click(R.id.linear_settings_credits).getComponent().getClassName());
    }

    private Intent click(int row) {
        activity.findViewById(row).performClick();
        // getNextStartedActivity takes the intent out of Robolectric's list, so each click reads
        // only its own intent; a row that starts nothing gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Firebase SDK queues topic operations in its preferences, from its own threads. */
    private boolean topicQueueEndsWith(String operation) throws InterruptedException {
        // Up to 50 tries, 50 ms apart, so it gives up after about 2.5 seconds.
        for (int i = 0; i < 50; i++) {
            // Idling on each try runs any main-thread work the SDK has posted before the queue is
            // read again.
            shadowOf(Looper.getMainLooper()).idle();
            // With "" as the default, a missing queue gives false rather than a null.
            if (AppHost.app().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                    .getString("topic_operation_queue", "").endsWith(operation)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
