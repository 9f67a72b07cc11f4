/*
 * Holds app-wide constants: server route fragments and endpoint names, integer codes that separate
 * online from offline sounds and music and mark ad slots, loader IDs, bundle and intent keys,
 * audio format names, notification action strings, and resource names looked up at runtime. The
 * static final primitives and strings are compile-time constants, so they are inlined into
 * callers, and changing one requires rebuilding every user.
 */
package com.selmevel.relaxingnaturesounds.utils;

public class Constants {
    public static final String ROUTE_ADMIN = "admin/";
    public static final String ROUTE_WALLPAPER = "wallpaper/";
    public static final String ROUTE_MUSIC = "music/";
    public static final String CUSTOMER_BASE_URL = "customer/";
    public static final String TOPIC = "com.selmevel.omchaunting";

    /**
     * Item codes 1 to 4 and the ad codes 5, 6, 7 and 99 are all distinct, so a single int can tell
     * item kinds apart. Offline sound is 2 and online music is 3, so the values do not follow the
     * declaration order.
     */
    public static final int ONLINE_SOUND = 1;
    public static final int ONLINE_MUSIC = 3;
    public static final int OFFLINE_SOUND = 2;
    public static final int OFFLINE_MUSIC = 4;
    public static final String EXIT_APP = "exitApp";
    public static final String BASE_URL = "https://api.example/";
    public static final String STAGING_BASE_URL = "https://test-api.example/";

    public static final String POST_INCREMENT_MUSIC = "incrementMusicDownloads";
    public static final String POST_INCREMENT_WALLPAPER = "incrementWallpapersDownloads";
    public static final String POST_FEEDBACK = "addFeedback";


    public static final String CATEGORY_COLLECTION = "Categories";
    public static final String WALLPAPER_COLLECTION = "Wallpapers";
    public static final int AD = 99;
    public static final int SOUND_AD = 6;
    public static final int MUSIC_AD = 5;
    public static final int FACEBOOK_NATIVE = 7;
    public static final String KEY_CATEGORY = "category";

    /**
     * Together with KEY_LOADER_DOWNLOADS_ROOT and KEY_LOADER_FAVORITES_ROOT below, these loader
     * IDs run from 1 to 4 with no repeats.
     */
    public static final int KEY_LOADER_OFFLINE_SOUND = 1;
    public static final int KEY_LOADER_OFFLINE_MUSIC = 2;

    public static final String KEY_RATE_US = "rateUs";
    public static final String INTENT_EXIT_APP = "intentExitApp";
    public static final long DEFAULT_TIME = 180;
    public static final String KEY_SELECTION = "selection";
    public static final String KEY_SELECTION_ARGS = "selectionArgs";
    public static final String MP3_AUDIO_FORMAT = "mp3";
    public static final String OGG_AUDIO_FORMAT = "ogg";
    public static final String M4A_AUDIO_FORMAT = "m4a";
    /**
     * AUDIO_FORMAT includes the leading dot, unlike the three bare format names above, so it can
     * be appended to a file name directly.
     */
    public static final String AUDIO_FORMAT = ".ogg";
    public static final String HOME_CATEGORY_ID = "Home";
    public static final String MUSIC_CATEGORY_NAME = "Music";
    public static final int KEY_LOADER_DOWNLOADS_ROOT = 3;
    public static final int KEY_LOADER_FAVORITES_ROOT = 4;
    public static final int UPDATE_APP_REQUEST_CODE = 530;
    public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
    public static final int AUDIO_DOWNLOAD_LIMIT = 4;

    /**
     * As interface fields, these action strings are implicitly public, static and final.
     */
    public interface ACTION {
        String MAIN_ACTION = "com.selmevel.omchaunting.action.main";
        String PLAY_ACTION = "com.selmevel.omchaunting.action.play";
        String PAUSE_ACTION_NOISY = "com.selmevel.omchaunting.action.pause.noisy";
        String PAUSE_ACTION = "com.selmevel.omchaunting.action.pause";
        String STOP_ACTION = "com.selmevel.omchaunting.action.stop";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    /**
     * Names of resource types and entries, given as strings. Unlike the other constants, these
     * fields are not final, so any code can reassign them at runtime.
     */
    public static class RESOURCE_CONSTANTS {

        public static String RES_STRING = "string", RES_DRAWABLE = "drawable";
        public static String DRAWABLE_PAUSE = "notification_pause_icon";
        public static String DRAWABLE_PLAY = "notification_play_icon";
        public static String DRAWABLE_STOP = "notification_stop_icon";
        public static String DRAWABLE_LAUNCHER_FOREGROUND = "ic_launcher_foreground";
        public static String DRAWABLE_MUSIC = "img_music";
        public static String STRING_APP_NAME = "app_name";
    }
}
