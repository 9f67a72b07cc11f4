/*
 * Calls the marketplace adapter's private checkAudioDownloadLimit by reflection at wall-clock
 * times set through SystemClock, and checks which calls are allowed and which are refused. The
 * test builds the adapter and looks up the method first, because the helpers at, allowed and
 * allowedInARow all use those two fields. The clock only moves forward through the test, and the
 * free downloads are used up on two separate days.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selmevel.relaxingnaturesounds.models.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The free download limit as the marketplace adapter applies it before each download (its
 * checkAudioDownloadLimit over MyPrefs): once the free downloads are used, a wait until the same
 * hour on the next day, then the count starts again (the count itself: ui.marketplace.DownloadLimitTest). The adapter's package is instrumented so that its
 * System.currentTimeMillis() follows SystemClock.setCurrentTimeMillis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selmevel.relaxingnaturesounds.ui.marketplace.adapter")
public class DownloadLimitRuleTest {

    private OnlineRecyclerViewAdapter adapter;
    private Method check;

    @Test
    public void limitWaitsUntilTheSameHourNextDayOnEveryWeekday() throws Exception {
        // The adapter takes both a fragment and its activity, and commitNow attaches the fragment
        // right away, before the adapter is built from it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "market").commitNow();
        adapter = new OnlineRecyclerViewAdapter(fragment, activity, new ArrayList<>(), new Category("", "", "Rain", 1, ""));
        // The check is private, so it is found by name and opened with setAccessible before invoke
        // can call it.
        check = OnlineRecyclerViewAdapter.class.getDeclaredMethod("checkAudioDownloadLimit");
        check.setAccessible(true);

        // Tuesday 14 November 2023, 10:00: the free downloads, then the wait
        at(14, 10);
        allowedInARow();
        // Thirteen hours after the limit was reached, the check still refuses.
        at(14, 23);
        assertEquals(false, allowed());
        // At 09:00 the next day, 23 hours on, it still refuses; at 10:00, exactly 24 hours on, it
        // allows again.
        at(15, 9);
        assertEquals(false, allowed());
        at(15, 10);
        assertEquals(true, allowed());

        // Saturday 18 November, 10:00: the wait also holds when the next day is Sunday
        at(18, 10);
        allowedInARow();
        at(18, 11);
        assertEquals(false, allowed());
    }

    private void at(int dayOfNovember2023, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time's seconds and milliseconds, so each call lands exactly on
        // the hour, in the default time zone.
        calendar.clear();
        calendar.set(2023, Calendar.NOVEMBER, dayOfNovember2023, hour, 0);
        // The assert fails the test if the clock rejects the new time.
        assertTrue(SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis()));
    }

    private boolean allowed() throws Exception {
        // invoke returns the boxed Boolean as an Object, so it is cast and then unboxed.
        return (Boolean) check.invoke(adapter);
    }

    private int allowedInARow() throws Exception {
        int downloads = 0;
        // The cap is checked first, so the check runs at most 10 times; the call that returns
        // false is still one call to the check.
        while (downloads < 10 && allowed()) {
            downloads++;
        }
        return downloads;
    }
}
