/*
 * Counts log lines as evidence of analytics calls: logs tallies ShadowLog entries with an exact
 * tag and message, and events counts the FA line each sendAnalysis produces. The test sets up a
 * one-item catalogue through Pages, launches, and opens the Marketplace. It then plays, pauses and
 * downloads the item, waiting after each step until the count reaches the expected total.
 */
package com.selmevel.relaxingnaturesounds.firebaseAnalytics;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertEquals;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Job 22: crash reporting starts with the application, and a marketplace play, pause and download
 * each send an analytics event. The offline SDK shows no logged event here, so each event is seen
 * by what Analytics.sendAnalysis does to the real FirebaseAnalytics just before logEvent: it turns
 * collection on, which the SDK logs.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void playPauseAndDownloadReachFirebaseAnalytics() throws Exception {
        // Checked before anything is prepared, so the session must have started when the
        // application was created.
        assertEquals(1, logs("Mint", "session started for com.selmevel.omchaunting"));
        // Makes Log.isLoggable true for FA at debug level, so the line counted by events is
        // logged.
        ShadowLog.setLoggable("FA", Log.DEBUG);
        // Points the API base at the local machine, so no request leaves the host.
        System.setProperty("api.base.url", "http://127.0.0.1:9/");
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 3) + "}}");
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);
        RecyclerView birds = Pages.list(activity, 1);

        // The same play button is pressed twice; the second press is the pause.
        view(birds, 0, R.id.imageView_homeSoundItem_play).performClick();
        // The assertion after each wait checks the count again, in case the wait ended without
        // reaching it.
        Pages.await(() -> events() == 1);
        assertEquals(1, events());
        view(birds, 0, R.id.imageView_homeSoundItem_play).performClick();
        Pages.await(() -> events() == 2);
        assertEquals(2, events());
        view(birds, 0, R.id.imageView_homeSoundItem_download).performClick();
        // The download counts as done only once audio/robin.ogg exists under the files folder, and
        // its event is expected along with it.
        Pages.await(() -> new File(activity.getFilesDir(), "audio/robin.ogg").exists() && events() == 3);
        assertEquals(3, events());
    }

    private static int events() {
        return logs("FA", "Setting app measurement enabled (FE): true");
    }

    /**
     * Only exact message matches count; a message with any extra text is skipped.
     */
    private static int logs(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }
}
