/*
 * Shows a two-column grid of one category's sounds, loaded by a CursorLoader from the wallpaper
 * content URI and sorted by position. The category, the SQL selection and its arguments come from
 * the arguments bundle on first creation and from saved state after recreation. The adapter is
 * built with no cursor and only starts the loader after it exists; each result is swapped into it,
 * and destroying the loader with the view swaps in null. Between attach and detach the fragment
 * also observes two shared observables: a category-id change redraws the whole grid, and a
 * playing-id change is forwarded to the adapter.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.downloads.adapter.OfflineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.ArrayList;
import java.util.Observable;

public class OfflineSoundFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Kept so bindingViews can look up child views after inflation.
     */
    View rootView;
    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;
    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;
    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;
    OfflineRecyclerViewAdapter offlineRecyclerViewAdapter;
    Category category;
    /**
     * Passed unchanged to the CursorLoader as its WHERE clause and its bound arguments, and saved
     * so a recreated fragment reruns the same query.
     */
    String selection, selectionArgs[];

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, rootView);
        // Assigns the same three fields again from rootView, so it must run after rootView is
        // inflated.
        bindingViews();

        // This page has no pull-to-refresh or loading spinner of its own; results arrive from the
        // loader.
        swipeRefresh_category_reload.setEnabled(false);
        spinKitView_category_loading.setVisibility(View.GONE);

        // Saved state wins over arguments; both hold the same three keys. With no saved state,
        // arguments must be set before the view is created (FavoriteRootFragment.setupViewPager
        // does this), or getArguments() is null and this throws.
        if (savedInstanceState != null) {
            category = savedInstanceState.getParcelable("category");
            selection = savedInstanceState.getString("selection");
            selectionArgs = savedInstanceState.getStringArray("selectionArgs");
        } else {
            category = getArguments().getParcelable("category");
            selection = getArguments().getString("selection");
            selectionArgs = getArguments().getStringArray("selectionArgs");
        }

        return rootView;
    }

    private void bindingViews() {
        recyclerView_category_sounds = rootView.findViewById(R.id.recyclerView_category_sounds);
        spinKitView_category_loading = rootView.findViewById(R.id.spinKitView_category_loading);
        swipeRefresh_category_reload = rootView.findViewById(R.id.swipeRefresh_category_reload);
    }


    @Override
    public void onResume() {
        super.onResume();
        // initLoader with the same id reuses an existing loader, so calling it here and in
        // onActivityCreated runs only one query.
        LoaderManager.getInstance(this).initLoader(Constants.KEY_LOADER_OFFLINE_SOUND, null, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The keys must match the ones onCreateView reads back.
        outState.putParcelable("category", category);
        outState.putString("selection", selection);
        outState.putStringArray("selectionArgs", selectionArgs);
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds the first item in the application's list for this category whose wallpaper id matches,
     * sets its volume and pushes it to the adapter at that same index; with no match nothing
     * changes. Needs category and the adapter set, so call it only after onActivityCreated.
     */
    public void updateMelodiesItemList(String wallpaperId, int volume){
        ArrayList<SoundsItem> soundsItems = MyApplication.getSoundItemsByCategory(category.getCategoryId());
        for (int i = 0; i < soundsItems.size(); i++) {
            if (soundsItems.get(i).getWallpaperId().equals(wallpaperId)) {
                soundsItems.get(i).setSoundVolume(volume);
                offlineRecyclerViewAdapter.updateSoundItem(soundsItems.get(i), i);
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView_category_sounds.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        recyclerView_category_sounds.setLayoutManager(layoutManager);
        // The cursor starts as null and is filled by onLoadFinished. The adapter must exist before
        // initLoader below, because onLoadFinished drops results while it is null.
        offlineRecyclerViewAdapter = new OfflineRecyclerViewAdapter(requireContext(), null, requireActivity(), category);
        recyclerView_category_sounds.setAdapter(offlineRecyclerViewAdapter);

        LoaderManager.getInstance(this).initLoader(Constants.KEY_LOADER_OFFLINE_SOUND, null, this);
    }

    @Override
    public void onDestroyView() {
        // Destroying a loader that has delivered data triggers onLoaderReset, which takes the
        // cursor away from the adapter before the views go.
        LoaderManager.getInstance(this).destroyLoader(Constants.KEY_LOADER_OFFLINE_SOUND);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String sortOrder = DatabaseContract.WallpaperEntry.position + " ASC";
        // With FavoriteRootFragment's arguments, the selection has two placeholders bound to
        // {categoryId, "1"}, so only that category's rows whose favorite column is "1" are
        // returned.
        return new CursorLoader(getContext(),
                UriHelper.WALLPAPER_URI,
                CastingUtils.wallpapersSelectionArray,
                selection,
                selectionArgs,
                sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (offlineRecyclerViewAdapter != null) {
            offlineRecyclerViewAdapter.swapSoundItemCursor(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The loader owns this cursor and may close it, so the adapter must stop reading it.
        if (offlineRecyclerViewAdapter != null) {
            offlineRecyclerViewAdapter.swapSoundItemCursor(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both observables call update with this fragment until onDetach, which can be after the
        // view is gone; update checks the adapter for null.
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void update(Observable observable, Object data) {
        // Only non-null notifications are handled. A category id that differs from this page's,
        // such as "7" while showing "3", redraws the whole grid; an equal id or a non-String value
        // does nothing.
        if (observable != null && data != null) {
            if (observable instanceof CategoryIdObservable) {
                if (data instanceof String) {
                    String categoryId = (String) data;
                    if (categoryId != null && category.getCategoryId() != null) {
                        if (!categoryId.equals(category.getCategoryId())) {
                            if (offlineRecyclerViewAdapter != null) {
                                offlineRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if (observable instanceof PlayingIdObservable) {
                // This observable's data must be a String id; any other type fails this cast.
                String playingSoundItem = (String) data;
                if (offlineRecyclerViewAdapter != null) {
                    offlineRecyclerViewAdapter.updateSoundItem(playingSoundItem);
                }
            }
        }
    }
}
