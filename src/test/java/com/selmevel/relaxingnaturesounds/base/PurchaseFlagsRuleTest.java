/*
 * Seeds a monthly purchase flag that billing does not report, then checks that launching clears it
 * and the banner shows. It then checks that a one-time purchase added later, with an upper-cased
 * product id, is picked up on the next resume. The flags are read through the MyPrefs singleton
 * the app writes, and each check follows launch or resume.
 */
package com.selmevel.relaxingnaturesounds.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppConfig;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * BaseActivity.queryPurchase and the MyPrefs purchase flags: a stored flag that billing no longer
 * reports is cleared and the banner comes back; the one-time product counts whatever its case.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlagsRuleTest {

    @Test
    public void flagsFollowBillingNotThePreviousRun() throws Exception {
        AppHost.prepare();
        MyPrefs prefs = MyPrefs.getInstance(AppHost.app());
        // Saved before launch, so the flag stands for an earlier run and not for anything billing
        // reports.
        prefs.saveMonthlyInApp(true);
        ActivityController<MainActivity> controller = AppHost.launch();
        assertFalse(prefs.checkInappStatus());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.banner_ad_view).getVisibility());

        // The id is upper-cased, so the later checks pass only if the product match ignores case.
        BillingClient.addTestPurchase(AppHost.app(), InAppConfig.ONE_TIME_SKU.toUpperCase(), BillingClient.SkuType.INAPP);
        // pause then resume keeps the same activity; the test expects the resume to query billing
        // again and rewrite both flags.
        controller.pause().resume();
        assertTrue(prefs.getOneTimeInApp());
        assertFalse(prefs.getMonthlyInApp());
        assertEquals(View.GONE, controller.get().findViewById(R.id.banner_ad_view).getVisibility());
    }
}
