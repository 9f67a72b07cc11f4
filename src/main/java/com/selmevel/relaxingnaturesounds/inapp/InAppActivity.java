/*
 * Subscription screen that sells a monthly and a yearly subscription plus a one-time purchase
 * through the Play Billing client. onCreate binds views, loads label strings and starts the
 * billing connection. onBillingSetupFinished then queries product details, and
 * onSkuDetailsResponse shows the one-time price and calls querySubscription. querySubscription
 * reads owned purchases and rewrites the plan labels. The click handlers later read those labels
 * back to decide between a new purchase, an upgrade or a downgrade. Purchase results arrive in
 * onPurchasesUpdated, which saves ownership flags in MyPrefs and hides the banner.
 */
package com.selmevel.relaxingnaturesounds.inapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.base.BaseActivity;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;

import java.util.ArrayList;
import java.util.List;

public class InAppActivity extends BaseActivity implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, View.OnClickListener {

    /**
     * Created in the constructor and used only to check connectivity before the one-time price is
     * shown.
     */
    public DownloadUtils mUtils;
    @BindView(R.id.frame_inapp_back)
    FrameLayout frame_inapp_back;
    @BindView(R.id.txvPremiumAvailed)
    TextView txvPremiumAvailed;

    @BindView(R.id.txvInAppAmount)
    TextView txvInAppAmount;
    @BindView(R.id.btnContinue)
    ConstraintLayout btnContinue;
    @BindView(R.id.txvContinue)
    TextView txvContinue;
    @BindView(R.id.txt_inapp_monthly)
    TextView txt_inapp_monthly;
    @BindView(R.id.txt_inapp_yearly)
    TextView txt_inapp_yearly;
    /**
     * Loaded once in getStrings; they are used both as the text displayed on the plan labels and
     * as state markers that the click handlers compare against.
     */
    String strOneTimeOfferAvailed;
    String strGoldAvailed;
    String strPremiumAvailed;
    String strUpgradePremium;
    String strDownGradeGOld;

    /**
     * Created in onCreate and cleared in onDestroy; querySubscription returns early when it is
     * null.
     */
    private BillingClient mBillingClient;

    public InAppActivity() {
        mUtils = new DownloadUtils(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_subscription);
        Log.d("InApp Activity", "Creating IAB helper.");
        ButterKnife.bind(this);

        bindingViews();

        getStrings();

        addListeners();

        // The banner is shown only when MyPrefs does not yet report an in-app purchase.
        if (!MyPrefs.getInstance(this).checkInappStatus()) {
            showAds();
        }

        // The activity is its own purchase and connection listener, so the connection result
        // arrives in onBillingSetupFinished and purchase results in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(this);

    }

    @Override
    public void onCreateUI(Bundle savedInstanceState) {

    }

    /**
     * Looks up again the views ButterKnife already bound; the monthly and yearly labels are left
     * to ButterKnife alone.
     */
    private void bindingViews() {

        frame_inapp_back = (FrameLayout) findViewById(R.id.frame_inapp_back);

        txvPremiumAvailed = (TextView) findViewById(R.id.txvPremiumAvailed);

        btnContinue = (ConstraintLayout) findViewById(R.id.btnContinue);

        txvInAppAmount = (TextView) findViewById(R.id.txvInAppAmount);

        txvContinue = (TextView) findViewById(R.id.txvContinue);

    }

    private void getStrings() {
        strOneTimeOfferAvailed = getString(R.string.str_one_time_availed);
        strGoldAvailed = getString(R.string.str_gold_availed);
        strPremiumAvailed = getString(R.string.str_premium_availed);
        strUpgradePremium = getString(R.string.str_upgrade_premium);
        strDownGradeGOld = getString(R.string.str_downgrade_gold);
    }

    private void addListeners() {
        btnContinue.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        // The connection is only ended and the field nulled when the client is ready; otherwise
        // the client is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        super.onDestroy();
    }

    /**
     * The action depends on the label text that querySubscription wrote: the gold-availed text
     * only shows a toast; the downgrade text runs a SUBS flow that replaces the yearly SKU with
     * the monthly one via setOldSku; any other text starts a fresh monthly subscription.
     */
    public void monthlySubClicked(View view) {

        if (txt_inapp_monthly.getText().toString().equalsIgnoreCase(strGoldAvailed))
            Toast.makeText(this, "Membership Already Availed.", Toast.LENGTH_LONG).show();
        else if (txt_inapp_monthly.getText().toString().equalsIgnoreCase(strDownGradeGOld)) // downgrade ,  Premium to Gold
        {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setOldSku(InAppConfig.YEARLY_AD_SKU).setSku(InAppConfig.MONTHLY_AD_SKU).setType(BillingClient.SkuType.SUBS).build();
            mBillingClient.launchBillingFlow(InAppActivity.this, flowParams);
        } else {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(InAppConfig.MONTHLY_AD_SKU).setType(BillingClient.SkuType.SUBS).build();
            mBillingClient.launchBillingFlow(InAppActivity.this, flowParams);
        }
    }

    /**
     * If querySubscription marked the monthly plan as owned, the label reads the upgrade text and
     * the flow replaces monthly with yearly; otherwise it starts a fresh yearly subscription.
     */
    public void yearlySubClicked(View view) {

        if (txt_inapp_yearly.getText().toString().equalsIgnoreCase(strUpgradePremium)) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setOldSku(InAppConfig.MONTHLY_AD_SKU).setSku(InAppConfig.YEARLY_AD_SKU).setType(BillingClient.SkuType.SUBS).build();
            mBillingClient.launchBillingFlow(InAppActivity.this, flowParams);
        } else {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(InAppConfig.YEARLY_AD_SKU).setType(BillingClient.SkuType.SUBS).build();
            mBillingClient.launchBillingFlow(InAppActivity.this, flowParams);
        }
    }

    public void onBackClicked(View view) {
        finish();
    }


    @Override
    public void showAds() {
        showBanner();
    }

    @Override
    public void removeAds() {
        hideBanner();
    }

    /* Called when the purchases have updated.
     * Successful and already-owned purchases are stored in the preferences;
     * other response codes only show a message.
     * @param responseCode The response code for the purchase.
     * @param purchases    Contains the list of the updated purchases.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        // For example, OK with one purchase of YEARLY_AD_SKU refreshes the labels, sets the yearly
        // flag in MyPrefs and hides the banner; any code not handled below produces no message at
        // all.
        Log.d("Purchase", responseCode + "");
        if (responseCode == BillingClient.BillingResponse.OK) {
            Toast.makeText(this, "Congratulation you are subscribed successfully, Now you can enjoy All Features", Toast.LENGTH_LONG).show();
            if (purchases != null) {
                for (final Purchase purchase : purchases) {
                    // Runs once per purchase in the list, so the labels are re-read from the
                    // billing cache after each update.
                    querySubscription();
                    setupSuccessfullyPurcased(purchase);
                }
            }


        } else if (responseCode == 4) {
            // Codes 4 and 3 are compared as raw integers, and each only shows its own message.
            Toast.makeText(this, "Sorry We are not offering this service", Toast.LENGTH_LONG).show();
        } else if (responseCode == 3) {
            Toast.makeText(this, "Sorry We are not offering service in your area.", Toast.LENGTH_LONG).show();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Toast.makeText(this, "You already Owned this item", Toast.LENGTH_LONG).show();
            // An already-owned item is stored locally as well, so the flags are restored even if
            // they were lost.
            if (purchases != null) {
                for (final Purchase purchase : purchases) {
                    setupSuccessfullyPurcased(purchase);
                }
            }

        }
    }


    /**
     * Maps the SKU to one MyPrefs flag; an unrecognised SKU sets no flag, but the banner is still
     * hidden.
     */
    private void setupSuccessfullyPurcased(Purchase purchase) {
        if (purchase.getSku().equals(InAppConfig.MONTHLY_AD_SKU))
            MyPrefs.getInstance(this).saveMonthlyInApp(true);
        else if (purchase.getSku().equals(InAppConfig.YEARLY_AD_SKU))
            MyPrefs.getInstance(this).saveYearlylyInApp(true);
        else if (purchase.getSku().equals(InAppConfig.ONE_TIME_SKU))
            MyPrefs.getInstance(this).saveOneTimeInApp(true);
        findViewById(R.id.banner_ad_view).setVisibility(View.GONE);

    }


    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Product queries only start after a successful connection; any other code leaves the
        // screen without prices or labels.
        if (responseCode == BillingClient.BillingResponse.OK) {
            List<String> skuList1 = new ArrayList<>();
            skuList1.add(InAppConfig.MONTHLY_AD_SKU);
            skuList1.add(InAppConfig.YEARLY_AD_SKU);
            skuList1.add(InAppConfig.ONE_TIME_SKU);
            // One builder carrying all three SKUs is used twice, first as SUBS and then as INAPP,
            // so onSkuDetailsResponse is called twice, once per type.
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList1).setType(BillingClient.SkuType.SUBS);
            mBillingClient.querySkuDetailsAsync(params.build(), this);
            params.setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(), this);
        }
    }

    @Override
    public void updateTimerIfRunning(long currentPosition, boolean isPlay) {

    }

    @Override
    public void updateUI(String imageUrl, boolean isPlay, int position) {

    }

    @Override
    public void onBillingServiceDisconnected() {

    }


    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // Only the one-time product sets a visible price; subscription details are only
            // logged.
            for (SkuDetails skuDetails : skuDetailsList) {
                Log.d("SKY", skuDetails.getPrice());
                if (skuDetails.getSku().equalsIgnoreCase(InAppConfig.ONE_TIME_SKU)) {
                    // With no connection the price text keeps its layout default.
                    if (mUtils.isInternetAvailable()) {
                        txvInAppAmount.setText(String.format(skuDetails.getPrice()));
                    }
                }
            }
            // Runs after each successful details response, so the labels are refreshed twice
            // during startup.
            querySubscription();

        }

    }


    public void querySubscription() {
        // Returns early once onDestroy has cleared the client.
        if (mBillingClient == null) return;
        Purchase.PurchasesResult result;
        if (mBillingClient != null) {
            result = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> mPurchases = result.getPurchasesList();
            // If both subscriptions are owned, the purchase processed last decides the final pair
            // of labels, because each branch rewrites both labels.
            for (Purchase purchase : mPurchases) {
                if (purchase.getSku().equalsIgnoreCase(InAppConfig.MONTHLY_AD_SKU)) {
                    txt_inapp_monthly.setText(strGoldAvailed);
                    // Clears any click handler on the owned plan's label, so it no longer starts a
                    // flow.
                    txt_inapp_monthly.setOnClickListener(null);
                    txt_inapp_yearly.setText(strUpgradePremium);
                } else if (purchase.getSku().equalsIgnoreCase(InAppConfig.YEARLY_AD_SKU)) {
                    txt_inapp_yearly.setText(strPremiumAvailed);
                    txt_inapp_monthly.setText(strDownGradeGOld);
                    txt_inapp_yearly.setOnClickListener(null);
                }
            }
            // Owning the one-time SKU replaces the offer text and hides both the continue text and
            // the price.
            result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> mOneTimePurchase = result.getPurchasesList();
            for (Purchase purchase : mOneTimePurchase) {
                if (purchase.getSku().equalsIgnoreCase(InAppConfig.ONE_TIME_SKU)) {
                    txvPremiumAvailed.setText(strOneTimeOfferAvailed);
                    txvContinue.setVisibility(View.GONE);
                    txvInAppAmount.setVisibility(View.GONE);
                }
            }
        }
    }

    //    one time purchase
    public void oneTimeSubClicked(View view) {
        // Starts an INAPP flow for the one-time SKU; the result arrives in onPurchasesUpdated.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(InAppConfig.ONE_TIME_SKU).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.launchBillingFlow(InAppActivity.this, flowParams);
    }

    @Override
    public void onClick(View v) {
        // Only btnContinue is handled; other views that use this listener are ignored.
        switch (v.getId()) {
            case R.id.btnContinue:
                oneTimeSubClicked(v);
                break;
            default:
        }

    }


}
