/*
 * Registers a monthly subscription with the billing library's test hook before launch, then
 * follows the app's own navigation to check that every ad surface stays hidden. It reuses
 * AdsShownTest's catalogue, where each Marketplace list holds two items without a purchase;
 * expecting one shows that the promotion row is left out. Activities started by taps are built by
 * hand from the recorded intents, and each setup is followed by AppHost.deliver or a looper idle.
 */
package com.selmevel.relaxingnaturesounds.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.inapp.InAppConfig;
import com.selmevel.relaxingnaturesounds.ui.detailsmelodies.DetailsMelodiesActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.ui.marketplace.OnlineMusicFragment;
import com.selmevel.relaxingnaturesounds.ui.marketplace.OnlineSoundFragment;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 18 and 20: with a monthly subscription (added by this test through the billing stand-in)
 * the purchase is stored, the banners on the main, details and purchase screens are hidden, the
 * Marketplace lists leave out their ad rows, and the purchase screen shows the subscription held.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHidesAdsTest {

    @Test
    public void monthlySubscriptionHidesAds() throws Exception {
        AdsShownTest.catalogue();
        AppHost.prepare();
        // Added after prepare but before launch, so the first purchase query at launch already
        // sees it.
        BillingClient.addTestPurchase(AppHost.app(), InAppConfig.MONTHLY_AD_SKU, BillingClient.SkuType.SUBS);
        MainActivity main = AppHost.<MainActivity>launch().get();
        // Read through the same MyPrefs singleton the app wrote, via the activity as context.
        assertTrue(MyPrefs.getInstance(main).getMonthlyInApp());
        assertEquals(View.GONE, main.findViewById(R.id.banner_ad_view).getVisibility());

        RecyclerView grid = main.findViewById(R.id.recyclerView_home_sounds);
        grid.getChildAt(0).findViewById(R.id.imageView_homeSoundItem_roundedImageView).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        DetailsMelodiesActivity detailsScreen = Robolectric.buildActivity(DetailsMelodiesActivity.class, details).setup().get();
        AppHost.deliver();
        assertEquals(View.GONE, detailsScreen.findViewById(R.id.banner_ad_view).getVisibility());

        ((ListView) main.findViewById(R.id.listView_home_menu)).getChildAt(6)
                .findViewById(R.id.frame_nav_item_inapp).performClick();
        // Drawer row 6's inapp frame starts InAppActivity; the test takes the recorded intent and
        // builds the activity from it.
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, inApp.findViewById(R.id.banner_ad_view).getVisibility());
        // The monthly entry shows the held state while the yearly one keeps its offer, so the
        // screen tells the two subscriptions apart.
        assertEquals("Gold Availed", ((TextView) inApp.findViewById(R.id.txt_inapp_monthly)).getText().toString());
        assertEquals("Upgrade to Premium", ((TextView) inApp.findViewById(R.id.txt_inapp_yearly)).getText().toString());

        // One item here against two in AdsShownTest: the difference is the PROMOTION row.
        assertEquals(1, AdsShownTest.marketplaceList(main, 0, OnlineMusicFragment.class).getAdapter().getItemCount());
        assertEquals(1, AdsShownTest.marketplaceList(main, 1, OnlineSoundFragment.class).getAdapter().getItemCount());
    }
}
