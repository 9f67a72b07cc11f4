/*
 * Colour helpers for the player's artwork: they scale or replace a colour's alpha, crop a bitmap
 * to a centred square, and pick a background colour from the vibrant swatch of a bitmap's Palette,
 * with black as the fallback. The faded variant combines the swatch lookup with the same alpha
 * scaling as adjustAlphaFloat.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

public class MyColorUtils {

    /**
     * Scales only the alpha channel and keeps RGB. Example: alpha 255 with factor 0.5 gives
     * Math.round(127.5) = 128. A factor between 0 and 1 keeps alpha within 0..255.
     */
    public static int adjustAlphaFloat(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int adjustAlphaFloat(String strColor, float factor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception propagates to the caller.
        int color = Color.parseColor(strColor);
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int adjustAlphaInt(int color, int alpha) {
        // Unlike the float variants, this replaces alpha with an absolute 0..255 value rather than
        // scaling it.
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Crops a centred square whose side is the shorter edge. Example: 400x300 gives x = 200 - 150
     * = 50 and a 300x300 square. Integer division can shift the square by one pixel when an edge
     * is odd.
     */
    public static Bitmap cropAlbumArt(Bitmap albumArt) {
        return albumArt.getWidth() >= albumArt.getHeight() ?

                Bitmap.createBitmap(
                        albumArt,
                        albumArt.getWidth() / 2 - albumArt.getHeight() / 2,
                        0,
                        albumArt.getHeight(),
                        albumArt.getHeight()
                )

                :

                Bitmap.createBitmap(
                        albumArt,
                        0,
                        albumArt.getHeight() / 2 - albumArt.getWidth() / 2,
                        albumArt.getWidth(),
                        albumArt.getWidth()
                );
    }

    public static int createBackgroundColorFromBitmap(Bitmap bitmap) {
        int backgroundColor = Color.BLACK;

        // Palette generation runs synchronously on the calling thread.
        final Palette.Swatch swatch = Palette.from(bitmap).generate().getVibrantSwatch();

        if (swatch != null) {
            backgroundColor = swatch.getRgb();
        }

        return backgroundColor;
    }
    public static int createFadedBackgroundColorFromBitmap(Bitmap bitmap, float factor) {
        int backgroundColor = Color.BLACK;

        try {
            // The swatch lookup works as in createBackgroundColorFromBitmap, but here any
            // exception is caught.
            final Palette.Swatch swatch = Palette.from(bitmap).generate().getVibrantSwatch();

            if (swatch != null) {
                backgroundColor = swatch.getRgb();
            }

            int alpha = Math.round(Color.alpha(backgroundColor) * factor);
            int red = Color.red(backgroundColor);
            int green = Color.green(backgroundColor);
            int blue = Color.blue(backgroundColor);
            return Color.argb(alpha, red, green, blue);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, returning 0, which is fully transparent black.
        return 0;
    }

}
