/*
 * Checks the download failure path by pointing an item's sound at a local file that does not exist
 * and then tapping download. The test waits for the failure toast. It then checks that no audio
 * file and no database row exist for the item. It also checks that the freshly laid-out row still
 * offers download under a Free label, that pull to refresh stays enabled, and that the progress
 * ring holds zero.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.text;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * DownloadUtils' error path: when Storage cannot fetch the sound the user is told, the item stays online and
 * the tab can be pulled to refresh again and the ring shows no download under way.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorTest {

    @Test
    public void storageFailureIsToldAndNothingIsStored() throws Exception {
        // The test expects nothing to exist at this path relative to the working directory; a file
        // placed there would let the download succeed.
        String missing = new File("stubs/data/storage/missing.ogg").toURI().toString();
        // replaceFirst swaps only the soundUrlOgg value that Pages.item wrote, and the pattern
        // stops at the next single quote. The item keeps its price of 0 and its 3 downloads.
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 3).replaceFirst("'soundUrlOgg':'[^']*'",
                "'soundUrlOgg':'" + missing + "'") + "}}");
        // Set before AppHost.prepare and launch, so any API call the app makes during this test
        // goes to the local host.
        System.setProperty("api.base.url", "http://127.0.0.1:9/");
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);
        RecyclerView birds = Pages.list(activity, 1);

        view(birds, 0, R.id.imageView_homeSoundItem_download).performClick();
        String told = "Unable to download, Please check internet connection...";
        // await polls at most 200 times with 50 ms sleeps, about ten seconds, and returns quietly
        // on timeout. The assertEquals that follows is what reports a missing toast.
        Pages.await(() -> told.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "audio/robin.ogg").exists());
        // try-with-resources closes the cursor even when the assertion inside fails.
        try (Cursor stored = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, new String[]{"wallpaperId"},
                "wallpaperId=?", new String[]{"robin"}, null)) {
            assertEquals(0, stored.getCount());
        }
        // Fetched again because the failure may rebind the row; Pages.list also measures and lays
        // out the list so getChildAt reflects the current state.
        birds = Pages.list(activity, 1);
        assertEquals(View.VISIBLE, view(birds, 0, R.id.imageView_homeSoundItem_download).getVisibility());
        assertEquals("Free", text(birds, 0, R.id.textView_homeSoundItem_soundPrice));
        assertTrue(((SwipeRefreshLayout) birds.getParent()).isEnabled());
        // the ring shows no download under way
        Field progress = CircularProgressIndicator.class.getDeclaredField("currentProgress");
        progress.setAccessible(true);
        // 0d boxes to a Double, so the assertion holds only if the field's value is a Double equal
        // to zero.
        assertEquals(0d, progress.get(view(birds, 0, R.id.circularProgressIndicator_homeSoundItem_downloadProgress)));
    }
}
