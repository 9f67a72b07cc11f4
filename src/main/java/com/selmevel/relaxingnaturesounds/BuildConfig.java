package com.selmevel.relaxingnaturesounds;

public final class BuildConfig {

    public final static String FLAVOR = "omchaunting";
    public final static String MAIN_ACTION = "com.selmevel.omchaunting.action.main";
    public final static String PLAY_ACTION = "com.selmevel.omchaunting.action.play";
    public final static String PAUSE_ACTION = "com.selmevel.omchaunting.action.pause";
    public final static String PAUSE_ACTION_NOISY = "com.selmevel.omchaunting.action.pause.noisy";
    public final static String STOP_ACTION = "com.selmevel.omchaunting.action.stop";


    public static final String DATABASE_NAME = "OmChaunting";

    public static final String APP_ID="YOUR_ADMOB_APP_ID";

    // sku
    public static final String YEARLY_AD_SKU="com.selmevel.omchaunting.yearlysubs";
    public static final String MONTHLY_AD_SKU="com.selmevel.omchaunting.monthlysubs";
    public static final String ONE_TIME_SKU="com.selmevel.promo";


    public static final Boolean NO_MUSIC = true;
    public static final Boolean SHOW_DOWNLOADABLE_MUSIC = NO_MUSIC;
    public static final Boolean IS_PAID = false;


    // mint
    public static final String MINT_APP_ID="YOUR_MINT_APP_ID";

    public static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    public static final int ENCRYPTION_KEY_LENGTH = 256;
    public static final String ENCRYPTION_TYPE = "aes";
    public static final String ENCRYPTION_CIPHER_MODE = "ecb";
    public static final int ENCRYPTION_PADDING_SCHEME = 0;

    // firebase
    public static final String FIREBASE_PACKAGE_NAME = "com.selmevel.omchaunting";


    public static final String APPLICATION_ID = "com.selmevel.omchaunting";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final int VERSION_CODE = 105;
    public static final String VERSION_NAME = "12.0";
}
