/*
 * Supplies the rows of the navigation drawer list: one row for each entry in navTitles and, when
 * BuildConfig.IS_PAID is false, one extra in-app purchase row at the end. A click on a row closes
 * MainActivity's drawer and then swaps the main container's fragment through replaceFragment, asks
 * whether to exit, or opens InAppActivity. replaceFragment sets the toolbar title, pushes the tag
 * onto MainActivity.titles and commits a back-stack transaction under that tag, so the title text,
 * the titles stack and the back stack move forward together. A row whose screen name already
 * matches the toolbar text does nothing, so the current screen is not stacked a second time.
 */
package com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;
import com.selmevel.relaxingnaturesounds.ui.marketplace.MarketplaceRootFragment;
import com.selmevel.relaxingnaturesounds.ui.setting.SettingFragment;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

public class HomeMenuListAdopter extends BaseAdapter {

    LayoutInflater layoutInflater;
    TextView textView_home_title;
    MainActivity context;
    /**
     * Position gives each row its meaning: indexes 0 to 5 match the switch cases in
     * clickForNavItem and the entries of navIcons, so reordering one means reordering the others.
     */
    public static String[] navTitles = {"Home", "Downloads", "Marketplace", "Favorite", "Settings", "  Exit"};
    FragmentManager.OnBackStackChangedListener backStackChangedListener;

    /**
     * Row-type values; ListView needs them to lie between 0 and getViewTypeCount() - 1, which is 2
     * - 1 = 1.
     */
    private final int NAV_ITEM = 0, IN_APP_ITEM = 1;

    int[] navIcons = {R.drawable.img_home, R.drawable.img_sidemenu_download_sounds, R.drawable.img_marketplace, R.drawable.img_favorite, R.drawable.img_setting, R.drawable.ic_exit};
    /**
     * Fixed at build time; decides whether getCount adds the in-app row.
     */
    Boolean premiumUser = BuildConfig.IS_PAID;

    public HomeMenuListAdopter(MainActivity context, FragmentManager.OnBackStackChangedListener backStackChangedListener) {
        this.context = context;
        layoutInflater = context.getLayoutInflater();
        this.backStackChangedListener = backStackChangedListener;
    }

    @Override
    public int getCount() {
        // For example, 6 titles give 6 rows in a paid build and 7 in a free one, where the
        // seventh, at position 6, is the in-app row.
        int i = navTitles.length;
        if (!premiumUser) {
            i = i + 1;
        }
        return i;
    }


    /**
     * Rows are built from their position alone, so no item object or stable id is provided.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // The position just past the last title exists only when getCount added a row, and it is
        // the in-app row.
        if (position == navTitles.length) {
            return IN_APP_ITEM;
        } else {
            return NAV_ITEM;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int rowType = getItemViewType(position);
        ViewHolder holder = null;

        // Because getViewTypeCount returns 2, a recycled view always comes from the same row type,
        // so the holder in its tag matches its layout.
        if (convertView == null) {
            if (rowType == NAV_ITEM) {
                convertView = layoutInflater.inflate(R.layout.view_nav_item, parent, false);
            } else {
                convertView = layoutInflater.inflate(R.layout.view_nav_item_inapp, parent, false);
            }
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (rowType == NAV_ITEM) {
            // Only the Marketplace row, at position 2, shows the notification badge.
            boolean showItem = position == 2;
            // Text, icon and click handler are set again on every call, so a recycled view takes
            // on the values for its new position.
            holder.clickForNavItem(context, position, navTitles[position], navIcons[position], showItem);
        } else {
            holder.clickForNavInapp(context, position);
        }
        // Stores the holder so that the recycled-view branch above can read it back.
        convertView.setTag(holder);
        return convertView;
    }


    @SuppressLint("WrongConstant")
    class ViewHolder {

        AppCompatTextView txt_nav_title;
        FrameLayout frame_nav_item_inapp;
        ImageView img_nav_icon, img_nav_notification;
        LinearLayout linear_nav_item;

        ViewHolder(View convertView) {
            txt_nav_title = convertView.findViewById(R.id.txt_nav_title);
            img_nav_icon = convertView.findViewById(R.id.img_nav_icon);
            img_nav_notification = convertView.findViewById(R.id.img_nav_notification);
            linear_nav_item = convertView.findViewById(R.id.linear_nav_item);
            frame_nav_item_inapp = convertView.findViewById(R.id.frame_nav_item_inapp);
            // Also looks up the toolbar title in the activity and keeps it in the adapter's field,
            // which the click handlers and replaceFragment read; it is set before any click,
            // because every clickable row is built through this constructor.
            textView_home_title = context.findViewById(R.id.textView_home_title);
        }

        void clickForNavItem(MainActivity context, int position, String navTitle, int navIcon, boolean navNotificationStatus) {

            txt_nav_title.setText(navTitle);
            img_nav_icon.setImageResource(navIcon);

            if (navNotificationStatus) {
                img_nav_notification.setVisibility(View.VISIBLE);
            } else {
                img_nav_notification.setVisibility(View.GONE);
            }


            // The position travels in the view tag and is read back in onClick, so a recycled row
            // acts on the position it was last bound to.
            linear_nav_item.setTag(position);
            linear_nav_item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // The drawer is closed before the switch, so every choice closes it, including
                    // choices that then do nothing.
                    context.drawer_layout.closeDrawer(Gravity.START);
                    switch (pos) {
                        case 0:
                            // If the toolbar already reads Home, the click does nothing.
                            if (!textView_home_title.getText().equals(context.getString(R.string.home))) {
                                HomeSoundFragment homeSoundFragment = new HomeSoundFragment();
                                // HomeSoundFragment reads this category from its arguments on
                                // first creation, and its id "Home" is what category notifications
                                // are compared with.
                                Category category = new Category("", "Home, Installed, Offline, Musics", "Home", 0, "");
                                category.setCategoryId("Home");

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("category", category);

                                homeSoundFragment.setArguments(bundle);
                                // An ad is shown only when MyPrefs reports no in-app purchase, and
                                // always before the fragment swap.
                                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                    context.showAds();
                                }
                                replaceFragment(R.string.home, context.getString(R.string.home), homeSoundFragment);
                            }
                            break;
                        case 1:
                            if (!textView_home_title.getText().equals(context.getString(R.string.downloads))) {
                                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                    context.showAds();
                                }
                                replaceFragment(R.string.downloads, (context.getString(R.string.downloads)), new DownloadsRootFragment());
                            }
                            break;
                        case 2:
                            if (!textView_home_title.getText().equals(context.getString(R.string.marketplace))) {
                                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                    context.showAds();
                                }
                                replaceFragment(R.string.marketplace, context.getString(R.string.marketplace), new MarketplaceRootFragment());
                            }
                            break;
                        case 3:
                            if (!textView_home_title.getText().equals(context.getString(R.string.favorite))) {
                                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                    context.showAds();
                                }
                                replaceFragment(R.string.favorite, context.getString(R.string.favorite), new FavoriteRootFragment());
                            }
                            break;
                        case 4:
                            if (!textView_home_title.getText().equals(context.getString(R.string.settings))) {
                                if (!MyPrefs.getInstance(context).checkInappStatus()) {
                                    context.showAds();
                                }
                                replaceFragment(R.string.settings, context.getString(R.string.settings), new SettingFragment());
                            }
                            break;
                        case 5:
                            // The exit row only opens a confirmation dialog; the toolbar check
                            // matters only if the title ever reads the exit text.
                            if (!textView_home_title.getText().equals(context.getString(R.string.exit))) {
                                showExitDialog();
                            }
                            break;
                    }
                }
            });
        }

        /**
         * "Yes" sends the local broadcast "intentExitApp" with the extra exit=exitApp; "NO" only
         * dismisses the dialog.
         */
        void showExitDialog() {
            AlertDialog.Builder dialog = null;
            // The Material light dialog theme exists only from API 21 on, so older devices get the
            // default builder theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
            } else {
                dialog = new AlertDialog.Builder(context);
            }

            dialog
                    .setTitle("Exit App")
                    .setMessage("Are you sure you want to Exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("intentExitApp");
                            intent.putExtra("exit", "exitApp");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }


        /**
         * Opens InAppActivity after closing the drawer; the row has no title or icon to bind.
         */
        void clickForNavInapp(MainActivity context, int position) {
            frame_nav_item_inapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.drawer_layout.closeDrawer(Gravity.START);
                    context.startActivity(new Intent(context, InAppActivity.class));
                }
            });
        }
    }


    /**
     * title is a string resource id for the toolbar, and tag names both the fragment and its
     * back-stack entry.
     */
    private void replaceFragment(int title, String tag, Fragment fragment) {

        FragmentManager fragmentManager = context.getSupportFragmentManager();
        // Removing before adding keeps the listener registered only once, however many times rows
        // are clicked.
        fragmentManager.removeOnBackStackChangedListener(backStackChangedListener);
        fragmentManager.addOnBackStackChangedListener(backStackChangedListener);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        textView_home_title.setText(title);
        // Pushed together with addToBackStack below, so each back-stack entry has a matching entry
        // in titles.
        context.titles.push(tag);
        // Replaces whatever fragment is in container_fragments; with the back-stack entry,
        // pressing back restores the previous screen.
        fragmentTransaction.replace(R.id.container_fragments, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }


}
