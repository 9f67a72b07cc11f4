/*
 * Product ids passed to the billing client and compared against purchase SKUs. These are static
 * fields that are not final.
 */
package com.selmevel.relaxingnaturesounds.inapp;

public class InAppConfig {

    public static String MONTHLY_AD_SKU = "com.selmevel.omchaunting.monthlysubs";
    public static String YEARLY_AD_SKU = "com.selmevel.omchaunting.yearlysubs";
    public static String ONE_TIME_SKU = "com.selmevel.promo";

}
