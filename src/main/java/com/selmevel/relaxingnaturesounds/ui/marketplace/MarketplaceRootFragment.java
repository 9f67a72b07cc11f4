/*
 * Builds a tabbed pager of category pages from the shared MyApplication.categories list, querying
 * Firestore only when that list is empty. onCreateView either starts the query or goes straight to
 * init. init hides the loading and offline views and fills the pager through setupViewPager. A
 * query that returns no documents shows an offline message and enables pull-to-refresh. Tapping
 * that message opens the Wi-Fi picker, and returning from it runs the query again. A local
 * broadcast switches touch interception on the pager, and pausing stops the shared sound and music
 * players.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseFragment;
import com.selmevel.relaxingnaturesounds.base.MyApplication;
import com.selmevel.relaxingnaturesounds.database.DatabaseContract;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.observers.CategoryIdObservable;
import com.selmevel.relaxingnaturesounds.observers.MusicObservable;
import com.selmevel.relaxingnaturesounds.ui.marketplace.adapter.OnlineRecyclerViewAdapter;
import com.selmevel.relaxingnaturesounds.uicomponents.TouchInterceptViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MarketplaceRootFragment extends BaseFragment {

    /**
     * Kept so that bindingViews and init, which may run later from the Firestore callback, can
     * look up views after onCreateView has returned.
     */
    View view;
    private Adapter adapter;

    /**
     * ButterKnife binds these three views, and bindingViews then assigns the same views again by
     * id.
     */
    @BindView(R.id.swipeRefresh_categoriesViewPager_reload)
    SwipeRefreshLayout swipeRefresh_marketPlace_reload;

    @BindView(R.id.textView_categoriesViewPager_noInternetConnection)
    TextView textView_marketplace_noInternetConnection;

    @BindView(R.id.spinKitView_categoriesViewPager_loading)
    SpinKitView spinKitView_marketPlace_loading;

    /**
     * Action of the local broadcasts whose boolean extra "type" sets touch interception on the
     * pager; onAttach registers the receiver for this action.
     */
    public static final String ACTION_TOUCH_UPDATE = "touchUpdate";

    /**
     * Stays null until init runs, so the receiver has to check it before use.
     */
    TouchInterceptViewPager viewPager_marketplace_marketPlaces;
    FragmentManager fragmentManager;

    BroadcastReceiver localInterceptReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the pager exists are dropped, and a missing "type"
            // extra counts as false.
            if (viewPager_marketplace_marketPlaces != null && intent.getAction().equalsIgnoreCase(ACTION_TOUCH_UPDATE))
                viewPager_marketplace_marketPlaces.setTouchIntercept(intent.getBooleanExtra("type", false));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories_viewpager, container, false);
        ButterKnife.bind(this, view);
        bindingViews();

        // remove the observers.
        CategoryIdObservable.getInstance().deleteObservers();

        // Pull-to-refresh stays disabled unless a query comes back with no categories.
        swipeRefresh_marketPlace_reload.setEnabled(false);
        swipeRefresh_marketPlace_reload.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.red);

        // Only an empty shared list triggers a query; a recreated view with cached categories
        // builds its pager without a network call.
        if (MyApplication.categories.size() == 0) {
            // The refresh listener is installed only on this path; it hides the message and
            // queries again without the spinner, because the refresh indicator already shows
            // progress.
            swipeRefresh_marketPlace_reload.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    textView_marketplace_noInternetConnection.setVisibility(View.GONE);
                    initFirestore(false);
                }
            });
            initFirestore(true);
        } else {
            init();
        }
        return view;
    }

    private void bindingViews() {
        swipeRefresh_marketPlace_reload = view.findViewById(R.id.swipeRefresh_categoriesViewPager_reload);
        textView_marketplace_noInternetConnection = view.findViewById(R.id.textView_categoriesViewPager_noInternetConnection);
        spinKitView_marketPlace_loading = view.findViewById(R.id.spinKitView_categoriesViewPager_loading);
    }

    /**
     * init can be reached from the asynchronous Firestore callback, so it returns if the fragment
     * is no longer added.
     */
    private void init() {
        if (isAdded() == false) return;
        swipeRefresh_marketPlace_reload.setEnabled(false);
        textView_marketplace_noInternetConnection.setVisibility(View.GONE);
        spinKitView_marketPlace_loading.setVisibility(View.GONE);

        // The pager is looked up here rather than in bindingViews, so it stays null until
        // categories exist.
        viewPager_marketplace_marketPlaces = view.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        setupViewPager(viewPager_marketplace_marketPlaces);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        tabLayout.setupWithViewPager(viewPager_marketplace_marketPlaces);
    }

    private void initFirestore(Boolean showLoading) {
        if (showLoading) spinKitView_marketPlace_loading.setVisibility(View.VISIBLE);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Turns on Firestore's local cache, so a query can be answered from data stored on the
        // device.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);
        // Fetches categories for one fixed package value, sorted in ascending order by the
        // position field named in DatabaseContract.
        db.collection("Categories").whereEqualTo("package", "com.selmevel.omchaunting").orderBy(DatabaseContract.CategoriesEntry.position, Query.Direction.ASCENDING).get()
                .addOnFailureListener(e -> {
                    if (getContext() != null)
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                })
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Zero documents are shown as no connection: refreshing stops, the spinner
                        // hides, pull-to-refresh is enabled and the message appears.
                        if (task.getResult().size() == 0) {
                            if (swipeRefresh_marketPlace_reload.isRefreshing())
                                swipeRefresh_marketPlace_reload.setRefreshing(false);
                            spinKitView_marketPlace_loading.setVisibility(View.GONE);

                            swipeRefresh_marketPlace_reload.setEnabled(true);
                            textView_marketplace_noInternetConnection.setVisibility(View.VISIBLE);
                            // A tap disables refresh, hides the message and opens the Wi-Fi picker
                            // with request code 404, which onActivityResult matches.
                            textView_marketplace_noInternetConnection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    swipeRefresh_marketPlace_reload.setEnabled(false);
                                    textView_marketplace_noInternetConnection.setVisibility(View.GONE);
                                    startActivityForResult(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), 404);
                                }
                            });
                        } else {
                            if (swipeRefresh_marketPlace_reload.isRefreshing())
                                swipeRefresh_marketPlace_reload.setRefreshing(false);
                            // The cache is cleared only on a non-empty result, so an empty result
                            // leaves the earlier categories in place.
                            MyApplication.categories.clear();

                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                Category category = doc.toObject(Category.class);
                                category.setCategoryId(doc.getId());
                                // The document id becomes the category id, and only categories
                                // whose status is true are kept.
                                if (category.getStatus()) {
                                    MyApplication.categories.add(category);
                                }
                            }

                            // The Music category is put at index 0 only when at least one active
                            // category remains and the build flag is set. For example, three
                            // active categories become four tabs with Music first. If none are
                            // active, no tab is added and init builds an empty pager.
                            if (MyApplication.categories.size() > 0 && BuildConfig.SHOW_DOWNLOADABLE_MUSIC) {
                                Category category = new Category(
                                        "2018-07-29",
                                        "Relaxing music, Instrumental music, sleep music",
                                        "Music",
                                        99,
                                        "2018-07-29");
                                category.setCategoryId("hWXo5jki8ZhAojjFORzg");
                                MyApplication.categories.add(0, category);
                            }
                            init();
                        }
                    }
                });
    }


    /**
     * Each category becomes one page. The name "Music" selects OnlineMusicFragment and any other
     * name selects OnlineSoundFragment; the category is passed under the "category" key that the
     * page reads.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getChildFragmentManager());
        for (Category category : MyApplication.categories) {
            Fragment fragment;
            if (category.getName().equals("Music")) {
                fragment = new com.selmevel.relaxingnaturesounds.ui.marketplace.OnlineMusicFragment();
            } else {
                fragment = new com.selmevel.relaxingnaturesounds.ui.marketplace.OnlineSoundFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("category", category);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, category.getName());
        }
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the number of categories, so once created, every page is kept
        // rather than destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(MyApplication.categories.size());
    }


    /**
     * Required by BaseFragment's observer role; this fragment takes no action on notifications.
     */
    @Override
    public void update(Observable observable, Object o) {
    }

    /**
     * Holds two parallel lists that addFragment keeps the same length, so one position indexes
     * both the page and its tab title.
     */
    static class Adapter extends FragmentPagerAdapter {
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
    public void onPause() {
        // The players are static and shared by all pages. After stopping a player, the matching
        // observable is sent an empty id so that pages reset their playing state.
        if (OnlineRecyclerViewAdapter.SoundExoPlayer.isPlaying) {
            OnlineRecyclerViewAdapter.SoundExoPlayer.stop();
            CategoryIdObservable.getInstance().musicStateChanged("");
        }
        if (OnlineRecyclerViewAdapter.MusicExoPlayer.isPlaying) {
            OnlineRecyclerViewAdapter.MusicExoPlayer.stop();
            MusicObservable.getInstance().musicStateChanged("");
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so coming back from the Wi-Fi picker by any route runs the
        // query again with the spinner.
        if (requestCode == 404) {
            initFirestore(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so touch updates are received only while
        // the fragment is attached.
        LocalBroadcastManager.getInstance(context).registerReceiver(localInterceptReciever, new IntentFilter(ACTION_TOUCH_UPDATE));

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localInterceptReciever);
    }
}
