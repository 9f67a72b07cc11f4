/*
 * Lists the downloaded items of one category in a RecyclerView. The category, selection and
 * selection arguments come from the fragment arguments on first creation and from saved state
 * afterwards. onSaveInstanceState writes them back under the same keys. A CursorLoader queries the
 * wallpaper table with that selection, sorted by position, and hands the cursor to the adapter; on
 * loader reset the adapter gets null. Between attach and detach, the fragment observes two
 * observables: a category-id change refreshes the list, and a playing-id change is passed to the
 * adapter to update that item.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.PlayingIdObservable;
import com.selmevel.relaxingnaturesounds.ui.downloads.adapter.OfflineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.Observable;

public class OfflineMusicFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recyclerView_category_sounds)
    RecyclerView recyclerView_category_sounds;
    @BindView(R.id.spinKitView_category_loading)
    SpinKitView spinKitView_category_loading;
    @BindView(R.id.swipeRefresh_category_reload)
    SwipeRefreshLayout swipeRefresh_category_reload;

    View rootView;
    Category category;
    String selection;
    String[] selectionArgs;
    OfflineRecyclerViewAdapter offlineRecyclerViewAdapter;

    public OfflineMusicFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_category,container,false);
        ButterKnife.bind(this,rootView);
        bindingViews();
        swipeRefresh_category_reload.setEnabled(false);
        spinKitView_category_loading.setVisibility(View.GONE);

        // Saved state wins over the arguments. Without saved state, getArguments is dereferenced
        // directly, so the fragment must be created with an arguments bundle that has these three
        // keys.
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

    //******************************************************************************************** binding method
    private void bindingViews() {
        recyclerView_category_sounds = rootView.findViewById(R.id.recyclerView_category_sounds);
        spinKitView_category_loading = rootView.findViewById(R.id.spinKitView_category_loading);
        swipeRefresh_category_reload = rootView.findViewById(R.id.swipeRefresh_category_reload);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the arguments bundle, so onCreateView can read from either source
        // the same way.
        outState.putParcelable("category", category);
        outState.putString("selection", selection);
        outState.putStringArray("selectionArgs", selectionArgs);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView_category_sounds.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView_category_sounds.setLayoutManager(linearLayoutManager);

        // The adapter starts with a null cursor. Rows appear only once onLoadFinished swaps in the
        // loader's cursor.
        offlineRecyclerViewAdapter = new OfflineRecyclerViewAdapter(requireContext(), null, requireActivity(), category);
        recyclerView_category_sounds.setAdapter(offlineRecyclerViewAdapter);
        // The loader is destroyed in onDestroyView with the same id.
        LoaderManager.getInstance(this).initLoader(Constants.KEY_LOADER_OFFLINE_MUSIC, null, this);


    }

    @Override
    public void onDestroyView() {
        // Matches the id given to initLoader in onActivityCreated.
        LoaderManager.getInstance(this).destroyLoader(Constants.KEY_LOADER_OFFLINE_MUSIC);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String sortOrder = DatabaseContract.WallpaperEntry.position + " ASC";
        // The selection fields come from DownloadsRootFragment, for example "<category id
        // column>=?" with this category's id. So only this category's rows are returned.
        return new CursorLoader(getContext(), UriHelper.WALLPAPER_URI, CastingUtils.wallpapersSelectionArray, selection, selectionArgs, sortOrder);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CategoryIdObservable.getInstance().addObserver(this);
        PlayingIdObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both observers are removed on detach, so neither observable keeps a reference to the
        // detached fragment.
        CategoryIdObservable.getInstance().deleteObserver(this);
        PlayingIdObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (offlineRecyclerViewAdapter != null) {
            // The adapter may still be null if a result arrives before onActivityCreated has
            // created it; in that case the cursor is not handed over.
            offlineRecyclerViewAdapter.swapSoundItemCursor(data);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (offlineRecyclerViewAdapter != null) {
            // Passing null on reset makes the adapter let go of the cursor the loader is
            // releasing.
            offlineRecyclerViewAdapter.swapSoundItemCursor(null);
        }
    }

    //****************************************************  refresh the list on category change and mark the playing item
    @Override
    public void update(Observable o, Object arg) {
        // Notifications without an observable or an argument are ignored, so the instanceof checks
        // below only see non-null values.
        if (o == null || arg == null) {
            return;
        }
        if (o instanceof CategoryIdObservable && arg instanceof String) {

            // A null category id on this page ends handling, because the comparison below would
            // have nothing to compare against.
            if (arg == null || category.getCategoryId() == null) {
                return;
            }
            // Only an id different from this page's triggers a refresh. For example, a page for
            // "A" notified with "B" rebinds its rows, while a notification with "A" does nothing.
            if (arg.equals(category.getCategoryId())) {
                return;
            }
            if (offlineRecyclerViewAdapter != null) {
                offlineRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
        if (o instanceof PlayingIdObservable && arg instanceof String) {

            if (offlineRecyclerViewAdapter != null) {
                // The playing id is passed on as a String; the adapter decides which row it
                // affects.
                offlineRecyclerViewAdapter.updateSoundItem((String) arg);
            }
        }

    }
}
