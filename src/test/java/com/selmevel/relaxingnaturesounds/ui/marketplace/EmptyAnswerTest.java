/*
 * Checks the page when the answer holds no category for the app's package. The Marketplace page
 * shows no tabs at all and shows the no-connection text, with pull to refresh enabled. Once
 * matching data is in place, tapping the text must open the Wi-Fi picker. Feeding back a cancelled
 * result must make the page fetch again, hide the text and show the Music and Birds tabs.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An answer without the app's categories shows the no-connection text with pull to refresh; the
 * text's retry goes by the Wi-Fi picker and fetches again when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyAnswerTest {

    @Test
    public void emptyAnswerOffersRetry() throws Exception {
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'another.app'}}}");
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);

        TextView noConnection = activity.findViewById(R.id.textView_categoriesViewPager_noInternetConnection);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertEquals(activity.getString(R.string.no_internet_connection), noConnection.getText().toString());
        assertTrue(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh_categoriesViewPager_reload)).isEnabled());
        // Not even the Music tab is added when the answer has no category for the app.
        assertEquals(0, Pages.tabs(activity).size());

        // Pages.firestore writes a new temp file and repoints the property, so the next fetch
        // reads this category.
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}}");
        noConnection.performClick();
        // The picker is started for a result, so the intent is read from the started-for-result
        // record and passed back to receiveResult.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, picker.getAction());
        // The result is RESULT_CANCELED, so the test expects the page to fetch again whatever the
        // picker returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Pages.idle();
        assertEquals(View.GONE, noConnection.getVisibility());
        assertEquals(Arrays.asList("Music", "Birds"), Pages.tabs(activity));
    }
}
