/*
 * Boots the app through AppHost, waits for pictures to arrive, then reports the home screen as
 * text and as a PNG. After launch it alternates real sleeps with main-looper idling so background
 * work gets posted back and run. It then walks each laid-out grid row for its texts, and draws the
 * decor view twice into one bitmap so the second drawing catches the pictures after their fade.
 */
package com.selmevel.relaxingnaturesounds;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README: the start command): launches MainActivity through the manifest, prints
 * what the first screen shows and writes a picture of the window to target/start-screen.png.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.prepare();
        MainActivity activity = AppHost.<MainActivity>launch().get();
        // 30 rounds of 100 ms give background loads about three seconds of real time; idleFor also
        // moves the looper clock by the same amount, so delayed main-thread work comes due.
        for (int i = 0; i < 30; i++) {
            // pictures load on Glide's threads and are posted back to the main thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View window = activity.getWindow().getDecorView();
        TextView title = window.findViewById(R.id.textView_home_title);
        System.out.println("Title: " + title.getText());
        RecyclerView grid = window.findViewById(R.id.recyclerView_home_sounds);
        // Only rows the RecyclerView has laid out are children, so rows outside the window are not
        // printed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(grid.getChildAt(i), row);
            System.out.println("Sound " + (i + 1) + ":" + row);
        }
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // the pictures cross-fade in from their first drawing on: draw again once that is over
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Collects, depth first, the text of every visible, non-empty TextView under view, each
     * preceded by a space; TextViews are not descended into and other non-group views add nothing.
     * A row holding "Rain" and "3" gives " Rain 3".
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.append(' ').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
