/*
 * Shows a long toast for an error or a plain message. Both methods behave the same way and skip a
 * null message, so callers need no null check.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.content.Context;
import android.widget.Toast;

public class Alert {
    public static void showError(Context context, String message) {
        if (message != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }

    public static void show(Context context, String message) {
        if (message != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
