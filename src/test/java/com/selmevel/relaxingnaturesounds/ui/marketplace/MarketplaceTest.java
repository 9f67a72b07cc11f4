/*
 * Checks the Marketplace category tabs and their lists. Four categories are seeded, but only birds
 * and water are both active and for the app's package; they must appear after Music in position
 * order. Each row must show name, price label and download count. The test rewrites the JSON file
 * in place and calls each page's SwipeRefreshLayout listener directly to refetch: Music drops to
 * two items, and Water gains River and shows a toast. Two last refreshes, one of them failing, are
 * left running while the page is closed, and the Home title must remain.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.text;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10: the app's active categories (by position) are tabs after the Music tab, each listing its
 * items with price label and download count; pull to refresh fetches a tab again, shorter or longer;
 * a fetch that ends after the page is closed changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceTest {

    /**
     * 'off' is inactive and 'other' belongs to another package, so neither becomes a tab despite
     * position 0. The trailing comma lets a 'Wallpapers' entry follow in the same JSON object.
     */
    private static final String CATEGORIES = "'Categories': {"
            + "'water': {'name':'Water','position':2,'status':true,'package':'com.selmevel.omchaunting'},"
            + "'birds': {'name':'Birds','position':1,'status':true,'package':'com.selmevel.omchaunting'},"
            + "'off': {'name':'Off','position':0,'status':false,'package':'com.selmevel.omchaunting'},"
            + "'other': {'name':'Other','position':0,'status':true,'package':'other.app'}},"
            + "'Musics': {'m1': " + item("music", "Calm", 1, 0, 310) + ", 'm2': " + item("music", "Wind", 2, 0, 7)
            + ", 'm3': " + item("music", "Waves", 3, 0, 8) + "},";

    @Test
    public void categoryTabsListItemsAndRefresh() throws Exception {
        File data = Pages.firestore("{" + CATEGORIES + "'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 999) + ","
                + "'owl': " + item("birds", "Owl", 2, 0.99, 1250) + ","
                + "'rain': " + item("water", "Rain", 1, 0, 0) + "}}");
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);

        assertEquals(Arrays.asList("Music", "Birds", "Water"), Pages.tabs(activity));
        RecyclerView music = Pages.list(activity, 0);
        assertEquals(3, music.getAdapter().getItemCount());
        assertEquals("Calm Free 310", row(music, 0));
        // the Music tab refreshes to a shorter list
        Files.write(data.toPath(), Files.readString(data.toPath()).replaceFirst(", \"m3\": \\{[^}]*}", "").getBytes("UTF-8"));
        // mListener is a private field, and calling onRefresh directly triggers the fetch without
        // a swipe gesture. The list's parent is the SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(music.getParent())).onRefresh();
        Pages.idle();
        music = Pages.list(activity, 0);
        assertEquals(2, music.getAdapter().getItemCount());
        assertEquals("Wind Free 7", row(music, 1));
        RecyclerView birds = Pages.list(activity, 1);
        assertEquals(2, birds.getAdapter().getItemCount());
        assertEquals("Robin Free 999", row(birds, 0));
        // A price of 0.99 reads Paid. 1250 downloads read "1.3K", which is 1.25 thousand shown
        // with one decimal, while 999 above stays as is.
        assertEquals("Owl Paid 1.3K", row(birds, 1));
        RecyclerView water = Pages.list(activity, 2);
        assertEquals("Rain Free 0", row(water, 0));

        Files.write(data.toPath(), Files.readString(data.toPath())
                .replace("\"rain\":", "\"river\": " + item("water", "River", 2, 0, 5).replace('\'', '"') + ", \"rain\":")
                .getBytes("UTF-8"));
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(water.getParent())).onRefresh();
        Pages.idle();
        assertEquals("Updated Water", ShadowToast.getTextOfLatestToast());
        water = Pages.list(activity, 2);
        assertEquals(2, water.getAdapter().getItemCount());
        assertEquals("River Free 5", row(water, 1));

        // fetches that end after the page is closed, one answered and one failed, leave the app as it is
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(music.getParent())).onRefresh();
        // The ".gone" suffix names a file that was never written, so the Water refresh that
        // follows fails while the Music one reads valid data.
        System.setProperty("firestore.data", data.getPath() + ".gone");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(water.getParent())).onRefresh();
        activity.onBackPressed();
        // Runs the pending back transaction at once so the page is gone before idle delivers the
        // two fetch results.
        activity.getSupportFragmentManager().executePendingTransactions();
        Pages.idle();
        assertEquals("Home", ((TextView) activity.findViewById(R.id.textView_home_title)).getText().toString());
    }

    /**
     * Joins name, price label and download count with spaces; a hidden view adds "", as with "Rain
     * Free 0" where every part is shown.
     */
    private static String row(RecyclerView list, int n) {
        return text(list, n, R.id.textView_homeSoundItem_soundName) + " "
                + text(list, n, R.id.textView_homeSoundItem_soundPrice) + " "
                + text(list, n, R.id.textView_home_downloadCount);
    }
}
