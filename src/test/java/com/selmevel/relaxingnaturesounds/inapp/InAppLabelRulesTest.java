/*
 * Checks that the purchase screen relabels its options from the purchases that billing reports as
 * held. A one-time purchase is added to the test billing client first, and a yearly subscription
 * is added on top of it later. A fresh InAppActivity is opened after each addition, so its labels
 * come from the purchases held at that point. The open helper brings the activity to resumed and
 * then drains the main looper, so work posted there runs before any label is read. The text helper
 * reads a label's text by view id.
 */
package com.selmevel.relaxingnaturesounds.inapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * InAppActivity's label rules: the one-time purchase replaces its offer by "availed" and hides the
 * price and Continue; a yearly subscription is "availed" and turns the monthly option into a
 * downgrade, which still goes to billing.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppLabelRulesTest {

    @Test
    public void labelsFollowThePurchasesHeld() throws Exception {
        AppHost.prepare();
        BillingClient.addTestPurchase(AppHost.app(), InAppConfig.ONE_TIME_SKU, BillingClient.SkuType.INAPP);
        InAppActivity oneTime = open();
        assertEquals("Lifetime Offer Availed", text(oneTime, R.id.txvPremiumAvailed));
        assertEquals(View.GONE, oneTime.findViewById(R.id.txvContinue).getVisibility());
        assertEquals(View.GONE, oneTime.findViewById(R.id.txvInAppAmount).getVisibility());
        assertEquals("Monthly Subscription", text(oneTime, R.id.txt_inapp_monthly));
        assertEquals("Yearly Subscription", text(oneTime, R.id.txt_inapp_yearly));

        // The one-time purchase is still added, so this second screen holds both purchases. The
        // monthly label changes only once the yearly subscription is also held.
        BillingClient.addTestPurchase(AppHost.app(), InAppConfig.YEARLY_AD_SKU, BillingClient.SkuType.SUBS);
        InAppActivity yearly = open();
        assertEquals("Premium Availed", text(yearly, R.id.txt_inapp_yearly));
        assertEquals("Downgrade to Gold", text(yearly, R.id.txt_inapp_monthly));
        // The downgrade option still goes to billing. Billing answers with the same refusal toast
        // as any unpaid option.
        yearly.findViewById(R.id.txt_inapp_monthly).performClick();
        assertEquals("Sorry We are not offering service in your area.", ShadowToast.getTextOfLatestToast());
    }

    private static InAppActivity open() {
        // setup() takes the activity through create, start, resume and visible. Only then do its
        // views hold the labels being checked.
        InAppActivity activity = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(InAppActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
