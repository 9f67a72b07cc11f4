/*
 * Application subclass whose static lists hold the sound items, music items and categories shared
 * across the whole process; two helpers filter the sound list by category id.
 */
package com.selmevel.relaxingnaturesounds.base;

import android.app.Application;

import com.selmevel.relaxingnaturesounds.models.Category;
import com.selmevel.relaxingnaturesounds.models.SoundsItem;

import java.util.ArrayList;
import java.util.Iterator;

public class MyApplication extends Application {


    public static ArrayList<SoundsItem> soundsItemList = new ArrayList<>();


    public static ArrayList<SoundsItem> musicItemList = new ArrayList<>();

    public static ArrayList<Category> categories = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void clearSoundsItemListByCategory(String categoryId) {
        if (soundsItemList != null) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing inside a for-each loop would throw.
            Iterator<com.selmevel.relaxingnaturesounds.models.SoundsItem> iter
                    = soundsItemList.iterator();
            while (iter.hasNext()) {
                if (iter.next().getCategoryId().equals(categoryId))
                    iter.remove();
            }
        }
    }

    /**
     * Returns a new list, empty when nothing matches; each item's category id is compared with
     * equals.
     */
    public static ArrayList<SoundsItem> getSoundItemsByCategory(String categoryId) {
        ArrayList<SoundsItem> list = new ArrayList<>();
        if (soundsItemList != null) {
            for (SoundsItem soundsItem : soundsItemList) {
                if (soundsItem.getCategoryId().equals(categoryId))
                    list.add(soundsItem);
            }
        }
        return list;
    }

}
