/*
 * Checks two MyUtils lookups. One turns the page number saved in MyPrefs into a label and a start
 * fragment; the other turns the display density into a DPI bucket. Each test walks parallel arrays
 * in one loop, so the arrays must keep the same length and order.
 */
package com.selmevel.relaxingnaturesounds.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the start page and the Marketplace pictures rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyUtilsRulesTest {

    /** 0 Home, 1 Favorite, 2 Download as the Settings dialog saves them; anything else is Home. */
    @Test
    public void defaultPageFollowsTheStoredChoice() {
        Context context = AppHost.app();
        // 7 is outside the saved choices, so it shows the fallback to Home.
        int[] stored = {0, 1, 2, 7};
        String[] label = {"Home", "Favorite", "Download", "Home"};
        Class<?>[] page = {HomeSoundFragment.class, FavoriteRootFragment.class, DownloadsRootFragment.class, HomeSoundFragment.class};
        for (int i = 0; i < stored.length; i++) {
            MyPrefs.getInstance(context).saveFirstPageForUser(stored[i]);
            assertEquals(label[i], MyUtils.getStringForDefault(context));
            // label[i] is the failure message, so it names the case that failed.
            assertTrue(label[i], page[i].isInstance(MyUtils.getFragmentForDefault(context)));
        }
    }

    /** Each bucket includes its upper bound: 1.0 is mdpi, 2.0 xhdpi, 3.0 xxhdpi. */
    @Test
    public void densityBuckets() {
        Context context = AppHost.app();
        // Edge values and in-between values, for example 1.33 falls between 1.0 and 1.5 and gives
        // hdpi, and 2.625 gives xxhdpi.
        float[] density = {0.75f, 1.0f, 1.33f, 1.5f, 2.0f, 2.625f, 3.0f, 3.5f};
        MyUtils.DPI[] bucket = {MyUtils.DPI.ldpi, MyUtils.DPI.mdpi, MyUtils.DPI.hdpi, MyUtils.DPI.hdpi,
                MyUtils.DPI.xhdpi, MyUtils.DPI.xxhdpi, MyUtils.DPI.xxhdpi, MyUtils.DPI.xxxhdpi};
        for (int i = 0; i < density.length; i++) {
            // Writes straight into the app resources' DisplayMetrics, which getDeviceDpi then
            // reads.
            context.getResources().getDisplayMetrics().density = density[i];
            assertEquals(String.valueOf(density[i]), bucket[i], MyUtils.getDeviceDpi(context));
        }
    }
}
