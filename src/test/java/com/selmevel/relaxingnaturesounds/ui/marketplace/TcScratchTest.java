package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TcScratchTest {
    @Test
    public void scratch() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        ((ListView) activity.findViewById(R.id.listView_home_menu)).getChildAt(2).findViewById(R.id.linear_nav_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout_categoriesViewPager_categoryTabs);
        System.out.println("TABS " + tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("TAB " + tabs.getTabAt(i).getText());
        ViewPager pager = activity.findViewById(R.id.viewPager_categoriesViewPager_categoryPager);
        for (int p = 0; p < tabs.getTabCount(); p++) {
            pager.setCurrentItem(p);
            shadowOf(Looper.getMainLooper()).idle();
            View page = pager.getChildAt(p);
            RecyclerView list = page.findViewById(R.id.recyclerView_category_sounds);
            list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 360, 1000);
            System.out.println("PAGE " + p + " rows " + list.getChildCount() + " adapter " + list.getAdapter().getItemCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder sb = new StringBuilder();
                texts(list.getChildAt(i), sb);
                System.out.println("  ROW" + sb);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
