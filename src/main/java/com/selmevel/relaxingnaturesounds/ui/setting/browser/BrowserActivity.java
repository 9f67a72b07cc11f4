/*
 * Shows a web page inside the app with a title bar and pull-to-refresh, taking the title, address
 * and page mode from the launching intent or, after recreation, from saved state. In page mode it
 * loads the address directly, follows links in the same WebView and remembers the latest one.
 * Otherwise it wraps the address in an online document viewer. The order in onCreate matters:
 * state is read before views are bound, because bindUI shows the title and the load uses the
 * address.
 */
package com.selmevel.relaxingnaturesounds.ui.setting.browser;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmevel.relaxingnaturesounds.R;

public class BrowserActivity extends AppCompatActivity {
    /**
     * These keys are shared by the launching intent and the saved-state bundle.
     */
    public static final String TITLE = "Title";
    public static final String IS_PAGE = "isPage";
    public static final String URL = "url";

    String title_page, url_page;
    boolean isPage = true;
    TextView text_browser_title;
    WebView webView_browser;
    SwipeRefreshLayout swiperefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_browser);
        initResources(savedInstanceState);
        bindUI();
        addViewListener();
        if (isPage) {
            startWebView(url_page);
        } else {
            // Refresh is turned off in viewer mode because onRefresh would reload through
            // startWebView and replace PdfWebViewClient.
            swiperefresh.setEnabled(false);
            webView_browser.getSettings().setJavaScriptEnabled(true);
            webView_browser.getSettings().setBuiltInZoomControls(true);
            webView_browser.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView_browser.setWebViewClient(new PdfWebViewClient());
            // Uri.encode percent-encodes the target so its own query characters stay inside the
            // viewer's url parameter; for example, a ? in the target becomes %3F.
            webView_browser.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url_page));
        }

    }

    private void addViewListener() {
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads url_page, which shouldOverrideUrlLoading keeps pointing at the last link
                // followed.
                startWebView(url_page);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // initResources reads these values back, so a recreated screen reopens the last link
        // followed rather than the first address.
        outState.putString(TITLE, title_page);
        outState.putString(URL, url_page);
        outState.putBoolean(IS_PAGE, isPage);
        super.onSaveInstanceState(outState);
    }

    private void initResources(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title_page = savedInstanceState.getString(TITLE);
            isPage = savedInstanceState.getBoolean(IS_PAGE);
            url_page = savedInstanceState.getString(URL);
        } else {
            title_page = getIntent().getStringExtra(TITLE);
            // An intent that does not set IS_PAGE is treated as a plain page.
            isPage = getIntent().getBooleanExtra(IS_PAGE, true);
            url_page = getIntent().getStringExtra(URL);
        }
    }

    private void bindUI() {
        swiperefresh = findViewById(R.id.swiperefresh);
        webView_browser = findViewById(R.id.webView_browser);
        text_browser_title = findViewById(R.id.text_browser_title);
        text_browser_title.setText(title_page);
    }


    private void startWebView(final String url) {
        swiperefresh.setRefreshing(true);
        // Each call sets a new client, which replaces any client set earlier.
        webView_browser.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this view and
                // lets url_page track it.
                view.loadUrl(url);
                swiperefresh.setRefreshing(true);
                url_page = url;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner and turns off the pull gesture once a load completes.
                swiperefresh.setRefreshing(false);
                swiperefresh.setEnabled(false);
            }
        });
        webView_browser.getSettings().setJavaScriptEnabled(true);
        webView_browser.getSettings().setBuiltInZoomControls(true);
        webView_browser.loadUrl(url);
    }


    /**
     * Takes a View so it matches the click-handler signature; all it does is finish the activity.
     */
    public void onBackClicked(View view) {
        finish();
    }

    private class PdfWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load followed links itself, and url_page is not
            // updated.
            return false;
        }
    }
}
