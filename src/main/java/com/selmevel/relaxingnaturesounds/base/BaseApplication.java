/*
 * On process start, turns on Splunk Mint crash reporting with network monitoring off, installs
 * MultiDex, initialises Mobile Ads with the configured app id, and creates the in-memory list that
 * unlockSku adds to.
 */
package com.selmevel.relaxingnaturesounds.base;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseUser;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends MultiDexApplication {
    FirebaseUser user;



    public void onCreate() {
        super.onCreate();

        setupSplunkMint();

        MultiDex.install(this);

        MobileAds.initialize(this,
                BuildConfig.APP_ID);
        allUnlockedSkus=new ArrayList<>();


    }

    private void setupSplunkMint(){
        Mint.disableNetworkMonitoring();
        Mint.initAndStartSession(this, BuildConfig.MINT_APP_ID);
    }

    List<String> allUnlockedSkus;

    public void unlockSku(String sku){
        // Before onCreate has created the list, SKUs are silently dropped.
        if (allUnlockedSkus!=null){
            allUnlockedSkus.add(sku);
        }
    }


}
