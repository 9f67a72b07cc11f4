/*
 * Checks two sleep-timer rules in isolation. The set-timer fragment is hosted in a bare activity,
 * and each wheel position, confirmed with the set button, must leave a fixed number of seconds in
 * TimePrefs. The details-screen formatter is then fed second counts and its labels are compared.
 * The two tests share no state.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import antistatic.spinnerwheel.AbstractWheel;

/** The rules of the sleep timer: wheel entry to seconds, and seconds to the countdown label. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {

    /** "HH:MM" counts hours and minutes; each pick replaces the last; no pick keeps 180 s. */
    @Test
    public void wheelEntryGivesSeconds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is applied before the fragment is added, so its layout inflates under
        // AppTheme.
        activity.setTheme(R.style.AppTheme);
        // Both callbacks are empty, so the only effect of the set button the test can see is what
        // it writes to TimePrefs.
        SetTimerFragment fragment = new SetTimerFragment(new SetTimerFragment.CallbackSetTimmerDownButton() {
            @Override
            public void setTimmerDownButtonClicked() {
            }

            @Override
            public void setTimmer() {
            }
        });
        // commitNow attaches the fragment synchronously, so the wheel and the button can be found
        // right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AbstractWheel wheel = activity.findViewById(R.id.hour_horizontal);
        int[] entry = {0, 4, 5, 6, 23, 1};
        long[] seconds = {180, 2700, 3600, 5400, 36000, 300};
        // Entries run in order with no reset between them; 23 giving 36000 and then 1 giving 300
        // shows that a pick replaces the stored time rather than adding to it.
        for (int i = 0; i < entry.length; i++) {
            wheel.setCurrentItem(entry[i]);
            activity.findViewById(R.id.button_setTimmer_set).performClick();
            assertEquals("entry " + entry[i], seconds[i], TimePrefs.getInstance(activity).getTime());
        }
    }

    /** The details label: zero-padded hours, minutes and seconds, parts that are 0 left out. */
    @Test
    public void countdownLabelFormat() {
        assertEquals("07 Sec", MyUtils.secToTimeForDetailsScreen(7));
        assertEquals("05 Min", MyUtils.secToTimeForDetailsScreen(300));
        assertEquals("04 Min, 58 Sec", MyUtils.secToTimeForDetailsScreen(298));
        assertEquals("02 Hours", MyUtils.secToTimeForDetailsScreen(7200));
        assertEquals("01 Hours, 02 Min", MyUtils.secToTimeForDetailsScreen(3720));
        // 3725 splits as 3600 + 120 + 5, so all three parts appear.
        assertEquals("01 Hours, 02 Min, 05 Sec", MyUtils.secToTimeForDetailsScreen(3725));
        // 90000 s is 86400 plus 3600, one day and one hour, and past a day the label switches to a
        // days-plus-clock form.
        assertEquals("1 days 01:00:00", MyUtils.secToTimeForDetailsScreen(90000));
    }
}
