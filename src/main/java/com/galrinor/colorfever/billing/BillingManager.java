/*
 * Every public request goes through executeServiceRequest, which runs it at once while
 * mIsServiceConnected is true and otherwise starts a connection that runs it on success. Results
 * reach the one BillingUpdatesListener through three paths: setup finished, consume finished, and
 * onPurchasesUpdated. That last path carries both the store's own purchase callbacks and the
 * combined lists that queryPurchases builds. The connection listener alone sets and clears the
 * flag, so the class holds no other state between calls.
 */
package com.galrinor.colorfever.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.renvovia.log.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store through its BillingClient and reports every result to one
 * BillingUpdatesListener. A request made while the service is disconnected reconnects first and
 * runs once connected.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    private final BillingClient mBillingClient;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * True only after a setup that answered OK, and false again after a disconnect;
     * executeServiceRequest reads it to choose between running a request now and reconnecting
     * first.
     */
    private boolean mIsServiceConnected;

    /**
     * Connects at once. When connected, onBillingClientSetupFinished is called, and then the owned
     * in-app products and subscriptions arrive through onPurchasesUpdated.
     */
    public BillingManager(Context context, BillingUpdatesListener updatesListener) {
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(context).setListener(this).build();
        // The connection is started here, so setup-finished is reported before the first purchase
        // query, and both wait until setup answers OK.
        startServiceConnection(() -> {
            mBillingUpdatesListener.onBillingClientSetupFinished();
            queryPurchases();
        });
    }

    @Override
    public void onPurchasesUpdated(@BillingResponse int responseCode, List<Purchase> purchases) {
        XLog.i(TAG, "onPurchasesUpdated responseCode :" + responseCode);
        // Purchase-flow results from the store arrive here, and queryPurchases also calls this
        // method directly, so the listener gets both kinds of result through one callback.
        mBillingUpdatesListener.onPurchasesUpdated(responseCode, purchases);
    }

    /**
     * skuType is BillingClient.SkuType.INAPP or SUBS. The outcome comes through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(final Activity activity, final String sku, final String skuType) {
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build();
            mBillingClient.launchBillingFlow(activity, params);
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(() -> mBillingClient.consumeAsync(purchaseToken,
                (responseCode, token) -> mBillingUpdatesListener.onConsumeFinished(token, responseCode)));
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    /**
     * Reports the owned in-app products and subscriptions together. A failed in-app query reports
     * its code with no purchases; a failed subscription query leaves the subscriptions out.
     */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            Purchase.PurchasesResult inApp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (inApp.getResponseCode() != BillingResponse.OK) {
                // A failed in-app query reports its code with null as the list, so the listener
                // must accept a null list.
                onPurchasesUpdated(inApp.getResponseCode(), null);
                return;
            }
            // A new list is built so the subscription purchases can be appended to the in-app
            // ones.
            List<Purchase> purchases = new ArrayList<>(inApp.getPurchasesList());
            Purchase.PurchasesResult subs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (subs.getResponseCode() == BillingResponse.OK) {
                purchases.addAll(subs.getPurchasesList());
            } else {
                XLog.e(TAG, "queryPurchases subs responseCode :" + subs.getResponseCode());
            }
            // OK is reported even when the subscription query failed, because the in-app list
            // alone is still valid.
            onPurchasesUpdated(BillingResponse.OK, purchases);
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingResponse int responseCode) {
                XLog.i(TAG, "onBillingSetupFinished responseCode :" + responseCode);
                // Any other code leaves the flag false and drops executeOnSuccess, so that request
                // does not run at all.
                if (responseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; the next request made through executeServiceRequest
                // reconnects.
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // Each request made while disconnected starts its own connection and runs only if that
            // setup answers OK.
            startServiceConnection(runnable);
        }
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, @BillingResponse int result);

        void onPurchasesUpdated(@BillingResponse int responseCode, List<Purchase> purchases);
    }
}
