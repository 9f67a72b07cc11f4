// Stand-in for Google Play Billing's BillingClient (the 1.x API): a client that answers unpaid.
// Setup finishes OK, there are no products and no purchases, and a purchase flow answers that
// billing is unavailable. Only a test's own call to addTestPurchase adds a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {

    /** Response codes. */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Product types. */
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Test purchases, per application, so each Robolectric test starts with none. */
    private static final Map<Context, List<Purchase>> TEST_PURCHASES = new WeakHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test-only: records an owned purchase of sku (of type skuType, a {@link SkuType}) for the
     * application of context; queryPurchases reports it from then on. No app code calls this.
     */
    public static void addTestPurchase(Context context, String sku, String skuType) {
        synchronized (TEST_PURCHASES) {
            Context application = context.getApplicationContext();
            List<Purchase> purchases = TEST_PURCHASES.get(application);
            if (purchases == null) {
                purchases = new ArrayList<>();
                TEST_PURCHASES.put(application, purchases);
            }
            purchases.add(new Purchase(sku, skuType));
        }
    }

    /** Setup finishes OK on the main thread, like the service connecting. */
    public void startConnection(final BillingClientStateListener listener) {
        connecting = true;
        // Setup always finishes OK here, and onBillingServiceDisconnected is never called; Play
        // Billing's client binds to the Play service first and can report a failure or a later
        // disconnect.
        mainHandler.post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        connecting = false;
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (TEST_PURCHASES) {
            List<Purchase> purchases = TEST_PURCHASES.get(context);
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSkuType().equals(skuType)) {
                        owned.add(purchase);
                    }
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, owned);
    }

    /** No products are offered: the answer is OK with an empty list, on the main thread. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        // params is ignored here, unlike Play Billing, which looks up the listed products.
        final boolean answered = ready;
        mainHandler.post(() -> {
            if (answered) {
                listener.onSkuDetailsResponse(BillingResponse.OK, Collections.<SkuDetails>emptyList());
            } else {
                listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
            }
        });
    }

    /** Billing is unavailable: the listener hears it and the code is returned. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int responseCode = ready ? BillingResponse.BILLING_UNAVAILABLE : BillingResponse.SERVICE_DISCONNECTED;
        // The listener hears at once and no purchase screen opens, unlike Play Billing, which
        // starts the purchase flow over activity.
        listener.onPurchasesUpdated(responseCode, null);
        return responseCode;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here; Play Billing's builder throws
            // IllegalArgumentException.
            return new BillingClient(context, listener);
        }
    }
}
