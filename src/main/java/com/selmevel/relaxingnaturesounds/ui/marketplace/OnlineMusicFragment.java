/*
 * Shows the Music page: it fetches music items from Firestore into the shared
 * MyApplication.musicItemList and displays them through OnlineRecyclerViewAdapter. The category
 * comes from saved state or from the arguments. Its name is also the local broadcast action that
 * disables pull-to-refresh while downloads run. onCreateView queries only when the shared list is
 * empty; otherwise init reuses the list. Between onAttach and onDetach the fragment observes three
 * observables: a category change stops playback here, a download event redraws the list, and a
 * playing id updates one row.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.DownloadObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;

import java.util.Observable;

public class OnlineMusicFragment extends BaseFragment {

    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;

    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;

    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;

    private Category category;
    private OnlineRecyclerViewAdapter onlineRecyclerViewAdapter;

    /**
     * Broadcasts without a "downloadingItemCount" extra are ignored. A count of exactly 0 enables
     * pull-to-refresh, and any other count, such as 2, disables it so the list is not reloaded
     * during downloads.
     */
    BroadcastReceiver DownloadingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().containsKey("downloadingItemCount")) {
                if (intent.getIntExtra("downloadingItemCount", -1) == 0) {
                    swipeRefresh_category_reload.setEnabled(true);
                } else {
                    swipeRefresh_category_reload.setEnabled(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(DownloadingBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);
        bindingViews(view);
        // Saved state is preferred over the arguments, so the category survives recreation even if
        // the arguments change.
        if (savedInstanceState != null && savedInstanceState.containsKey("category")) {
            category = savedInstanceState.getParcelable("category");
        } else {
            category = getArguments().getParcelable("category");
        }
        if (view.getContext() != null) {
            // The action filter is the category name; a page built by the pager for "Music"
            // receives broadcasts whose action is "Music".
            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(DownloadingBroadcastReceiver, new IntentFilter(category.getName()));
        } else {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(DownloadingBroadcastReceiver, new IntentFilter(category.getName()));
        }
        swipeRefresh_category_reload.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.red);
        // Tells the adapter a swipe started, then queries without the spinner; swipeEnd is called
        // when the query finishes, whether it succeeds or fails.
        swipeRefresh_category_reload.setOnRefreshListener(() -> {
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.setSwipeEnabled();
            }
            initFirestore(false);
        });
        // The list is shared by the whole process, so a second page or a recreated view reuses the
        // items already fetched.
        if (MyApplication.musicItemList.isEmpty()) {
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
    public void onAttach(Context context) {
        super.onAttach(context);
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
        DownloadObservable.getInstance().addObserver(this);
    }


    @Override
    public void onDetach() {
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
        DownloadObservable.getInstance().deleteObserver(this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onlineRecyclerViewAdapter != null) {
            // Hands the adapter the shared list again, picking up changes made to it while this
            // page was paused.
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.musicItemList);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("category", category);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        if (isAdded() == false) return;

        spinKitView_category_loading.setVisibility(View.GONE);
        // Recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView_category_sounds.setLayoutManager(layoutManager);
        // The adapter is created only once per RecyclerView; later calls only pass it the current
        // list.
        if (recyclerView_category_sounds.getAdapter() == null) {
            onlineRecyclerViewAdapter = new OnlineRecyclerViewAdapter(OnlineMusicFragment.this, requireActivity(), MyApplication.musicItemList, category);
            recyclerView_category_sounds.setAdapter(onlineRecyclerViewAdapter);
        } else {
            onlineRecyclerViewAdapter.updateExistingAdapter(MyApplication.musicItemList);
        }
    }

    private void initFirestore(boolean showLoading) {
        if (showLoading) spinKitView_category_loading.setVisibility(View.VISIBLE);
        // The list is cleared before the query starts; on failure init is not called and the list
        // stays empty.
        MyApplication.musicItemList.clear();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);
        db.collection("Musics").orderBy("position", Query.Direction.ASCENDING).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (swipeRefresh_category_reload.isRefreshing())
                    swipeRefresh_category_reload.setRefreshing(false);
                for (QueryDocumentSnapshot doc : task.getResult()) {
                    SoundsItem soundsItem = doc.toObject(SoundsItem.class);
                    // The document id becomes the wallpaper id, the same kind of key that update
                    // passes to updateSoundItem.
                    soundsItem.setWallpaperId(doc.getId());
                    // Picks the wallpaper URL for the screen density. ldpi and mdpi reuse the hdpi
                    // URL, and any other value leaves the URL unchanged.
                    // With no context, the density is unknown and the URL is left as deserialized.
                    if (getContext() != null) {
                        switch (MyUtils.getDeviceDpi(getContext())) {
                            case ldpi:
                            case mdpi:
                            case hdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlhdpi());
                                break;
                            case xhdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlxhdpi());
                                break;
                            case xxhdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlxxhdpi());
                                break;
                            case xxxhdpi:
                                soundsItem.setWallpaperUrl(soundsItem.getWallpaperUrlxxxhdpi());
                                break;
                        }
                    }
                    // PROMOTION items are marked MusicAd and become purchased when the stored
                    // in-app status check returns true; all other items are OnlineMusic and never
                    // count as purchased.
                    boolean isPurchased = false;
                    if ("PROMOTION".equals(soundsItem.getType())) {
                        isPurchased = MyPrefs.getInstance(getContext()).checkInappStatus();
                        soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.MusicAd);
                    } else {
                        soundsItem.setCharacteristics(SoundsItem.SoundItemCharacteristics.OnlineMusic);
                    }
                    // An item is kept only if its status is true and it is not purchased. For
                    // example, an active PROMOTION item is skipped once the in-app status is true.
                    if (soundsItem.getStatus() && isPurchased == false) {
                        MyApplication.musicItemList.add(soundsItem);
                    }
                }
                // Only refreshes (showLoading false) show the "Updated" toast; a
                // NullPointerException here, for example after the context is gone, is logged
                // instead of thrown.
                if (!showLoading) {
                    try {
                        Toast.makeText(getContext(), String.format("Updated %s", category.getName()), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException npe) {
                        Log.e(OnlineMusicFragment.class.getSimpleName(), npe.getLocalizedMessage());
                    }
                }

                init();
            } else {
                if (swipeRefresh_category_reload.isRefreshing())
                    swipeRefresh_category_reload.setRefreshing(false);
                if (getContext() != null)
                    Toast.makeText(getContext(), "Unable to fetch, please try again", Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and failure so that the adapter always leaves swipe mode.
            if (onlineRecyclerViewAdapter != null) {
                onlineRecyclerViewAdapter.swipeEnd();
            }
        });

    }

    @Override
    public void update(Observable observable, Object data) {
        // A category id that differs from this page's id stops any played sound and redraws the
        // list. For example, the empty id sent by the root's onPause never matches, so this page
        // stops its players.
        if (observable instanceof CategoryIdObservable) {
            String categoryId = (String) data;
            if (category != null && !categoryId.equals(category.getCategoryId())) {
                if (onlineRecyclerViewAdapter != null) {
                    if (onlineRecyclerViewAdapter.getAnySoundPlayed()) {
                        onlineRecyclerViewAdapter.stopAllExoPlayer();
                        onlineRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (observable instanceof DownloadObservable) {
            if (onlineRecyclerViewAdapter != null)
                onlineRecyclerViewAdapter.notifyDataSetChanged();
        } else if (observable instanceof PlayingIdObservable) {
            // The data is expected to be a String; updateSoundItem then refreshes the row for that
            // wallpaper id.
            String wallpaperId = (String) data;
            if (onlineRecyclerViewAdapter != null)
                onlineRecyclerViewAdapter.updateSoundItem(wallpaperId);
        }
    }

}
