/*
 * Follows favourites across pages. A one-category catalogue and three downloads are set up, and
 * two items are marked, one from Marketplace and one from Downloads. The Favorite page must then
 * show a tab per category holding only marked items. Unmarking on the Favorite page and returning
 * must drop the emptied tab. Finally a row is marked directly through DatabaseProvider while the
 * activity is paused, and resume must rebuild the tabs from the database as it then stands.
 */
package com.selmevel.relaxingnaturesounds.ui.favorite;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.text;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.Pages;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4 (Favorite page): "No Favorites" at first; items marked in Marketplace and Downloads give
 * a tab per category listing only them; unmarking on the page removes them; on return to the app
 * the tabs follow the favourites as they are then.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritePageTest {

    @Test
    public void markedItemsAppearByCategoryAndUnmarkRemoves() throws Exception {
        // The catalogue holds the Birds category with Robin, so Robin is reachable from
        // Marketplace as well as from Downloads.
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 0) + "}}");
        AppHost.prepare();
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        Pages.open(activity, 3);
        TextView none = activity.findViewById(R.id.textView_categoriesViewPager_noItemFound);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No Favorites", none.getText().toString());

        Pages.downloaded(activity, "birds", "Birds", 1, "robin", "Robin");
        Pages.downloaded(activity, "birds", "Birds", 1, "owl", "Owl");
        Pages.downloaded(activity, "water", "Water", 2, "rain", "Rain");
        // Page 2 is Marketplace; the assertions below show that this mark lands on Robin.
        Pages.open(activity, 2);
        view(Pages.list(activity, 1), 0, R.id.frame_item_fav).performClick();
        Pages.open(activity, 1);
        // On Downloads, list 1 is the Water tab, so this marks Rain.
        view(Pages.list(activity, 1), 0, R.id.frame_item_fav).performClick();

        Pages.open(activity, 3);
        assertEquals(Arrays.asList("Birds", "Water"), Pages.tabs(activity));
        RecyclerView birds = Pages.list(activity, 0);
        // Owl was downloaded but never marked, so Birds lists Robin alone.
        assertEquals(1, birds.getAdapter().getItemCount());
        assertEquals("Robin", text(birds, 0, R.id.textView_homeSoundItem_soundName));
        view(birds, 0, R.id.frame_item_fav).performClick();

        // Going to Home and back reloads the page; Birds now has no favourites, and its tab is
        // gone.
        Pages.open(activity, 0);
        Pages.open(activity, 3);
        assertEquals(Arrays.asList("Water"), Pages.tabs(activity));
        assertEquals("Rain", text(Pages.list(activity, 0), 0, R.id.textView_homeSoundItem_soundName));

        // a favourite marked while the app is away: on return each tab shows its own category
        Cursor stored = new DatabaseProvider().query(UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray,
                "wallpaperId=?", new String[]{"owl"}, null);
        // The stored row is read into a SoundsItem, so the update writes back all its columns with
        // only the favourite flag changed.
        SoundsItem owl = new SoundsItem(stored);
        stored.close();
        owl.setFav(true);
        // Pausing first makes the change happen while the app is away, so only the resume path can
        // pick it up.
        controller.pause();
        new DatabaseProvider().update(UriHelper.WALLPAPER_URI, CastingUtils.getValuesFromSoundItem(activity, owl),
                "wallpaperId=?", new String[]{"owl"});
        controller.resume();
        // The reload after resume is not immediate, so the test waits for the second tab before
        // checking order and contents.
        Pages.await(() -> Pages.tabs(activity).size() == 2);
        assertEquals(Arrays.asList("Birds", "Water"), Pages.tabs(activity));
        // Each tab must list its own category: Owl under Birds and Rain under Water.
        assertEquals("Owl", text(Pages.list(activity, 0), 0, R.id.textView_homeSoundItem_soundName));
        assertEquals("Rain", text(Pages.list(activity, 1), 0, R.id.textView_homeSoundItem_soundName));
    }
}
