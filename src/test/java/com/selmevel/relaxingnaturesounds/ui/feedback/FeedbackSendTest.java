/*
 * Runs the feedback flow against a local HTTP server. The app's API base URL is pointed at that
 * server through a system property, Feedback is reached from the Settings page, and three sends
 * are tried. A blank message and a missing network must each stop with a toast. The third send
 * must reach the server and close the activity. The server hands each request to the test thread
 * through a one-slot queue, and the finally block stops the server whatever the outcome.
 */
package com.selmevel.relaxingnaturesounds.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Job 15: Feedback opened from Settings refuses an empty message and a missing connection, and
 * posts a written message to the API (a server on this machine), then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSendTest {

    @Test
    public void refusesEmptyAndOfflineThenSendsToServer() throws Exception {
        // Holds the one expected request, stored as the path, a space, then the URL-decoded body.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                received.add(exchange.getRequestURI().getPath() + " "
                        + URLDecoder.decode(new String(body.readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            }
            // The declared length of 2 matches the two-byte body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // Set before the app is prepared and launched, so any read of the property during start-up
        // sees this server.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            AppHost.prepare();
            MainActivity main = AppHost.<MainActivity>launch().get();
            ((ListView) main.findViewById(R.id.listView_home_menu)).getChildAt(4)
                    .findViewById(R.id.linear_nav_item).performClick();
            // Drawer row 4 is Settings; idling lets the page switch finish before its feedback
            // entry is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.linear_settings_feedback).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            // Robolectric only records activity starts, so the recorded intent is turned into a
            // real activity here.
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
            EditText message = feedback.findViewById(R.id.editText_feedback_message);

            // A message of only spaces counts as empty.
            message.setText("   ");
            feedback.findViewById(R.id.button_feedback_send).performClick();
            assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());

            message.setText("Lovely rain sound");
            ConnectivityManager connectivity = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // A null active network reads as offline; the saved info is put back afterwards so the
            // last send can go out.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            feedback.findViewById(R.id.button_feedback_send).performClick();
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            shadowOf(connectivity).setActiveNetworkInfo(network);

            feedback.findViewById(R.id.button_feedback_send).performClick();
            // The request is made off the main thread, so the test waits up to ten seconds for the
            // server to receive it.
            String request = received.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("/customer/addFeedback "));
            assertTrue(request, request.contains("feedback=Lovely rain sound"));
            // Up to 100 rounds of 50 ms, about five seconds, idling the main looper so the
            // response callback can run and finish the activity.
            for (int i = 0; i < 100 && !feedback.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(feedback.isFinishing());
            assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
