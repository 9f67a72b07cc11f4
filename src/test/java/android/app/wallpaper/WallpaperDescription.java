/*
 * Supplies a minimal class that code on the test classpath can resolve; its only method,
 * getCropHints, always returns null.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Host part, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 36 class,
 * which the SDK 35 android-all jar lacks, so any use of WallpaperManager failed under it.
 */
public final class WallpaperDescription {

    /**
     * No crop hints are ever reported, so a caller sees null rather than an empty array.
     */
    public SparseArray<Rect> getCropHints() {
        return null;
    }
}
