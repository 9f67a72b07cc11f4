/*
 * Builds a tabbed pager with one page per category that has favorites. A loader runs a raw SQL
 * query for favorite categories whenever the fragment resumes, and its cursor goes to
 * setupViewPager. That method makes one child fragment per distinct category id: "Music" gets
 * OfflineMusicFragment and all others OfflineSoundFragment. Each page gets a bundle that selects
 * the favorite rows of its category. After building the pages it closes the cursor and destroys
 * the loader, so the query runs again only on the next resume. An empty result shows a "No
 * Favorites" message instead. A local "touchUpdate" broadcast, registered from attach to detach,
 * switches the pager's touch interception on or off.
 */
package com.selmevel.relaxingnaturesounds.ui.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.database.SQLQueries;
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.ui.downloads.OfflineMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.downloads.OfflineSoundFragment;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FavoriteRootFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    View view;

    @BindView(R.id.tabLayout_categoriesViewPager_categoryTabs)
    TabLayout tabLayout_categoriesViewPager_categoryTabs;
    @BindView(R.id.viewPager_categoriesViewPager_categoryPager)
    TouchInterceptViewPager viewPager_categoriesViewPager_categoryPager;
    @BindView(R.id.spinKitView_categoriesViewPager_loading)
    SpinKitView spinKitView_categoriesViewPager_loading;
    @BindView(R.id.swipeRefresh_categoriesViewPager_reload)
    SwipeRefreshLayout swipeRefresh_categoriesViewPager_reload;
    @BindView(R.id.textView_categoriesViewPager_noItemFound)
    TextView textView_categoriesViewPager_noItemFound;


    /**
     * Rebuilt from scratch on each non-empty query result.
     */
    Adapter adapter;
    /**
     * Category ids already given a page during the current build; used to skip duplicate rows.
     */
    ArrayList<String> categoryIds;
    LoaderManager loaderManager;


    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        ButterKnife.bind(this, view);
        bindingViews();
        // The pager has no pull-to-refresh; data arrives only through the loader.
        swipeRefresh_categoriesViewPager_reload.setEnabled(false);

        return view;
    }

    private void bindingViews() {
        viewPager_categoriesViewPager_categoryPager = view.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        spinKitView_categoriesViewPager_loading = view.findViewById(R.id.spinKitView_categoriesViewPager_loading);
        textView_categoriesViewPager_noItemFound = view.findViewById(R.id.textView_categoriesViewPager_noItemFound);
        tabLayout_categoriesViewPager_categoryTabs = view.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        swipeRefresh_categoriesViewPager_reload = view.findViewById(R.id.swipeRefresh_categoriesViewPager_reload);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        spinKitView_categoriesViewPager_loading.setVisibility(View.GONE);
        loaderManager = LoaderManager.getInstance(this);
        // Stored in a field so onPause, onResume, onDestroyView and setupViewPager use the same
        // manager.
        loaderManager.initLoader(Constants.KEY_LOADER_FAVORITES_ROOT, null, this);
    }

    @Override
    public void onPause() {
        // With the loader destroyed here, the initLoader call in onResume creates a fresh one and
        // reruns the query, so favorites changed on other screens show on return.
        loaderManager.destroyLoader(Constants.KEY_LOADER_FAVORITES_ROOT);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // destroyLoader does nothing if onPause or setupViewPager already destroyed the loader.
        loaderManager.destroyLoader(Constants.KEY_LOADER_FAVORITES_ROOT);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(final int id, @Nullable final Bundle args) {
        // The raw-query URI takes the whole SQL statement in the selection slot; projection,
        // arguments and sort order are unused.
        return new CursorLoader(getContext(),
                UriHelper.RAW_QUERY_URI,
                null,
                SQLQueries.GET_FAV_CATEGORIES_QUERY,
                null,
                null);
    }

    @Override
    public void onLoadFinished(@NonNull final Loader<Cursor> loader, final Cursor data) {
        // Each delivered cursor rebuilds the tabs.
        setupViewPager(viewPager_categoriesViewPager_categoryPager, data);
    }

    /**
     * Nothing to release: setupViewPager closes a non-empty cursor itself.
     */
    @Override
    public void onLoaderReset(@NonNull final Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        loaderManager.initLoader(Constants.KEY_LOADER_FAVORITES_ROOT, null, this);
    }

    private void setupViewPager(final ViewPager viewPager, final Cursor cursor) {
        // A cursor with no rows shows the message and leaves any existing pager as it is.
        if (cursor.getCount() != 0) {
            textView_categoriesViewPager_noItemFound.setVisibility(View.GONE);
            categoryIds = new ArrayList<>();
            adapter = new Adapter(getChildFragmentManager());

            cursor.moveToFirst();
            // Rows with an id already in categoryIds are skipped, so the first row for each id
            // decides the page. Rows with ids A, B, A give two pages, A then B.
            while (!cursor.isAfterLast()) {
                final Category category = new Category(cursor);

                if (!categoryIds.contains(category.getCategoryId())) {
                    categoryIds.add(category.getCategoryId());

                    final Bundle categoryBundle = new Bundle();
                    categoryBundle.putParcelable("category", category);
                    // Read back by the page's onCreateView: the first placeholder is bound to the
                    // category id, the second to "1" for favorites.
                    categoryBundle.putString("selection",
                            String.format("%s=? and %s=?", DatabaseContract.WallpaperEntry.categoryId, DatabaseContract.WallpaperEntry.isFav));
                    categoryBundle.putStringArray("selectionArgs", new String[]{category.getCategoryId(), "1"});

                    Fragment fragment;
                    // An exact, case-sensitive name match picks the music page; every other name
                    // gets a sound page.
                    if (category.getName().equals("Music")) {
                        fragment = new OfflineMusicFragment();
                    } else {
                        fragment = new OfflineSoundFragment();
                    }
                    fragment.setArguments(categoryBundle);
                    adapter.addFragment(fragment, category.getName());
                }
                cursor.moveToNext();
            }

            viewPager.setAdapter(adapter);
            // The limit equals the page count, so no page is destroyed while swiping. With 3
            // categories the limit is 3.
            viewPager.setOffscreenPageLimit(categoryIds.size());
            tabLayout_categoriesViewPager_categoryTabs.setupWithViewPager(viewPager);
            // Closing the cursor and destroying the loader here stops it from redelivering
            // results; onResume starts it again.
            cursor.close();
            loaderManager.destroyLoader(Constants.KEY_LOADER_FAVORITES_ROOT);
        } else {
            textView_categoriesViewPager_noItemFound.setVisibility(View.VISIBLE);
            textView_categoriesViewPager_noItemFound.setText("No Favorites");
        }
    }

    BroadcastReceiver localInterceptReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The action is compared ignoring case; a missing "type" extra counts as false.
            // Broadcasts that arrive before the pager exists are ignored.
            if (viewPager_categoriesViewPager_categoryPager != null && "touchUpdate".equalsIgnoreCase(intent.getAction())) {
                viewPager_categoriesViewPager_categoryPager.setTouchIntercept(intent.getBooleanExtra("type", false));
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The receiver is registered in onAttach and removed in onDetach, so it is live for the
        // whole attachment, even without a view.
        LocalBroadcastManager.getInstance(context).registerReceiver(localInterceptReciever, new IntentFilter("touchUpdate"));
    }


    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localInterceptReciever);
        super.onDetach();
    }

    /**
     * Holds two parallel lists kept the same length by addFragment, so one position indexes both a
     * page and its tab title.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Pages are found again by this id, so a tab keeps its own category's page when the tabs
         * are rebuilt in another order.
         */
        @Override
        public long getItemId(final int position) {
            // Equal titles give equal ids.
            return mFragmentTitleList.get(position).hashCode();
        }

        /**
         * Pages appear in the order they are added; call before the adapter is set on the pager.
         */
        public void addFragment(final Fragment fragment, final String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void update(final Observable o, final Object arg) {

    }
}
