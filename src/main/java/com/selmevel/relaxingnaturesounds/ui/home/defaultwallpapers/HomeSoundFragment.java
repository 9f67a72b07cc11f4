/*
 * Shows a two-column grid of sound items loaded from Config and keeps each item's playing flag in
 * step with playback. The category comes from the fragment arguments on first creation and from
 * the saved state after recreation, and onSaveInstanceState writes it back under the same
 * "category" key. onCreateView subscribes to two observable singletons, and onActivityCreated
 * registers a local broadcast receiver and builds the adapter, so the list and adapter exist only
 * from that point on; onDestroyView removes both subscriptions. Play-state changes reach the list
 * through the broadcast, the observers, a result returned with request code 1, and onResume
 * reading MediaPlayerService's static players.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.Config;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter.HomeRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

public class HomeSoundFragment extends BaseFragment {

    @BindView(R.id.recyclerView_home_sounds)
    RecyclerView recyclerView_home_sounds;


    View rootView;

    HomeRecyclerViewAdapter homeRecyclerViewAdapter;
    /**
     * Filled in onActivityCreated and read by the receiver, update and updateMelodiesItemList;
     * those paths index it by position i and pass the same i to updateSoundItem, so positions here
     * must line up with the adapter's rows.
     */
    private ArrayList<SoundsItem> defaultWallpaperList;
    Config config;
    LocalBroadcastManager localBroadcastManager;
    LocalBroadcast localBroadcast;


    /**
     * Set in onCreateView, handed to the adapter, and compared by id in update with the category
     * id that observers announce.
     */
    Category category;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Assigned directly here, and ButterKnife.bind on the next line fills the same field again
        // from its @BindView id.
        recyclerView_home_sounds = rootView.findViewById(R.id.recyclerView_home_sounds);
        ButterKnife.bind(this, rootView);
        // Subscribed before onActivityCreated builds the adapter, so a notification can arrive
        // while homeRecyclerViewAdapter is still null; update checks for that.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);


        if (savedInstanceState != null) {
            category = savedInstanceState.getParcelable("category");

        } else {
            // First creation needs arguments holding a "category" Parcelable, which
            // HomeMenuListAdopter sets before showing this fragment; with no arguments,
            // getArguments returns null and this line throws.
            category = getArguments().getParcelable("category");

        }

        return rootView;
    }


    /**
     * Queries the advertising ID on a separate thread because getAdvertisingIdInfo blocks; every
     * listed failure is caught and leaves idInfo null.
     */
    public void getIdThread() {
        new Thread(() -> {
            AdvertisingIdClient.Info idInfo = null;
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
            } catch (IOException e) {
                // Could not connect to Google Play services.
            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }

            if (idInfo != null) {
                final String id = idInfo.getId();
                final boolean isLAT = idInfo.isLimitAdTrackingEnabled();
            }
        }).start();
    }

    // Keeps the category when the fragment is recreated
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("category", category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        config = Config.getInstance(requireContext());
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        localBroadcast = new LocalBroadcast();
        // Only intents with the action "localbroadcast" reach the receiver; it is unregistered in
        // onDestroyView.
        localBroadcastManager.registerReceiver(localBroadcast, new IntentFilter("localbroadcast"));

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView_home_sounds.setLayoutManager(layoutManager);

        // The list is loaded before the adapter is created, because the adapter and every update
        // path index into it.
        defaultWallpaperList = config.getDefaultWallpapers();

        // Uses the category set in onCreateView, which runs before onActivityCreated, so it is
        // already restored here.
        homeRecyclerViewAdapter = new HomeRecyclerViewAdapter(this, requireActivity(), defaultWallpaperList, category);
        recyclerView_home_sounds.setAdapter(homeRecyclerViewAdapter);

    }

    /**
     * On the "localbroadcast" action, marks every item as not playing and refreshes each row; a
     * list of 6 items gives 6 updateSoundItem calls.
     */
    class LocalBroadcast extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("localbroadcast")) {
                for (int i = 0; i < defaultWallpaperList.size(); i++) {
                    defaultWallpaperList.get(i).setPlaying(false);
                    homeRecyclerViewAdapter.updateSoundItem(defaultWallpaperList.get(i), i);
                }
            }
        }
    }


    /**
     * Leaves only the named melody able to play: the item whose name equals melodyName takes
     * isPlaying and soundVolume, and every other item is set not playing. With items A, B, C and
     * melodyName "B", A and C become false and B gets the given values; a name that matches
     * nothing turns every item off. Each row is refreshed whether or not it changed.
     */
    public void updateMelodiesItemList(String melodyName, boolean isPlaying, int soundVolume) {
        for (int i = 0; i < defaultWallpaperList.size(); i++) {
            if (defaultWallpaperList.get(i).getName().equals(melodyName)) {
                defaultWallpaperList.get(i).setPlaying(isPlaying);
                defaultWallpaperList.get(i).setSoundVolume(soundVolume);
                homeRecyclerViewAdapter.updateSoundItem(defaultWallpaperList.get(i), i);
            } else {
                defaultWallpaperList.get(i).setPlaying(false);
                homeRecyclerViewAdapter.updateSoundItem(defaultWallpaperList.get(i), i);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled; the returned intent carries the item as
        // JSON under "soundObject".
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Gson gson = new Gson();
            SoundsItem soundsItem = gson.fromJson(data.getStringExtra("soundObject"), SoundsItem.class);

            // The volume comes from MediaPlayerService's music player, not from the returned item.
            updateMelodiesItemList(soundsItem.getName(), soundsItem.isPlaying(), MediaPlayerService.relaxingMediaPlayerMusic.getVolume());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the grid with the melody player on return to the fragment, provided a melody
        // player exists and the service's last action is not the stop action.
        if (MediaPlayerService.relaxingMediaPlayerMelodies != null && MediaPlayerService.intentAction != "com.selmevel.omchaunting.action.stop") {
            updateMelodiesItemList(MediaPlayerService.relaxingMediaPlayerMelodies.getSoundName(), MediaPlayerService.relaxingMediaPlayerMelodies.isPlaying(), MediaPlayerService.relaxingMediaPlayerMelodies.getVolume());
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // A category notification clears the first playing item when the announced id differs from
        // this fragment's category; a playing-id notification is passed on to the adapter by id.
        if (o instanceof CategoryIdObservable) {
            String item = (String) arg;
            if (item != null) {
                // When the announced id is this fragment's own category, the rows are left
                // unchanged.
                if (item.equals(category.getCategoryId())) {
                } else if (homeRecyclerViewAdapter != null) {
                    for (SoundsItem es : defaultWallpaperList) {
                        if (es.isPlaying()) {
                            es.setPlaying(false);
                            homeRecyclerViewAdapter.updateSoundItem(es, defaultWallpaperList.indexOf(es));
                            // Stops at the first playing item, so each notification clears at most
                            // one row.
                            break;
                        }
                    }
                }

            }
        } else if (o instanceof PlayingIdObservable) {
            String item = (String) arg;
            if (homeRecyclerViewAdapter != null) {
                homeRecyclerViewAdapter.updateSoundItem(item);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removed here so the singletons stop calling back into a fragment whose views are gone.
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
        // Any exception from unregistering is logged rather than thrown; one case is
        // onActivityCreated never having run, which leaves localBroadcastManager null.
        try {
            localBroadcastManager.unregisterReceiver(localBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }


}
