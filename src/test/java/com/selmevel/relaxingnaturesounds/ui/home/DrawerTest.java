/*
 * Walks the drawer of the launched activity. A Home sound is started first so that Exit can be
 * shown to stop it. Rows 1 to 4 are then opened in turn, and each must swap in its fragment and
 * title. Back presses must unwind the same pages in reverse, row 6's in-app frame must start
 * InAppActivity, and row 5's Exit, confirmed with the positive button, must finish the activity
 * and stop playback. The helpers read the activity field, which the test sets before calling them.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.marketplace.MarketplaceRootFragment;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 9: every drawer row opens its page with its title, back returns to the previous page and
 * title, the in-app row opens the purchase screen, and Exit (confirmed) stops the sound and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;

    @Test
    public void drawerRowsBackInAppAndExit() throws Exception {
        // A catalogue with no categories, written to a temporary file and passed by system
        // property before the app is prepared.
        File data = File.createTempFile("firestore", ".json");
        Files.write(data.toPath(), "{\"Categories\": {}}".getBytes("UTF-8"));
        System.setProperty("firestore.data", data.getPath());
        AppHost.prepare();
        activity = AppHost.<MainActivity>launch().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_home_sounds);
        // The Home grid's first row is played so that stopping on exit can be checked.
        grid.getChildAt(0).findViewById(R.id.imageView_homeSoundItem_play).performClick();
        AppHost.deliver();
        assertTrue(activity.getMediaPlayerService().isMusicPlayingFromService());

        assertPage(1, "Downloads", DownloadsRootFragment.class);
        assertPage(2, "Marketplace", MarketplaceRootFragment.class);
        assertPage(3, "Favorite", FavoriteRootFragment.class);
        assertPage(4, "Settings", SettingFragment.class);
        // One back press returns from Settings to Favorite.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favorite", title());
        // Three more presses step back through Marketplace and Downloads to Home.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", title());

        // The in-app row is clicked on its own frame, not on linear_nav_item like the other rows.
        row(6).findViewById(R.id.frame_nav_item_inapp).performClick();
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(5).findViewById(R.id.linear_nav_item).performClick();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The app closes only after the dialog is confirmed; idling the looper and delivering let
        // the finish and the service stop take effect.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.deliver();
        assertTrue(activity.isFinishing());
        assertFalse(activity.getMediaPlayerService().isMusicPlayingFromService());
    }

    /**
     * Clicks a drawer row and lets the fragment transaction run, then checks both the title text
     * and the class of the fragment in the container.
     */
    private void assertPage(int position, String title, Class<?> page) {
        row(position).findViewById(R.id.linear_nav_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, title());
        assertEquals(page, activity.getSupportFragmentManager().findFragmentById(R.id.container_fragments).getClass());
    }

    /**
     * Takes the ListView child at that index, which matches the adapter position only while the
     * list is unscrolled.
     */
    private android.view.View row(int position) {
        return ((ListView) activity.findViewById(R.id.listView_home_menu)).getChildAt(position);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.textView_home_title)).getText().toString();
    }
}
