/*
 * onCreateUI builds the drawer menu, restores or creates the stack of page titles, and registers
 * the exit receiver. The titles stack is kept in step with the fragment back stack by
 * backStackChangedListener, and the top entry is always the visible title. Playback callbacks from
 * MediaPlayerService arrive through the BaseActivity overrides: the melodies state goes to the
 * Home grid, and a finished timer resets the stored time and pauses everything. The static
 * preferences listener lets PlayingIdObservable tell the lists which wallpaper is playing.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter.HomeMenuListAdopter;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;
import com.selmevel.relaxingnaturesounds.utils.TimePrefs;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Start screen. It shows the default page chosen in Settings, the drawer menu and the page title,
 * and closes the app when the Exit dialog sends the "intentExitApp" broadcast.
 */
public class MainActivity extends BaseActivity {

    private static final String KEY_TITLES = "titles";

    /**
     * Registered by PlayingPref on the playing-state preferences. When a playing wallpaper id
     * changes, the lists observing PlayingIdObservable redraw that row.
     */
    public static SharedPreferences.OnSharedPreferenceChangeListener mPreferencesListener = (sharedPreferences, key) -> {
        // Only keys ending in "WallpaperId" matter, and a null key is skipped. A removed key
        // reports "" as the playing id.
        if (key != null && key.endsWith("WallpaperId")) {
            PlayingIdObservable.getInstance().playingIdStateChanged(sharedPreferences.getString(key, ""));
        }
    };

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer_layout;
    @BindView(R.id.textView_home_title)
    TextView textView_home_title;
    @BindView(R.id.imageView_home_menu)
    ImageView imageView_home_menu;
    @BindView(R.id.listView_home_menu)
    ListView listView_home_menu;

    /**
     * Page tags, one for the first page plus one for each back-stack entry. HomeMenuListAdopter
     * pushes a tag for every page it opens; the back-stack listener pops them.
     */
    public Stack<String> titles = new Stack<>();

    LocalBroadcastManager localBroadcastManager;
    ExitAppReceiver exitAppReceiver;

    /**
     * The menu adapter adds this listener again on every page change, after removing it, so it
     * runs once for one change: it only drops the tags of popped entries and shows the top one.
     */
    FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Example: titles [Home, Favorite, Downloads] with one back-stack entry left must
            // shrink to two tags, so Downloads is popped and Favorite is shown. Since the count is
            // never negative, at least one tag always remains.
            while (titles.size() > getSupportFragmentManager().getBackStackEntryCount() + 1) {
                titles.pop();
            }
            textView_home_title.setText(titles.peek());
        }
    };

    @Override
    public void onCreateUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The adapter receives the listener so it can remove it and add it again around each page
        // change.
        listView_home_menu.setAdapter(new HomeMenuListAdopter(this, backStackChangedListener));
        imageView_home_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(Gravity.START);
            }
        });
        // Registered here as well, so back-stack changes are followed before the menu has been
        // used.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);

        if (savedInstanceState != null) {
            // The FragmentManager restores the pages on its own, so only the tags are restored and
            // openDefaultPage is skipped to avoid adding a second first page. The saved list is in
            // bottom-to-top order, so addAll rebuilds the same stack.
            titles.addAll(savedInstanceState.getStringArrayList(KEY_TITLES));
        } else {
            openDefaultPage();
        }
        // peek needs at least one tag, which both branches provide.
        textView_home_title.setText(titles.peek());

        // The banner is shown only when checkInappStatus returns false.
        if (!MyPrefs.getInstance(this).checkInappStatus()) {
            showAds();
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        exitAppReceiver = new ExitAppReceiver();
        // Unregistered again in onDestroy.
        localBroadcastManager.registerReceiver(exitAppReceiver, new IntentFilter(Constants.INTENT_EXIT_APP));
    }

    /**
     * The page chosen in Settings becomes the first page, outside the back stack. Its tag is its
     * title, as for the pages the menu opens.
     */
    private void openDefaultPage() {
        Fragment fragment = MyUtils.getFragmentForDefault(this);
        String title;
        if (fragment instanceof DownloadsRootFragment) {
            title = getString(R.string.downloads);
        } else if (fragment instanceof FavoriteRootFragment) {
            title = getString(R.string.favorite);
        } else {
            title = getString(R.string.home);
            // HomeSoundFragment reads the "Home" category from its arguments, as the menu gives it.
            Category category = new Category("", "Home, Installed, Offline, Musics", "Home", 0, "");
            category.setCategoryId(Constants.HOME_CATEGORY_ID);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constants.KEY_CATEGORY, category);
            fragment.setArguments(bundle);
        }
        titles.push(title);
        // replace is used without addToBackStack, so the first page sits outside the back stack
        // and Back from it leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragments, fragment, title)
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The Stack is copied into an ArrayList because that is the type a Bundle stores.
        outState.putStringArrayList(KEY_TITLES, new ArrayList<>(titles));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // A failed unregister is only logged, so super.onDestroy still runs.
        try {
            localBroadcastManager.unregisterReceiver(exitAppReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void showAds() {
        showBanner();
    }

    @Override
    public void removeAds() {
        hideBanner();
    }

    /**
     * The service's melodies state reaches the Home grid when it is the page shown.
     */
    @Override
    public void updateUI(String soundTitle, boolean isPlaying, int volume) {
        // Only the fragment currently in the container is checked, so other pages ignore melodies
        // updates.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_fragments);
        if (fragment instanceof HomeSoundFragment) {
            ((HomeSoundFragment) fragment).updateMelodiesItemList(soundTitle, isPlaying, volume);
        }
    }

    /**
     * When the timer ends, the stored duration is reset to 180 and all sound stops, as on the
     * details screen.
     */
    @Override
    public void updateTimerIfRunning(long timeLeft, boolean isRunning) {
        // Ticks arrive with isRunning true and are ignored here; only the final call acts.
        if (!isRunning) {
            TimePrefs.getInstance(MainActivity.this).saveTime(Constants.DEFAULT_TIME);
            MediaPlayerService mediaPlayerService = getMediaPlayerService();
            // ACTION_PAUSE_ALL ignores the other arguments, so zeros and null are passed.
            mediaPlayerService.performMediaFunctions(MediaPlayerService.ACTION_PAUSE_ALL, 0, 0, 0, 0, null);
        }
    }

    /**
     * Sent by the Exit dialog of the drawer: the service gets the notification's Stop action,
     * which stops all playback, and the app closes.
     */
    class ExitAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the constant keeps a missing "exit" extra from throwing.
            if (Constants.EXIT_APP.equals(intent.getStringExtra("exit"))) {
                // The stop goes through onStartCommand's STOP branch, which releases both players
                // and removes the notification, before finishAffinity closes every activity of the
                // task.
                startService(new Intent(MainActivity.this, MediaPlayerService.class).setAction(Constants.ACTION.STOP_ACTION));
                finishAffinity();
            }
        }
    }
}
