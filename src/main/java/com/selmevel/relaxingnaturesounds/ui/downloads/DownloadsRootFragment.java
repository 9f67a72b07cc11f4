/*
 * Builds one tab per downloaded category. A CursorLoader reads the category table, leaving out the
 * "Home" category and sorting by position. The result becomes a pager with one page per distinct
 * category id: a category named "Music" gets OfflineMusicFragment, and every other category gets
 * OfflineSoundFragment. Each page receives its category and a filter on the wallpaper table by
 * that category's id. The loader starts in onActivityCreated and again in onResume. It is
 * destroyed after a non-empty result is shown and in onDestroyView. A local "touchUpdate"
 * broadcast, listened for between attach and detach, toggles touch interception on the pager.
 */
package com.selmevel.relaxingnaturesounds.ui.downloads;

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
import com.selmevel.relaxingnaturesounds.database.UriHelper;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;
import com.selmevel.relaxingnaturesounds.utils.CastingUtils;
import com.selmevel.relaxingnaturesounds.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DownloadsRootFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    @BindView(R.id.viewPager_categoriesViewPager_categoryPager)
    TouchInterceptViewPager viewPager_categoriesViewPager_categoryPager;
    @BindView(R.id.spinKitView_categoriesViewPager_loading)
    SpinKitView spinKitView_categoriesViewPager_loading;
    @BindView(R.id.textView_categoriesViewPager_noItemFound)
    TextView textView_categoriesViewPager_noItemFound;
    @BindView(R.id.tabLayout_categoriesViewPager_categoryTabs)
    TabLayout tabLayout_categoriesViewPager_categoryTabs;
    @BindView(R.id.swipeRefresh_categoriesViewPager_reload)
    SwipeRefreshLayout swipeRefresh_categoriesViewPager_reload;

    /**
     * Kept so that bindingViews can look the views up after onCreateView has inflated the layout.
     */
    View view;
    LoaderManager loaderManager;
    ArrayList<String> categoryIds;
    Adapter adapter;

    public DownloadsRootFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        ButterKnife.bind(this, view);
        bindingViews();
        // Pull-to-refresh is switched off; this screen is refreshed by the loader instead.
        swipeRefresh_categoriesViewPager_reload.setEnabled(false);
        return view;
    }

    //******************************************************************************************** Binding method
    private void bindingViews() {
        viewPager_categoriesViewPager_categoryPager = view.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        spinKitView_categoriesViewPager_loading = view.findViewById(R.id.spinKitView_categoriesViewPager_loading);
        textView_categoriesViewPager_noItemFound = view.findViewById(R.id.textView_categoriesViewPager_noItemFound);
        tabLayout_categoriesViewPager_categoryTabs = view.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        swipeRefresh_categoriesViewPager_reload = view.findViewById(R.id.swipeRefresh_categoriesViewPager_reload);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading spinner is hidden up front, so no indicator shows while the query runs.
        spinKitView_categoriesViewPager_loading.setVisibility(View.GONE);
        loaderManager = LoaderManager.getInstance(this);
        // The same id is used in onResume and in both destroyLoader calls.
        loaderManager.initLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT, null, this);
    }


    @Override
    public void onDestroyView() {
        // Destroyed with the same id that initLoader used, before the superclass tears the view
        // down.
        loaderManager.destroyLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Yields "<category id column>!=?" with "Home" bound as its argument, so rows whose
        // category id is Home are left out.
        String selection = String.format("%s!=?", DatabaseContract.CategoriesEntry.categoryId);
        String[] selectionArgs = {"Home"};
        // Tabs appear in ascending position order, because rows are read in this order and pages
        // are added as they are met.
        String sortOrder = DatabaseContract.CategoriesEntry.position + " ASC";
        return new CursorLoader(getContext(), UriHelper.CATEGORY_URI, CastingUtils.categorySelectionArray, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setupViewPager(viewPager_categoriesViewPager_categoryPager, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    //***************************************************************************************  init view pager for all downloaded sound
    private void setupViewPager(ViewPager viewPager, Cursor data) {
        // On an empty result, only the message is shown. The pager is left as it is and the loader
        // is not destroyed.
        if (data.getCount() == 0) {
            textView_categoriesViewPager_noItemFound.setVisibility(View.VISIBLE);
            textView_categoriesViewPager_noItemFound.setText("No Downloads");
        } else {
            textView_categoriesViewPager_noItemFound.setVisibility(View.GONE);
            // A new list and a new adapter are made on each non-empty load, so the pages are
            // rebuilt from scratch each time.
            categoryIds = new ArrayList<>();
            adapter = new Adapter(getChildFragmentManager());
            Category category;
            data.moveToFirst();
            while (!data.isAfterLast()) {
                category = new Category(data);
                // The cursor may hold several rows with the same category id; only the first one
                // builds a page. For example, ids A, A, B give pages A and B.
                if (!categoryIds.contains(category.getCategoryId())) {
                    categoryIds.add(category.getCategoryId());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("category", category);
                    // The keys "category", "selection" and "selectionArgs" are the ones
                    // OfflineMusicFragment reads. The selection "<wallpaper category id column>=?"
                    // with this id limits that page to this category's rows.
                    bundle.putString("selection", String.format("%s=?", DatabaseContract.WallpaperEntry.categoryId));
                    bundle.putStringArray("selectionArgs", new String[]{category.getCategoryId()});
                    Fragment fragment;
                    // The match on "Music" is exact and case-sensitive; any other name gets the
                    // sound page.
                    if (category.getName().equals("Music")) {
                        fragment = new OfflineMusicFragment();
                    } else {
                        fragment = new OfflineSoundFragment();
                    }
                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment, category.getName());
                }
                data.moveToNext();
            }

            viewPager.setAdapter(adapter);
            // The offscreen limit equals the page count, so every page stays alive and swiping
            // between tabs does not re-create them.
            viewPager.setOffscreenPageLimit(categoryIds.size());
            tabLayout_categoriesViewPager_categoryTabs.setupWithViewPager(viewPager);
            data.close();
            // Once the pages are built, the loader is discarded. The initLoader call in onResume
            // then starts a fresh query, so each resume rebuilds the tabs.
            loaderManager.destroyLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT);
        }
    }



    //*********************************************************************************************  class adapter for the view pager
    static class Adapter extends FragmentPagerAdapter {
        /**
         * Parallel lists in which the same index holds a page and its title; addFragment appends
         * to both so they stay in step.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
        public long getItemId(int position) {
            return mFragmentTitleList.get(position).hashCode();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first show, this follows the call in onActivityCreated and reuses that loader. If
        // the loader was destroyed after a non-empty load, a new one is created and queries again.
        // If it still exists (empty result), its last result is delivered again.
        loaderManager.initLoader(Constants.KEY_LOADER_DOWNLOADS_ROOT,null,this);
    }

    //*************************************************************  receive touch intercept updates for the pager
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDetach with the same receiver object.
        LocalBroadcastManager.getInstance(context).registerReceiver(localInterceptReciever, new IntentFilter("touchUpdate"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localInterceptReciever);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    private BroadcastReceiver localInterceptReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before the view is inflated, so the pager is checked for null
            // first.
            if (viewPager_categoriesViewPager_categoryPager != null) {
                if ("touchUpdate".equalsIgnoreCase(intent.getAction())) {
                    // The boolean extra "type" decides interception; it counts as false when the
                    // extra is missing.
                    viewPager_categoriesViewPager_categoryPager.setTouchIntercept(intent.getBooleanExtra("type", false));
                }
            }
        }
    };


}
