/*
 * Checks the price label and download count of two rows. A free item with 2,500,000 downloads and
 * an item priced 1.99 with 99,999 downloads are listed. A test purchase of
 * InAppConfig.ONE_TIME_SKU is added before launch. The free row must keep Free while the priced
 * row reads Purchased, and the counts read 2.5M and 100.0K.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppConfig;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The price label and download count rules: a purchase turns Paid into Purchased but leaves Free,
 * and counts from a million on are shown in millions.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceLabelAndCountTest {

    @Test
    public void purchasedLabelsAndMillions() throws Exception {
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 2500000) + ","
                + "'owl': " + item("birds", "Owl", 2, 1.99, 99999) + "}}");
        AppHost.prepare();
        // Added after prepare and before launch, so the purchase is already there when the list
        // first binds its labels.
        BillingClient.addTestPurchase(AppHost.app(), InAppConfig.ONE_TIME_SKU, BillingClient.SkuType.INAPP);
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);

        RecyclerView birds = Pages.list(activity, 1);
        assertEquals("Free", text(birds, 0, R.id.textView_homeSoundItem_soundPrice));
        // 2,500,000 reaches a million, so it is shown in millions: 2.5.
        assertEquals("2.5M", text(birds, 0, R.id.textView_home_downloadCount));
        assertEquals("Purchased", text(birds, 1, R.id.textView_homeSoundItem_soundPrice));
        // 99,999 is below a million, so it is shown in thousands. 99.999 rounds to one decimal as
        // 100.0, giving "100.0K" rather than "100K" or "1.0M".
        assertEquals("100.0K", text(birds, 1, R.id.textView_home_downloadCount));
    }
}
