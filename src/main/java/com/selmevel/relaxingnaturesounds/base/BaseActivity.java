/*
 * Abstract base for the app's screens that ties each one to audio playback, billing and ads.
 * onCreate routes volume keys to media, lets the subclass build its UI, then connects a
 * BillingClient; once setup succeeds, and on each later onResume, queryPurchase re-reads
 * subscriptions and one-time purchases and calls the subclass's removeAds or showAds. onStart
 * starts the MediaPlayerService if no reference is held yet and binds to it, and onStop unbinds;
 * the bound service sits in a static field shared by every subclass instance. A headset-plug
 * receiver is registered in onResume and unregistered in onDestroy.
 */
package com.selmevel.relaxingnaturesounds.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.inapp.InAppConfig;
import com.selmevel.relaxingnaturesounds.recievers.NoisyMusicReciever;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener {

    static final String TAG = "BaseActivity";
    /**
     * Set to true by queryPurchase when a matching purchase is found, and read by updateUiInApp.
     */
    boolean mRemoveAds=false;

    private BillingClient mBillingClient;
    /**
     * Static, so the reference outlives single activities; mBindService treats null as "service
     * not started yet".
     */
    private static MediaPlayerService mediaPlayerService;

    NoisyMusicReciever noisyMusicReciever;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        noisyMusicReciever=new NoisyMusicReciever();
        // Runs before the billing client exists, so the subclass's views are in place before any
        // billing result calls showAds or removeAds.
        onCreateUI(savedInstanceState);
        mBillingClient=BillingClient.newBuilder(this).setListener(this).build();
        // The outcome arrives in onBillingSetupFinished.
        mBillingClient.startConnection(this);

    }




    private void enableImersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public abstract void onCreateUI(Bundle savedInstanceState);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Listens for ACTION_HEADSET_PLUG broadcasts while the screen is active.
        registerReceiver(noisyMusicReciever,intentFilter);



        // On the first onResume the client is usually not ready yet, so this returns early and
        // onBillingSetupFinished runs the first real check.
        queryPurchase();

    }


    @Override
    public void onDestroy() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught and logged so onDestroy still finishes.
        try
        {
            unregisterReceiver(noisyMusicReciever);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The connection is ended only when it is ready; otherwise the client is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }


    public abstract void updateUI(String mBackgroundUrl, boolean mBackgroundIsLocal, int status);

    public abstract void updateTimerIfRunning(long finishTimeInSecs, boolean createTimerIfNotNull);

    /**
     * Uses the cached mRemoveAds and runs no billing query, unlike queryPurchase, which also
     * honours BuildConfig.IS_PAID.
     */
    public void updateUiInApp(){
        if (mRemoveAds)
            removeAds();
        else
            showAds();

    }

    public abstract void showAds();

    public abstract void removeAds();

    /**
     * Shows and loads the screen's banner (banner_ad_view). The early return stops a second loadAd
     * when the banner is already showing.
     */
    protected void showBanner() {
        AdView mAdView = findViewById(R.id.banner_ad_view);
        if (mAdView.getVisibility() == View.VISIBLE) {
            return;
        }
        mAdView.setVisibility(View.VISIBLE);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    protected void hideBanner() {
        // GONE rather than INVISIBLE, so the banner gives up its layout space.
        findViewById(R.id.banner_ad_view).setVisibility(View.GONE);
    }


    /**
     * The dialog cannot be cancelled, so the user must press OK. When closeApp is true, OK ends
     * the whole process with System.exit(0).
     */
    void alert(String message,boolean closeApp) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this,R.style.MyAlertDialogTheme));
        bld.setMessage(message);
        bld.setCancelable(false);
        bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(closeApp)
                System.exit(0);
            }
        });
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keeps the connection tied to the screen being
        // visible.
        mBindService();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        // The binder must be MediaPlayerService.LocalBinder; the service is handed this activity
        // when its reference is fetched.
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Keep a reference to the bound player service.
            mediaPlayerService = ((MediaPlayerService.LocalBinder) service).getService(BaseActivity.this);
            Log.d(TAG,"service binded");
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG,"service unbinded");
        }
    };

    private void mBindService() {
        Intent intent = new Intent(this, MediaPlayerService.class);

        try {
            // On API 26 and later the service is started with startForegroundService, which the
            // platform requires to be followed promptly by startForeground in the service.
            if (mediaPlayerService == null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }}
            catch (Exception e){
                e.printStackTrace();
            }

        // Binds whether or not a start was attempted; BIND_NOT_FOREGROUND keeps the binding from
        // raising the service to foreground scheduling priority.
        bindService(intent, mConnection, Service.BIND_NOT_FOREGROUND);
    }

    @Override
    protected void onStop() {
        mUnbindService();
        super.onStop();
    }

    private void mUnbindService() {
            unbindService(mConnection);
    }

    /**
     * Returns null until the first connection has arrived.
     */
    public MediaPlayerService getMediaPlayerService(){
        return mediaPlayerService;
    }


    /**
     * No work is done here, so a new purchase only affects ads at the next queryPurchase, on
     * resume or billing setup.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Only an OK setup triggers the query; any other code leaves the ad state unchanged.
        if (responseCode == BillingClient.BillingResponse.OK) {

            queryPurchase();

        }
    }

    private void queryPurchase() {
        try {
            if (!mBillingClient.isReady()){
                return;
            }
            if (mBillingClient != null) {
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

                Log.d(TAG, "Purchase Result");

                // reset stored purchase flags before re-reading the current purchases
                MyPrefs.getInstance(this).saveMonthlyInApp(false);
                MyPrefs.getInstance(this).saveYearlylyInApp(false);
                MyPrefs.getInstance(this).saveOneTimeInApp(false);



                // Subscription SKUs are matched with exact equals, while the one-time SKU below
                // uses equalsIgnoreCase.
                for (Purchase purchase : purchasesResult.getPurchasesList()) {

                    if (purchase.getSku().equals(InAppConfig.MONTHLY_AD_SKU)) {
                        mRemoveAds =true;
                        MyPrefs.getInstance(this).saveMonthlyInApp(true);

                    } else if (purchase.getSku().equals(InAppConfig.YEARLY_AD_SKU)) {
                        mRemoveAds =true;
                        MyPrefs.getInstance(this).saveYearlylyInApp(true);
                    }
                }

                // One-time products are queried separately because queryPurchases returns a single
                // SKU type per call.
                Purchase.PurchasesResult purchasesResult1 = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                for (Purchase purchase : purchasesResult1.getPurchasesList()) {

                    if (purchase.getSku().equalsIgnoreCase(InAppConfig.ONE_TIME_SKU)) {
                        mRemoveAds =true;
                        MyPrefs.getInstance(this).saveOneTimeInApp(true);
                    }
                }



                // IS_PAID forces ads off whatever the purchases say; in this build it is false.
                if (mRemoveAds ||BuildConfig.IS_PAID ) {
                    removeAds();
                } else {
                    showAds();
                }



            }
        } catch (Exception e) {
            // Any failure in the query is only logged, so the ad state from the last successful
            // run stays in place.
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Nothing reconnects here; while the client is not ready, queryPurchase returns without
     * changing anything.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
