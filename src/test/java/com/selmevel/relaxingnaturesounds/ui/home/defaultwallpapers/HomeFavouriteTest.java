/*
 * Checks the heart on one Home sound against the database. Clicking the fav frame of row 4 must
 * write isFav for id 4River Stream in category Home and leave row 5's sound unmarked; clicking
 * again must clear it. After each click the row is rebound with notifyItemChanged, so the heart's
 * selected state reflects what was stored. The tall screen qualifier keeps every row laid out, so
 * findViewHolderForAdapterPosition finds them.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4 on Home: the heart marks and unmarks a sound as a favourite in the database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class HomeFavouriteTest {

    @Test
    public void heartMarksAndUnmarksFavouriteInDatabase() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView_home_sounds);
        assertFalse(heart(grid, 4).isSelected());

        fav(grid, 4).performClick();
        AppHost.deliver();
        assertEquals(1, favourites("4River Stream"));
        // Row 5's sound is checked to show that the click marks only its own row.
        assertEquals(0, favourites("5Campfire"));
        // Rebinding row 4 redraws its heart from the stored flag.
        grid.getAdapter().notifyItemChanged(4);
        AppHost.deliver();
        assertTrue(heart(grid, 4).isSelected());

        fav(grid, 4).performClick();
        AppHost.deliver();
        assertEquals(0, favourites("4River Stream"));
        grid.getAdapter().notifyItemChanged(4);
        AppHost.deliver();
        assertFalse(heart(grid, 4).isSelected());
    }

    private static View fav(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.frame_item_fav);
    }

    private static View heart(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_item_fav);
    }

    /**
     * Counts marked Home rows with that id: 0 or 1 when the id is unique.
     */
    private static int favourites(String wallpaperId) {
        try (Cursor c = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, null,
                "isFav=? and categoryId=? and wallpaperId=?", new String[]{"1", "Home", wallpaperId}, null)) {
            return c.getCount();
        }
    }
}
