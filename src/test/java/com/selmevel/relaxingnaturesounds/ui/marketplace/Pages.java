/*
 * Test helpers for the marketplace, downloads and favourite tests. firestore and item build the
 * JSON data the app reads, and downloaded writes an item straight into the database and the app's
 * files. open and list move through the drawer and the pager, and text and view read views inside
 * a row. The app's work is posted or runs on other threads, so callers advance it through idle and
 * await after each click. list also lays the RecyclerView out so its children exist.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.database.DatabaseProvider;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** What the marketplace, downloads and favourite tests share: their data and the tabbed pages. */
public final class Pages {

    private Pages() {
    }

    /** Writes the Firestore stand-in's data to a temp file and points the stand-in at it. */
    public static File firestore(String json) throws Exception {
        // Each call makes a new file, so files from earlier calls keep their content. A caller
        // that keeps the returned File can rewrite it in place and then refresh.
        File data = File.createTempFile("firestore", ".json");
        // Every single quote becomes a double quote, which lets callers write JSON inside Java
        // strings. An apostrophe in a name would also be turned into a double quote.
        Files.write(data.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        // A later call repoints this property, and so does setting it directly, as MarketplaceTest
        // does with a path that does not exist.
        System.setProperty("firestore.data", data.getPath());
        return data;
    }

    /** A JSON "Wallpapers"/"Musics" document of category cat whose sound and picture are local files. */
    public static String item(String cat, String name, int position, double price, int downloads) {
        // Both file URIs resolve against the working directory, so the tests must run from the
        // module root. The price is appended as a double, so item("birds", "Robin", 1, 0, 3)
        // writes 'price':0.0.
        String sound = new File("src/main/res/raw/wallpaper1_sound.ogg").toURI().toString();
        String picture = new File("src/main/res/drawable/wallpaper1.png").toURI().toString();
        return "{'categoryId':'" + cat + "','name':'" + name + "','position':" + position
                + ",'price':" + price + ",'numberOfDownloads':" + downloads + ",'status':true"
                + ",'description':'" + name + "','soundUrlOgg':'" + sound + "','wallpaperUrlhdpi':'"
                + picture + "','wallpaperUrl':'" + picture + "'}";
    }

    /** Stores a downloaded item of a category as a finished download does, its files in the app's files. */
    public static void downloaded(Context context, String cat, String catName, int catPosition, String id, String name)
            throws Exception {
        // The files go straight into the files directory as id.ogg and id.jpg, and the .jpg name
        // holds a copy of the PNG bytes.
        File sound = new File(context.getFilesDir(), id + ".ogg");
        Files.copy(new File("src/main/res/raw/wallpaper1_sound.ogg").toPath(), sound.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File picture = new File(context.getFilesDir(), id + ".jpg");
        Files.copy(new File("src/main/res/drawable/wallpaper1.png").toPath(), picture.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Category category = new Category("2024", catName, catName, catPosition, "2024");
        category.setCategoryId(cat);
        SoundsItem item = new SoundsItem(cat, "2024", name, name, 1, 0f, sound.getPath(), "2024",
                picture.getPath(), null, null, null, null, "SOUND", id, false);
        // CastingUtils builds the row from the item and its category, so the category's name and
        // position are stored alongside the sound.
        new DatabaseProvider().insert(UriHelper.WALLPAPER_URI,
                CastingUtils.getValuesFromSoundItemAndCategory(context, item, category));
    }

    /** Opens a drawer row (1 Downloads, 2 Marketplace, 3 Favorite) and runs what it posts. */
    public static void open(MainActivity activity, int row) throws InterruptedException {
        ((ListView) activity.findViewById(R.id.listView_home_menu)).getChildAt(row)
                .findViewById(R.id.linear_nav_item).performClick();
        // Runs the click's posted work so that the page's views exist before the check below reads
        // them.
        idle();
        // Downloads and Favorite load on a loader's thread; the page is ready with its tabs or text.
        await(() -> activity.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs) == null
                || !tabs(activity).isEmpty() || visible(activity, R.id.textView_categoriesViewPager_noItemFound)
                || visible(activity, R.id.textView_categoriesViewPager_noInternetConnection));
    }

    private static boolean visible(MainActivity activity, int id) {
        // Throws NullPointerException if the view is not in the current layout, so callers only
        // pass ids of the category pager page.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static List<String> tabs(MainActivity activity) {
        // Requires the tab layout to be on screen; titles come back in tab order, and the list is
        // empty when there are no tabs.
        TabLayout tabs = activity.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The laid-out list of the page the pager shows at tab i, once it has items. */
    public static RecyclerView list(MainActivity activity, int i) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        // setCurrentItem followed by idle lets the pager create and attach the page for tab i.
        pager.setCurrentItem(i);
        idle();
        Fragment shown = null;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.container_fragments)
                .getChildFragmentManager().getFragments()) {
            // A FragmentPagerAdapter marks only its current page as menu visible, so this picks
            // the page for tab i. If no page matches, shown stays null and the next line throws.
            if (page.isMenuVisible()) {
                shown = page;
            }
        }
        RecyclerView list = shown.getView().findViewById(R.id.recyclerView_category_sounds);
        // Waits up to about ten seconds for a non-empty adapter; an empty list still returns, and
        // later getChildAt calls see no rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An exact 720 by 2000 pixel measure and layout make the adapter's rows real children.
        // Only rows that fit inside that height can be reached by getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** The visible text of view id in row n of the list, "" when hidden. */
    public static String text(RecyclerView list, int n, int id) {
        // n is the nth laid-out child, which matches the adapter position only because list never
        // scrolls.
        TextView view = list.getChildAt(n).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    public static View view(RecyclerView list, int n, int id) {
        return list.getChildAt(n).findViewById(id);
    }

    public static void idle() {
        // Runs every task already due on the main looper; work still on other threads is not
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the app waits for has arrived. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // done is checked before each sleep, so a condition already true returns at once with no
        // looper run. At most 200 rounds of 50 ms sleep and idle run, about ten seconds, and a
        // timeout returns without throwing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
