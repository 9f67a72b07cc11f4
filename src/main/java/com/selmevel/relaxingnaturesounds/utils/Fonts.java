/*
 * Caches three typefaces from the assets fonts folder, creating each on first request and reusing
 * it afterwards. The single instance keeps the context from its first getInstance call. Later
 * calls ignore their argument, so asset loading always goes through that first context.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
    private static Fonts fonts;
    Context context;
    private Typeface LightFont, RomanFont,ThinFont;

    private Fonts(Context context) {
        this.context = context;
    }

    public static Fonts getInstance(Context context) {
        if (fonts == null)
            fonts = new Fonts(context);
        return fonts;

    }

    public Typeface getLightFont() {
        if(LightFont==null)
            LightFont=Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeueCyr-Light.otf");
        return LightFont;
    }

    public Typeface getRomanFont() {
        if(RomanFont==null)
            RomanFont=Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeueCyr-Roman.otf");
        return RomanFont;
    }
    public Typeface getThinFont() {
        if(ThinFont==null)
            ThinFont=Typeface.createFromAsset(context.getAssets(),"fonts/HelveticaNeueCyr-Thin.otf");
        return ThinFont;
    }

}
