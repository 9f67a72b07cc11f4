/*
 * Runs a local HTTP server that records each request's method, URI and body, and points the app's
 * API at it. Two items are listed: a free robin and an owl priced at 0.99. Tapping owl must start
 * InAppActivity. Tapping robin must write audio/robin.ogg with the bundled sound's exact bytes,
 * post a download count carrying the item and device id, and show the added-to-downloads toast.
 * Afterwards the row shows its favourite/delete controls and no price, and the Downloads page
 * lists Robin under a Birds tab.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace;

import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.item;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.text;
import static com.selmevel.relaxingnaturesounds.ui.marketplace.Pages.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppActivity;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: a priced item sends a free user to the purchase screen; a free item is fetched into the
 * app's files, stored, counted at the API and then listed under Downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadIsStoredCountedAndListed() throws Exception {
        // The server's handler runs on the server's own threads while the test thread reads the
        // list, so a thread-safe list is used.
        List<String> posts = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; a backlog of 0 leaves the queue length to the
        // system default.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        api.start();
        // Read after start so the URL carries the port actually bound.
        System.setProperty("api.base.url", "http://127.0.0.1:" + api.getAddress().getPort() + "/");
        Pages.firestore("{'Categories': {'birds': {'name':'Birds','position':1,'status':true,"
                + "'package':'com.selmevel.omchaunting'}}, 'Wallpapers': {"
                + "'robin': " + item("birds", "Robin", 1, 0, 3) + ","
                + "'owl': " + item("birds", "Owl", 2, 0.99, 3) + "}}");
        AppHost.prepare();
        // A device has an id; Robolectric's is unset.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        MainActivity activity = AppHost.<MainActivity>launch().get();
        Pages.open(activity, 2);
        RecyclerView birds = Pages.list(activity, 1);

        // Row 1 is owl because rows follow position: robin has position 1 and owl position 2.
        view(birds, 1, R.id.imageView_homeSoundItem_download).performClick();
        assertEquals(InAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        view(birds, 0, R.id.imageView_homeSoundItem_download).performClick();
        File audio = new File(activity.getFilesDir(), "audio/robin.ogg");
        // All three must hold at once: the request arrived, the file exists and the toast is the
        // added-to-downloads text. Otherwise await gives up after about ten seconds.
        Pages.await(() -> posts.size() > 0 && audio.exists()
                && activity.getString(R.string.added_to_downloads).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/wallpaper1_sound.ogg").toPath()),
                Files.readAllBytes(audio.toPath()));
        // posts.get(0) doubles as the failure message, and the first request recorded must be the
        // download-count POST.
        assertTrue(posts.get(0), posts.get(0).startsWith("POST /admin/wallpaper/incrementWallpapersDownloads "));
        assertTrue(posts.get(0), posts.get(0).contains("wallpaperId=robin") && posts.get(0).contains("deviceId=device-1"));
        // Listed again so the rows reflect the state after the download.
        birds = Pages.list(activity, 1);
        assertEquals(View.VISIBLE, view(birds, 0, R.id.container_fav_del).getVisibility());
        // Pages.text gives "" for a hidden view, so this asserts the price label is hidden or
        // empty.
        assertEquals("", text(birds, 0, R.id.textView_homeSoundItem_soundPrice));

        // Drawer row 1 is Downloads, which loads on a loader thread; Pages.open waits until its
        // tabs or a text appear.
        Pages.open(activity, 1);
        assertEquals(Arrays.asList("Birds"), Pages.tabs(activity));
        assertEquals("Robin", text(Pages.list(activity, 0), 0, R.id.textView_homeSoundItem_soundName));
        api.stop(0);
    }
}
