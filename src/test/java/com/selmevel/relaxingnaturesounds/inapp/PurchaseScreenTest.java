/*
 * Walks from the home screen's drawer to the purchase screen and through its three purchase
 * options. MainActivity is launched through AppHost and the drawer's in-app row is clicked. The
 * intent that click started is then used to build InAppActivity, so the screen receives what the
 * app really sends. Each option must produce the refusal toast, the banner must still show
 * afterwards, and the back frame must finish the screen.
 */
package com.selmevel.relaxingnaturesounds.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: the purchase screen from the drawer's in-app row offers the monthly, yearly and one-time
 * options; each goes to billing, which answers unpaid, so the user is told and the banner stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {

    @Test
    public void optionsGoToBillingWhichAnswersUnpaid() throws Exception {
        AppHost.prepare();
        MainActivity main = AppHost.<MainActivity>launch().get();
        ((ListView) main.findViewById(R.id.listView_home_menu)).getChildAt(6)
                .findViewById(R.id.frame_nav_item_inapp).performClick();
        // Robolectric records the started intent instead of launching the activity. The intent is
        // read back here and replayed into buildActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView monthly = inApp.findViewById(R.id.txt_inapp_monthly);
        TextView yearly = inApp.findViewById(R.id.txt_inapp_yearly);
        assertEquals("Monthly Subscription", monthly.getText().toString());
        assertEquals("Yearly Subscription", yearly.getText().toString());
        // With nothing purchased, Continue stays visible. After a one-time purchase it is hidden.
        assertEquals(View.VISIBLE, inApp.findViewById(R.id.txvContinue).getVisibility());
        for (View option : new View[]{monthly, yearly, inApp.findViewById(R.id.btnContinue)}) {
            // The toast shadow is reset before each click. This way the assertion reads the toast
            // from this option, not one left by the option before it.
            ShadowToast.reset();
            option.performClick();
            assertEquals("Sorry We are not offering service in your area.", ShadowToast.getTextOfLatestToast());
        }
        // No purchase went through, so the banner ad must still be shown.
        assertEquals(View.VISIBLE, inApp.findViewById(R.id.banner_ad_view).getVisibility());

        inApp.findViewById(R.id.frame_inapp_back).performClick();
        assertTrue(inApp.isFinishing());
    }
}
