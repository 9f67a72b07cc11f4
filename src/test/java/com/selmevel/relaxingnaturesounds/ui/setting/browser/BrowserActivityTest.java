/*
 * Starts BrowserActivity with a title and a URL extra, then goes through one page load, one
 * followed link and one pull-to-refresh. Robolectric's WebView shadow records each URL instead of
 * fetching it. The SwipeRefreshLayout spinner is checked after each step: it is on while a load is
 * pending and off once queued main-looper work has run.
 */
package com.selmevel.relaxingnaturesounds.ui.setting.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 17: the in-app browser shows its title and loads the page with the spinner on, keeps a
 * followed link inside the view, and a refresh reloads the link last followed.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void titledPageLinksStayInsideAndRefresh() {
        Intent open = new Intent(AppHost.app(), BrowserActivity.class)
                .putExtra(BrowserActivity.TITLE, "Terms & Conditions")
                .putExtra(BrowserActivity.URL, "http://127.0.0.1/terms.html");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        WebView web = activity.findViewById(R.id.webView_browser);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefresh);
        assertEquals("Terms & Conditions", ((TextView) activity.findViewById(R.id.text_browser_title)).getText().toString());
        assertEquals("http://127.0.0.1/terms.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(refresh.isRefreshing());
        // Fires the page-started and page-finished callbacks for the first page, as a real load
        // would.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        // Returning true says the client handled the link, and the last loaded URL shows it was
        // loaded into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/privacy.html"));
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(refresh.isRefreshing());
        // No load callbacks were fired for the link, yet the spinner turns off once the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());

        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // calls the activity's refresh handler the way a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertTrue(refresh.isRefreshing());
        // The reload uses the link last followed, not the URL from the intent.
        assertEquals("http://127.0.0.1/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
