/*
 * Static helpers shared across the app's screens: clipboard copy, soft-keyboard control, a
 * permission dialog that links to app settings, density buckets, resource lookup by type name,
 * duration and timestamp formatting, screen size, and adaptive banner width. The three timestamp
 * formatters all convert through getMilliSecondsFromTime first. The start page is stored in
 * MyPrefs as one of the *_WALLPAPER ints, and getFragmentForDefault and getStringForDefault
 * translate that int into a fragment and a label.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.selmevel.relaxingnaturesounds.ui.downloads.DownloadsRootFragment;
import com.selmevel.relaxingnaturesounds.ui.favorite.FavoriteRootFragment;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyUtils {
    /**
     * getResource compares its string argument against the name() of these constants.
     */
    public enum RESOURCE_TYPE {
        Drawable,
        Color,
        String,
        Dimen,
        Font
    }
    /**
     * Buckets produced by getDeviceDpi from the display's density factor.
     */
    public enum DPI {
        ldpi,
        mdpi,
        hdpi,
        xhdpi,
        xxhdpi,
        xxxhdpi
    }
    public static final String deviceModel = android.os.Build.MODEL;
    public static final String deviceOSVersion = android.os.Build.VERSION.RELEASE;

    /**
     * Static and shared, so each getDeviceDpi call overwrites the value left by the previous call.
     */
    static DPI dpi;

    /**
     * These values are what MyPrefs stores as the user's first page, and any other value is
     * treated like DEFAULT_WALLPAPER.
     */
    public static final int DEFAULT_WALLPAPER = 0;
    public static final int FAVORITE_WALLPAPER = 1;
    public static final int DOWNLOAD_WALLPAPER = 2;

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("address", text);
        clipboard.setPrimaryClip(clip);
        // After the clip is set, a confirmation is shown through Alert.
        Alert.show(context, "Copied!");
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden for the whole window
        // regardless of which view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public static void showKeyboardFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if hidden and hides it if already shown, so calling
        // this twice undoes the first call.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void adjustLayout(LinearLayout linearLayout) {
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // The height is the full screen height in pixels minus a fixed 110 pixels. Sizes come from
        // system resources rather than from this view's window.
        layoutParams.height = getScreenHeight() - 110;
        layoutParams.width = getScreenWidth();
        linearLayout.setLayoutParams(layoutParams);
    }

    public static void showDialog(final Context context, String message) {
        AlertDialog.Builder dialog;

        // On Lollipop and later the dialog uses the platform Material alert theme; older versions
        // use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        }
        else
            dialog = new AlertDialog.Builder(context);

        // The positive button is labelled Cancel and only dismisses the dialog. The negative
        // button opens this app's details page in system Settings.
        dialog.setTitle("Permission Alert").setMessage(message)
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .setNegativeButton("Open Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(i);
                    }
                })
                .show();
    }

    /**
     * Maps density to a bucket by upper thresholds. Example: density 2.625 is above 2.0 and at
     * most 3.0, so it gives xxhdpi. A null context returns ldpi.
     */
    public static DPI getDeviceDpi(Context context) {
        dpi = DPI.ldpi;
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            if (density <= 0.75f)
                dpi = DPI.ldpi;
            else if (density <= 1.0f)
                dpi = DPI.mdpi;
            else if (density <= 1.5f)
                dpi = DPI.hdpi;
            else if (density <= 2.0f)
                dpi = DPI.xhdpi;
            else if (density <= 3.0f)
                dpi = DPI.xxhdpi;
            else if (density > 3.0f)
                dpi = DPI.xxxhdpi;
        }
        return dpi;
    }

    /**
     * Matches resourceType against enum names. Any name without a branch, such as Dimen or Font,
     * returns null, so callers must cast and null-check the result.
     */
    public static Object getResource(Context context, int resId, String resourceType) {

        Object object = null;

        if (resourceType.equals(RESOURCE_TYPE.Drawable.name()))
            object = context.getResources().getDrawable(resId);
        else if (resourceType.equals(RESOURCE_TYPE.Color.name()))
            object = context.getResources().getColor(resId);
        else if (resourceType.equals(RESOURCE_TYPE.String.name()))
            object = context.getResources().getString(resId);
        return object;
    }

    public static String getFormattedSmallDateFromTimestamp(String timestamp) {
        // The month name and pattern follow the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMilliSecondsFromTime(timestamp));
        return dateFormat.format(cal.getTime());
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, dropping zero parts. Examples: 45
     * gives "45 Sec", 120 gives "02 Min", 3660 gives "01 Hours, 01 Min", 3725 gives "01 Hours, 02
     * Min, 05 Sec", and 90000 gives "1 days 01:00:00". The long is narrowed to int first.
     */
    public static String secToTimeForDetailsScreen(long sec) {
        int seconds = (int) sec;
        try {
            int second = seconds % 60;
            int minute = seconds / 60;
            if (seconds > 59) {
                if (minute >= 60) {
                    int hour = minute / 60;
                    minute %= 60;
                    if (hour >= 24) {
                        return String.format("%d days %02d:%02d:%02d", hour /24, hour %24, minute, second);
                    }

                    if (second == 0 && minute != 0) {
                        return String.format("%02d Hours, %02d Min", hour, minute);
                    } else if (minute == 0) {
                        return String.format("%02d Hours", hour);
                    }
                    return String.format("%02d Hours, %02d Min, %02d Sec", hour, minute, second);
                }
                if (second == 0) {
                    return String.format("%02d Min", minute);
                }
                return String.format("%02d Min, %02d Sec", minute, second);
            }
            return String.format("%02d Sec", second);
        } catch (Exception e) {
            return String.valueOf(sec);
        }
    }

    /**
     * Compact clock-style variant in which %2d pads with spaces rather than zeros, and only
     * seconds below 10 get a literal 0. Examples: 125 gives " 2:05", 3725 gives " 1: 2:05", and
     * 3600 gives " 1 Hours".
     */
    public static String secToTimeForHomeScreen(long sec) {
        try {
            int seconds = (int) sec;
            int second = seconds % 60;
            int minute = seconds / 60;
            if (seconds > 59) {
                if (minute >= 60) {
                    int hour = minute / 60;
                    minute %= 60;
                    if (hour >= 24) {
                        return String.format("%d days %02d:%02d:%02d", hour /24, hour %24, minute, second);
                    }

                    if (second == 0 && minute != 0) {
                        return String.format("%2d:%2d", hour, minute);
                    } else if (minute == 0) {
                        return String.format("%2d Hours", hour);
                    } else if (second < 10) {
                        return String.format("%2d:%2d:0%d", hour, minute, second);
                    }
                    return String.format("%2d:%2d:%2d", hour, minute, second);
                }
                if (second == 0) {
                    return String.format("%2d Min", minute);
                } else if (second < 10) {
                    return String.format("%2d:0%d", minute, second);
                }
                return String.format("%2d:%2d", minute, second);
            }
            return String.format("%2d Sec", second);
        } catch (Exception e) {
            return String.valueOf(sec);
        }
    }

    public static String getFormattedDateFromTimestamp(String timestamp) {
        // Takes the same path as getFormattedSmallDateFromTimestamp, with the year appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d , yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMilliSecondsFromTime(timestamp));
        return dateFormat.format(cal.getTime());
    }
    public static String getFormattedTimeFromTimestamp(String timestamp) {
        // Gives a 12-hour clock time with an AM/PM marker in the default locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getMilliSecondsFromTime(timestamp));
        return timeFormat.format(cal.getTime());
    }

    /**
     * Accepts "yyyy-MM-dd HH:mm:ss", with an optional ISO "T" separator replaced by a space. It
     * parses in the default zone and then adds that zone's current UTC offset. On a parse failure
     * it returns 0, so the formatters above then render the epoch.
     */
    public static long getMilliSecondsFromTime(String createOn) {

        createOn = createOn.replace("T", " ");
        Date date;
        Date then;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        try {
            date = dateFormat.parse(createOn);
            then = new Date();
            return date.getTime() + TimeZone.getDefault().getOffset(then.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getScreenWidth() {
        // The whole display's metrics come from the system Resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static Fragment getFragmentForDefault(Context context) {
        // The stored int selects the page: DOWNLOAD_WALLPAPER gives downloads, FAVORITE_WALLPAPER
        // gives favourites, and anything else gives the home screen.
        int defaultWallpaper = MyPrefs.getInstance(context).getFirstPageForUser();

        if (defaultWallpaper == DOWNLOAD_WALLPAPER)
            return new DownloadsRootFragment();
        else if (defaultWallpaper == FAVORITE_WALLPAPER)
            return new FavoriteRootFragment();
        return new HomeSoundFragment();
    }

    public static String getStringForDefault(Context context) {
        // Returns the label for the same mapping as getFragmentForDefault, so both must change
        // together.
        int defaultWallpaper = MyPrefs.getInstance(context).getFirstPageForUser();
        if (defaultWallpaper == DOWNLOAD_WALLPAPER)
            return "Download";
        else if (defaultWallpaper == FAVORITE_WALLPAPER)
            return "Favorite";
        return "Home";
    }

    /**
     * Converts the display width from pixels to dp and asks the ads SDK for an anchored adaptive
     * banner of that width. Example: 1080 px at density 2.625 gives 411 dp.
     */
    public static AdSize deviceWidth(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Performs the same pixel-to-dp width calculation as deviceWidth, returning the dp value
     * instead of an AdSize.
     */
    public static int deviceDensity(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        return (int) (adWidthPixels / density);
    }

}
