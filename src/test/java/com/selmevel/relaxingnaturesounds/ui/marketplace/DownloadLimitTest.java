/*
 * Checks that the sixth download tap, and none before it, opens the download limit dialog, and
 * that its button starts InAppActivity. Six free items are listed in one category, and the clock
 * is fixed to a known Tuesday morning before the app starts. The instrumented adapter then sees
 * that fixed time.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The free users' download limit: once the day's downloads are used up the limit dialog shows
 * instead of a download and offers the purchase screen. The stored count starts at -1, so a new
 * user's first download is not counted and four more pass before the check. The adapter's package is
 * instrumented so that its clock is the one the test sets (a Tuesday).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selmevel.relaxingnaturesounds.ui.marketplace.adapter")
public class DownloadLimitTest {

    @Test
    public void limitDialogAfterFreeDownloads() throws Exception {
        StringBuilder items = new StringBuilder();
        // Builds "'s0': {...},'s1': {...}" and so on up to s5, adding a comma before every entry
        // but the first. Each item has name S0 to S5, position equal to its index, price 0 and 0
        // downloads.
        for (int i = 0; i < 6; i++) {
            items.append(i == 0 ? "" : ",").append("'s").append(i).append("': ").append(item("birds", "S" + i, i, 0, 0));
        }
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {" + items + "}}");
        System.setProperty("api.base.url", "http://127.0.0.1:9/");
        Calendar tuesday = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so the time set next is
        // exact in the default time zone.
        tuesday.clear();
        tuesday.set(2023, Calendar.NOVEMBER, 14, 10, 0);
        // Must run before launch so that the adapter's first read of the clock already sees this
        // time.
        SystemClock.setCurrentTimeMillis(tuesday.getTimeInMillis());
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);
        RecyclerView birds = Pages.list(activity, 1);

        for (int i = 0; i < 5; i++) {
            // Rows 0 to 4 are tapped with no looper run in between; only rows inside the
            // 2000-pixel layout from Pages.list are children, and six rows are expected to fit.
            view(birds, i, R.id.imageView_homeSoundItem_download).performClick();
        }
        // getLatestDialog stays null only if none of the five taps showed any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        view(birds, 5, R.id.imageView_homeSoundItem_download).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit);
        limit.findViewById(R.id.btnAvailSubs).performClick();
        // getNextStartedActivity hands back and removes the next started intent, so this reads the
        // activity the dialog button launched.
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
