/*
 * Resolves drawable and string resources in the app's own package from their resource names,
 * through the Context given at construction.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * A utility class that looks up drawable and string resources by name
 */

public class ResUtils {

    Context context;

    public ResUtils(Context context) {
        this.context = context;
    }

    public int getDrawableId(String name) {
        // getIdentifier returns 0 when no resource with that name and type exists.
        return context.getResources().getIdentifier(name, Constants.RESOURCE_CONSTANTS.RES_DRAWABLE, context.getPackageName());
    }

    public int getStringId(String name) {
        return context.getResources().getIdentifier(name, Constants.RESOURCE_CONSTANTS.RES_STRING, context.getPackageName());
    }

    public Drawable getDrawable(String name) {
        int drawableId = getDrawableId(name);
        // From API 21 the overload that takes a Theme is used, with null meaning no theme; older
        // versions only have the one-argument form. An unknown name gives id 0, which makes the
        // lookup throw Resources.NotFoundException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return context.getResources().getDrawable(drawableId, null);
        else return context.getResources().getDrawable(drawableId);
    }

    public String getString(String name) {
        int stringId = getStringId(name);
        // An unknown name resolves to 0 here too, and getString then throws
        // Resources.NotFoundException.
        return context.getResources().getString(stringId);
    }
}
