/*
 * Checks, for a user with no purchase, that banners show and that promotion items become ad rows
 * opening a store page. catalogue writes a small JSON catalogue and points firestore.data at it,
 * which must happen before AppHost.prepare. marketplaceList drives the drawer and pager to a
 * Marketplace tab and lays out its list by hand so view holders exist. The test walks the main
 * screen, the details screen, then the music and sound tabs, reading each started activity's
 * intent from the main activity's shadow.
 */
package com.selmevel.relaxingnaturesounds.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.OnlineMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.marketplace.OnlineSoundFragment;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.MusicAdViewHolder;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.SoundAdViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 20, free user: banners on the main and details screens, and the catalogue's PROMOTION items
 * as ad rows in the Marketplace lists (music and sound) that open their store page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsShownTest {

    /** A tap on a promotion row's picture opens the store page of the package its item names. */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** A catalogue with one category; each list holds an item and a PROMOTION (ad) item. */
    static void catalogue() throws Exception {
        // Each list holds two items at positions 1 and 2; a PROMOTION item carries its target
        // package in soundUrlOgg. The music items name category "music", which has no Categories
        // entry, yet the test expects both of them listed.
        File data = File.createTempFile("firestore", ".json");
        Files.write(data.toPath(), ("{\"Categories\": {\"nature\": {\"package\": \"com.selmevel.omchaunting\","
                + " \"name\": \"Nature\", \"position\": 1, \"status\": true}},"
                + " \"Wallpapers\": {"
                + "  \"w1\": {\"categoryId\": \"nature\", \"name\": \"Forest\", \"position\": 1, \"type\": \"WALLPAPER\", \"status\": true, \"price\": 0, \"numberOfDownloads\": 0},"
                + "  \"w2\": {\"categoryId\": \"nature\", \"name\": \"Sound Promo\", \"position\": 2, \"type\": \"PROMOTION\", \"soundUrlOgg\": \"com.example.sounds\", \"status\": true, \"price\": 0, \"numberOfDownloads\": 0}},"
                + " \"Musics\": {"
                + "  \"m1\": {\"categoryId\": \"music\", \"name\": \"Piano\", \"position\": 1, \"type\": \"MUSIC\", \"status\": true, \"price\": 0, \"numberOfDownloads\": 0},"
                + "  \"m2\": {\"categoryId\": \"music\", \"name\": \"Music Promo\", \"position\": 2, \"type\": \"PROMOTION\", \"soundUrlOgg\": \"com.example.music\", \"status\": true, \"price\": 0, \"numberOfDownloads\": 0}}}")
                .getBytes("UTF-8"));
        // With this property set, AppHost.prepare skips its sample data, so catalogue must run
        // before prepare.
        System.setProperty("firestore.data", data.getPath());
    }

    /** Opens the Marketplace from the drawer and returns the laid-out list of the page of a tab. */
    static RecyclerView marketplaceList(MainActivity main, int tab, Class<? extends Fragment> page) {
        ((ListView) main.findViewById(R.id.listView_home_menu)).getChildAt(2)
                .findViewById(R.id.linear_nav_item).performClick();
        // Runs the work the drawer click posted, so the Marketplace view and its pager exist for
        // the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        // Tab 0 is the music page and tab 1 the sound page, as the test pairs them with their
        // fragment classes.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        // The pages are child fragments of the fragment in container_fragments. The last one
        // matching page wins; page must be among them, or list stays null and measure throws.
        Fragment root = main.getSupportFragmentManager().findFragmentById(R.id.container_fragments);
        for (Fragment fragment : root.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                list = fragment.getView().findViewById(R.id.recyclerView_category_sounds);
            }
        }
        // Measuring and laying out at 720x1280 px makes the RecyclerView bind the rows that fit;
        // without a layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void bannersAndAdRowsForFreeUser() throws Exception {
        catalogue();
        AppHost.prepare();
        MainActivity main = AppHost.<MainActivity>launch().get();
        // No purchase is recorded, so the banner is expected visible straight after launch.
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_ad_view).getVisibility());

        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        // Tapping the first home item's picture starts the details screen. Robolectric only
        // records the intent, so the test builds that activity itself from it.
        grid.getChildAt(0).findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        DetailsMelodiesActivity detailsScreen = Robolectric.buildActivity(DetailsMelodiesActivity.class, details).setup().get();
        // Handles the service starts the details screen made during setup, then idles.
        AppHost.deliver();
        assertEquals(View.VISIBLE, detailsScreen.findViewById(R.id.banner_ad_view).getVisibility());

        RecyclerView music = marketplaceList(main, 0, OnlineMusicFragment.class);
        // A count of 2 means the PROMOTION item stays in the list; position 1 holds it, matching
        // its catalogue position 2.
        assertEquals(2, music.getAdapter().getItemCount());
        MusicAdViewHolder musicAd = (MusicAdViewHolder) music.findViewHolderForAdapterPosition(1);
        assertEquals("Music Promo", ((TextView) musicAd.itemView.findViewById(R.id.txt_ad_title)).getText().toString());
        // The tap on img_ad is expected to start an activity whose data is STORE followed by the
        // package from soundUrlOgg.
        musicAd.itemView.findViewById(R.id.img_ad).performClick();
        assertEquals(STORE + "com.example.music", shadowOf(main).getNextStartedActivity().getDataString());

        // Opens the Marketplace through the drawer again before switching to tab 1.
        RecyclerView sounds = marketplaceList(main, 1, OnlineSoundFragment.class);
        assertEquals(2, sounds.getAdapter().getItemCount());
        SoundAdViewHolder soundAd = (SoundAdViewHolder) sounds.findViewHolderForAdapterPosition(1);
        assertEquals("Sound Promo", ((TextView) soundAd.itemView.findViewById(R.id.txt_ad_title)).getText().toString());
        soundAd.itemView.findViewById(R.id.img_ad).performClick();
        assertEquals(STORE + "com.example.sounds", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
