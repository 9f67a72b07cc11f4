/*
 * Shows one category's online sounds in a two-column grid, fetching them from Firestore into the
 * app-wide sound list held by MyApplication and drawing the grid from that list. On create it
 * restores the category, then either fetches with the loading spinner when nothing is cached for
 * that category or builds the grid at once; swipe-to-refresh fetches again without the spinner. A
 * local broadcast whose action is the category name turns refresh off while its reported
 * downloading count is nonzero. Category, playback and download observables push changes into the
 * adapter, and an activity result with request code 3 carries back a sound whose volume was
 * edited.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.DownloadObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;

import java.util.ArrayList;
import java.util.Observable;

public class OnlineSoundFragment extends BaseFragment {

    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;
    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;
    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;

    /**
     * Created by the first init call and null before then, which is why the lifecycle and observer
     * callbacks check it before use.
     */
    OnlineRecyclerViewAdapter onlineRecyclerViewAdapter;

    /**
     * The category on screen: its id selects items from the shared list, and its name is both the
     * broadcast action and the toast text.
     */
    Category category;

    /**
     * Swipe refresh is allowed only when the count is exactly 0, so any positive count, or the -1
     * default, turns it off; intents without the extra are ignored.
     */
    BroadcastReceiver DownloadingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().containsKey("downloadingItemCount")) {
                int downloadingSounds = intent.getIntExtra("downloadingItemCount", -1);
                if (downloadingSounds == 0) {
                    swipeRefresh_category_reload.setEnabled(true);
                } else {
                    swipeRefresh_category_reload.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(DownloadingBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);
        bindingViews(view);

        // Saved state takes priority so a recreated fragment keeps its category; a first creation
        // needs a "category" parcelable in its arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey("category")) {
            category = savedInstanceState.getParcelable("category");
        } else {
            category = getArguments().getParcelable("category");
        }

        // Matching on the category name as the action means only broadcasts sent for this category
        // reach the receiver.
        LocalBroadcastManager.getInstance(view.getContext())
                .registerReceiver(DownloadingBroadcastReceiver, new IntentFilter(category.getName()));

        swipeRefresh_category_reload.setColorSchemeResources(R.color.blue,
                R.color.green,
                R.color.orange,
                R.color.red);
        // The adapter is told a swipe started here and told it ended in initFirestore's completion
        // callback, whether the fetch succeeds or fails.
        swipeRefresh_category_reload.setOnRefreshListener(() -> {
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.setSwipeEnabled();
            }
            initFirestore(false);
        });

        // Items cached by an earlier fetch are reused; only an empty list for this category
        // triggers a network load with the spinner shown.
        if (MyApplication.getSoundItemsByCategory(category.getCategoryId()).isEmpty()) {
            initFirestore(true);
        } else {
            init();
        }
        return view;
    }

    private void bindingViews(View view) {
        recyclerView_category_sounds = view.findViewById(R.id.recyclerView_category_sounds);
        spinKitView_category_loading = view.findViewById(R.id.spinKitView_category_loading);
        swipeRefresh_category_reload = view.findViewById(R.id.swipeRefresh_category_reload);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onlineRecyclerViewAdapter != null) {
            // Hands the shared list to the adapter again so changes made to it while paused appear
            // on return.
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.getSoundItemsByCategory(category.getCategoryId()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same three registrations are removed in onDetach, so update is called only while the
        // fragment is attached.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
        DownloadObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
        DownloadObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("category", category);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        // init is also reached from the asynchronous Firestore callback, which can complete after
        // the fragment has left its activity.
        if (!isAdded()) {
            // can continue only if fragment is attached to an Activity
            return;
        }

        spinKitView_category_loading.setVisibility(View.GONE);

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView_category_sounds.setLayoutManager(layoutManager);
        // The first call creates the adapter with the current items; later calls keep that adapter
        // and pass it the refreshed list.
        if (recyclerView_category_sounds.getAdapter() == null) {
            onlineRecyclerViewAdapter = new OnlineRecyclerViewAdapter(this, requireActivity(), MyApplication.getSoundItemsByCategory(category.getCategoryId()), category);
            recyclerView_category_sounds.setAdapter(onlineRecyclerViewAdapter);
        } else {
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.getSoundItemsByCategory(category.getCategoryId()));
        }
    }

    // init firestore
    private void initFirestore(boolean showLoading) {
        if (showLoading) {
            spinKitView_category_loading.setVisibility(View.VISIBLE);
        }
        // Until the query succeeds, the shared list holds none of this category's items.
        MyApplication.clearSoundsItemListByCategory(category.getCategoryId());

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);

        // Selects documents whose category id matches, ordered by ascending position; items are
        // added to the shared list in that order.
        db.collection("Wallpapers")
                .orderBy(DatabaseContract.WallpaperEntry.position, Query.Direction.ASCENDING)
                .whereEqualTo(DatabaseContract.WallpaperEntry.categoryId, category.getCategoryId())
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (swipeRefresh_category_reload.isRefreshing()) {
                            swipeRefresh_category_reload.setRefreshing(false);
                        }
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // Each document becomes a SoundsItem keyed by its document id; the
                            // image URL is chosen by screen density, with ldpi and mdpi reusing
                            // the hdpi image, and stays as mapped when there is no context.
                            SoundsItem melodiesItem = document.toObject(SoundsItem.class);
                            melodiesItem.setWallpaperId(document.getId());
                            if (getContext() != null) {
                                switch (MyUtils.getDeviceDpi(getContext())) {
                                    case ldpi:
                                    case mdpi:
                                    case hdpi:
                                        melodiesItem.setWallpaperUrl(melodiesItem.getWallpaperUrlhdpi());
                                        break;
                                    case xhdpi:
                                        melodiesItem.setWallpaperUrl(melodiesItem.getWallpaperUrlxhdpi());
                                        break;
                                    case xxhdpi:
                                        melodiesItem.setWallpaperUrl(melodiesItem.getWallpaperUrlxxhdpi());
                                        break;
                                    case xxxhdpi:
                                        melodiesItem.setWallpaperUrl(melodiesItem.getWallpaperUrlxxxhdpi());
                                        break;
                                }

                            }

                            // Promotion entries are tagged as ads and dropped when
                            // checkInappStatus returns true; others are online sounds. An item is
                            // kept only if its status is true, e.g. a promotion with status true
                            // is added only while checkInappStatus is false.
                            boolean hideAd = false;
                            if ("PROMOTION".equals(melodiesItem.getType())) {
                                hideAd = MyPrefs.getInstance(getContext()).checkInappStatus();
                                melodiesItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.SoundAd);
                            } else {
                                melodiesItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineSound);
                            }
                            if (melodiesItem.getStatus() && !hideAd)
                                MyApplication.soundsItemList.add(melodiesItem);
                        }
                        // The "Updated" toast is shown only for swipe refreshes; a
                        // NullPointerException while showing it is logged instead of propagating.
                        if (!showLoading) {
                            try {
                                Toast.makeText(getContext(), String.format("Updated %s", category.getName()), Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException exception) {
                                Log.e("OnlineSoundFragment", exception.getLocalizedMessage());
                            }
                        }
                        // Runs after the list is filled so the grid shows the new items.
                        init();
                    } else {
                        if (swipeRefresh_category_reload.isRefreshing()) {
                            swipeRefresh_category_reload.setRefreshing(false);
                        }
                        // On failure the toast appears only while a context is available.
                        if (getContext() != null)
                            Toast.makeText(getContext(), "Unable to fetch, please try again", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on both outcomes so the adapter always finishes the swipe it was told
                    // about.
                    if (onlineRecyclerViewAdapter != null) {
                        onlineRecyclerViewAdapter.swipeEnd();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result carries the edited sound as JSON under "soundObject"; only its id and volume
        // are applied to the item in this grid.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            String soundJson = data.getStringExtra("soundObject");
            SoundsItem melodiesItem = new Gson().fromJson(soundJson, SoundsItem.class);
            updateMelodiesItemList(melodiesItem.getWallpaperId(), melodiesItem.getSoundVolume());
        }
    }

    /**
     * Updates the first item in this category with the given id, then refreshes that single
     * adapter position; an unknown id changes nothing.
     */
    public void updateMelodiesItemList(String wallpaperId, int soundVolume) {
        ArrayList<SoundsItem> soundItemList = MyApplication.getSoundItemsByCategory(category.getCategoryId());
        for (int i = 0; i < soundItemList.size(); i++) {
            if (soundItemList.get(i).getWallpaperId().equals(wallpaperId)) {
                soundItemList.get(i).setSoundVolume(soundVolume);
                onlineRecyclerViewAdapter.updateSoundItem(soundItemList.get(i), i);
                break;
            }
        }
    }

    // fragment update method
    @Override
    public void update(Observable observable, Object o) {
        // Notifications with no observable or no payload are ignored.
        if (observable == null || o == null) {
            return;
        }

        // A switch to a different category id stops every player in this grid, if any sound here
        // has played, and redraws all rows; a switch to this same category leaves playback
        // running.
        if (observable instanceof CategoryIdObservable) {
            if (o instanceof String) {
                String categoryId = (String) o;
                if (onlineRecyclerViewAdapter != null) {
                    if (onlineRecyclerViewAdapter.getAnySoundPlayed() && !categoryId.equals(category.getCategoryId())) {
                        onlineRecyclerViewAdapter.stopAllExoPlayer();
                        onlineRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (observable instanceof DownloadObservable) {
            // The download payload is not read; every row is redrawn instead.
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.notifyDataSetChanged();
            }
        } else if (observable instanceof PlayingIdObservable) {
            // The payload is cast to String without a type check and passed on so the adapter
            // refreshes the matching item.
            String changedId = (String) o;
            if (this.onlineRecyclerViewAdapter != null) {
                this.onlineRecyclerViewAdapter.updateSoundItem(changedId);
            }
        }
    }
}
