/*
 * Wraps the billing manager as one app-wide object that tracks owned purchases, caches product
 * details and relays billing events to registered listeners. After init creates the billing
 * manager, the setup callback queries details for the in-app and subscription lists, filling the
 * sku-to-details map used for prices. Purchase reports flow through onPurchasesUpdated: consumable
 * in-app items are applied to the game and consumed, while remove-ads and subscriptions are kept
 * in a token-keyed map that the ownership checks scan. The same path grants at most one
 * subscription reward per hour, then every listener hears the response code.
 */
package com.galrinor.colorfever.purchase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galrinor.colorfever.XApp;
import com.galrinor.colorfever.billing.BillingManager;
import com.galrinor.colorfever.billing.BillingProvider;
import com.galrinor.colorfever.config.GamePurchaseConfig;
import com.galrinor.colorfever.util.ColorGameManager;
import com.galrinor.colorfever.util.TimeUtils;
import com.renvovia.log.XLog;
import com.renvovia.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseManager implements BillingManager.BillingUpdatesListener, BillingProvider {
    private final static String PURCHASE_TAG = "PurchaseManager";
    private static PurchaseManager instance;
    private BillingManager mBillingManager;
    /**
     * In-app product ids; every one except remove-ads is treated as consumable in handlePurchase,
     * and a sku listed here makes purchaseForSku use the in-app type.
     */
    private List<String> skuList = new ArrayList<>();
    /**
     * Subscription product ids; a sku listed here decides isSubsBought, the subscription reward
     * and the subscription purchase type.
     */
    private List<String> subsSkuList = new ArrayList<>();
    /**
     * Purchases kept rather than consumed, keyed by purchase token so a token reported again is
     * handled once; the ownership and count methods scan its values by sku.
     */
    private Map<String, Purchase> mPurchaseMap = new HashMap<>();
    /**
     * Product details by sku, filled by both detail queries; the first details stored for a sku
     * are kept and later ones ignored.
     */
    private Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private List<OnPurchaseUpdatesListener> onPurchaseUpdatesListeners = new ArrayList<>();

    private PurchaseManager() {
        skuList.add("com.galrinor.colorfever.paintspack");
        skuList.add("com.galrinor.colorfever.creativitypack");
        skuList.add("com.galrinor.colorfever.artisticpack");
        skuList.add("com.galrinor.colorfever.feverpack");
        skuList.add("com.galrinor.colorfever.geniuspack");

        skuList.add("com.galrinor.colorfever.tinycoinpack");
        skuList.add("com.galrinor.colorfever.smallcoinpack");
        skuList.add("com.galrinor.colorfever.mediumcoinpack");
        skuList.add("com.galrinor.colorfever.largecoinpack");
        skuList.add("com.galrinor.colorfever.hugecoinpack");
        skuList.add("com.galrinor.colorfever.giantcoinpack");

        skuList.add("com.galrinor.colorfever.removeads");

        subsSkuList.add("com.galrinor.colorfever.sub.premium.standard.1week");
        subsSkuList.add("com.galrinor.colorfever.sub.premium.standard.1month");
        subsSkuList.add("com.galrinor.colorfever.sub.premium.standard.1year");
    }


    public static PurchaseManager getInstance() {
        if (instance == null) { //如果实例还不存在
            synchronized (PurchaseManager.class) { //上锁
                if (instance == null) { //再次检测实例是否存在
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * A token already stored is ignored. A consumable in-app sku has its game config applied and
     * is consumed but never stored, so ownership checks never see it; remove-ads, subscription
     * skus and any unlisted sku are stored. Example: tinycoinpack is applied and consumed,
     * removeads is stored.
     */
    private void handlePurchase(Purchase purchase) {
        XLog.i(PURCHASE_TAG, "handlePurchase purchase OrderId :" + purchase.getOrderId() + ", Token :" + purchase.getPurchaseToken() + ", Sku :" + purchase.getSku());
        if (!mPurchaseMap.containsKey(purchase.getPurchaseToken())) {
            if (skuList.contains(purchase.getSku()) && !"com.galrinor.colorfever.removeads".equals(purchase.getSku())) {
                handlePurchaseGameConfig(GamePurchaseConfig.of(purchase.getSku()));
                mBillingManager.consumeAsync(purchase.getPurchaseToken());
            } else {
                mPurchaseMap.put(purchase.getPurchaseToken(), purchase);
            }
        }

    }

    /**
     * A null config is skipped silently, while handlePurchase still consumes the purchase.
     */
    private void handlePurchaseGameConfig(GamePurchaseConfig purchaseConfig) {
        if (purchaseConfig == null) {
            return;
        }
        XLog.i(PURCHASE_TAG, "handlePurchaseGameConfig :" + purchaseConfig.toString());
        ColorGameManager.getInstance().handleGameConfig(purchaseConfig);
    }

    /**
     * Reports whether the service is connected at the moment of notifying; synchronized like add
     * and remove, so no other thread changes the list during the loop.
     */
    private synchronized void notifyOnPurchaseSetupFinshed() {
        for (OnPurchaseUpdatesListener l : onPurchaseUpdatesListeners) {
            l.onPurchaseSetupFinshed(mBillingManager.isServiceConnected());
        }
    }

    private synchronized void notifyonPurchasesUpdated(int responseCode) {
        for (OnPurchaseUpdatesListener l : onPurchaseUpdatesListeners) {
            l.onPurchasesUpdated(responseCode);
        }
    }

    @Override
    public synchronized void addOnPurchaseUpdatesListener(OnPurchaseUpdatesListener listener) {
        // Null and already registered listeners are ignored, so each listener is notified once per
        // event.
        if (listener != null && !onPurchaseUpdatesListeners.contains(listener)) {
            onPurchaseUpdatesListeners.add(listener);
        }
    }

    /**
     * Returns an empty string for an empty sku, a sku whose details have not been stored yet, or a
     * null entry, so callers show a blank price until the detail queries fill the map.
     */
    public String getPriceBySku(String sku) {
        if (TextUtils.isEmpty(sku) || !mSkuMap.containsKey(sku)) {
            return "";
        }
        SkuDetails details = mSkuMap.get(sku);
        return details != null ? details.getPrice() : "";
    }

    @Override
    public void init(Context context) {
        XLog.d(PURCHASE_TAG, "init BillingManager");
        // Must run before any method that uses mBillingManager; until then isServiceConnected,
        // purchaseForSku and the queries dereference a null field.
        mBillingManager = new BillingManager(context, this);
    }

    @Override
    public boolean isPurchaseSkuBought(String sku) {
        // Only stored purchases are scanned, so this is true for remove-ads or a subscription sku
        // and false for consumable packs.
        if (TextUtils.isEmpty(sku) || mPurchaseMap.isEmpty()) {
            return false;
        }

        for (String key : mPurchaseMap.keySet()) {
            Purchase purchase = mPurchaseMap.get(key);
            if (purchase != null && sku.equals(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isServiceConnected() {
        return mBillingManager.isServiceConnected();
    }

    @Override
    public boolean isSubsBought() {
        // True when any stored purchase belongs to a subscription sku; an empty map gives false.
        for (String key : mPurchaseMap.keySet()) {
            Purchase purchase = mPurchaseMap.get(key);
            if (purchase != null && subsSkuList.contains(purchase.getSku())) {
                return true;
            }
        }
        return false;
    }

    /**
     * bill client连接完成后回调
     */
    @Override
    public void onBillingClientSetupFinished() {
        XLog.i(PURCHASE_TAG, "onBillingClientSetupFinished isServiceConnected :" + mBillingManager.isServiceConnected());
        // The detail queries are issued before listeners hear that setup finished; any throwable,
        // a listener's included, is logged and swallowed here.
        try {
            queryInAppSkuDetailsAsync();
            querySubsSkuDetailsAsync();
            notifyOnPurchaseSetupFinshed();
        } catch (Throwable e) {
            XLog.e(PURCHASE_TAG, "onBillingClientSetupFinished error :" + e.getMessage());
        }
    }

    @Override
    public void onConsumeFinished(String token, @BillingClient.BillingResponse int result) {
        XLog.i(PURCHASE_TAG, "onConsumeFinished result :" + result + ", token :" + token);
        // Only a successful consume removes the token; any other result leaves the map as it is.
        if (result == BillingClient.BillingResponse.OK && mPurchaseMap.containsKey(token)) {
            mPurchaseMap.remove(token);
        }
    }

    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases) {
        XLog.i(PURCHASE_TAG, "onPurchasesUpdated responseCode :" + responseCode + ", purchases :" + (purchases == null ? 0 : purchases.size()));
        // Non-OK codes and empty lists skip purchase handling but still reach the listeners below.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

            long lastReward = PreferencesUtils.getLong(XApp.getInstance(), "last_reward_subscription", 0L);
            // The reward block runs only when no reward time is stored (0) or the stored time
            // falls today; a time from an earlier day skips it.
            if (lastReward == 0L || TimeUtils.isToday(lastReward)) {

                for (String key : mPurchaseMap.keySet()) {
                    Purchase purchase = mPurchaseMap.get(key);
                    if (purchase == null) {
                        continue;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // subscription reward at most once an hour
                    if ((currentTimeMillis - lastReward > 3600000L) && subsSkuList.contains(purchase.getSku())) {
                        // Example: last reward at 10:00 and now 10:30 gives 1,800,000 ms, below
                        // 3,600,000, so nothing happens; at 11:05 it gives 3,900,000 ms and the
                        // reward is granted. The time is saved and the loop breaks, so one call
                        // grants at most one reward even with several subscriptions stored.
                        ColorGameManager.getInstance().handleSubsReward(purchase.getSku());
                        PreferencesUtils.putLong(XApp.getInstance(), "last_reward_subscription", currentTimeMillis);
                        break;
                    }
                }
            }

        }

        try {
            // Listeners hear every response code, errors included; an exception thrown by a
            // listener is logged instead of propagating.
            notifyonPurchasesUpdated(responseCode);
        } catch (Throwable e) {
            XLog.e(PURCHASE_TAG, "onPurchasesUpdated error :" + e.getMessage());
        }
    }

    @Override
    public void purchaseForSku(Activity activity, String sku) {
        if (TextUtils.isEmpty(sku)) {
            XLog.e(PURCHASE_TAG, "purchaseForSku error, sku is empty");
            return;
        }
        XLog.d(PURCHASE_TAG, "purchaseForSku sku :" + sku);
        String skuType = null;
        // The product type follows which list holds the sku: remove-ads or a coin pack goes as
        // in-app, a .1week id as a subscription; an unlisted sku is logged and no purchase flow
        // starts.
        if (skuList.contains(sku)) {
            skuType = BillingClient.SkuType.INAPP;
        } else if (subsSkuList.contains(sku)) {
            skuType = BillingClient.SkuType.SUBS;
        } else {
            XLog.e(PURCHASE_TAG, "purchaseForSku error, don't contains sku :" + sku);
            return;
        }
        mBillingManager.initiatePurchaseFlow(activity, sku, skuType);
    }

    @Override
    public int purchaseSkuCount(String sku) {
        // Counts stored purchases with this sku, one per token; consumable packs are never stored,
        // so they always count 0.
        if (TextUtils.isEmpty(sku) || mPurchaseMap.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (String key : mPurchaseMap.keySet()) {
            Purchase purchase = mPurchaseMap.get(key);
            if (purchase != null && sku.equals(purchase.getSku())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Asks billing again for the owned in-app products and subscriptions; they arrive in
     * onPurchasesUpdated.
     */
    @Override
    public void queryPurchases() {
        mBillingManager.queryPurchases();
    }

    @Override
    public void queryInAppSkuDetailsAsync() {
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP,
                skuList,
                (responseCode, skuDetailsList) -> {
                    XLog.i(PURCHASE_TAG, "queryInAppSkuDetailsAsync responseCode :" + responseCode + ", skuDetailsList:" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                    // Details from any non-empty list are stored whatever the response code; an
                    // existing entry for a sku is not replaced.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails details : skuDetailsList) {
                            XLog.i(PURCHASE_TAG, "queryInAppSkuDetailsAsync sku :" + details.getSku() + ", price :" + details.getPrice());
                            if (!mSkuMap.containsKey(details.getSku())) {
                                mSkuMap.put(details.getSku(), details);
                            }
                        }
                    }
                });

    }

    @Override
    public void querySubsSkuDetailsAsync() {
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                subsSkuList,
                (responseCode, skuDetailsList) -> {
                    XLog.i(PURCHASE_TAG, "querySubsSkuDetailsAsync responseCode :" + responseCode + ", skuDetailsList:" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                    // Details are stored only on an OK response with a non-empty list.
                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails details : skuDetailsList) {
                            XLog.i(PURCHASE_TAG, "querySubsSkuDetailsAsync sku :" + details.getSku() + ", price :" + details.getPrice());
                            if (!mSkuMap.containsKey(details.getSku())) {
                                mSkuMap.put(details.getSku(), details);
                            }
                        }
                    }
                });
    }

    @Override
    public synchronized void removeOnPurchaseUpdatesListener(OnPurchaseUpdatesListener listener) {
        if (listener != null) {
            // Removing a listener that was never added has no effect.
            onPurchaseUpdatesListeners.remove(listener);
        }
    }

    /**
     * Callbacks relayed from PurchaseManager: the raw billing response code after each purchase
     * update, and the connection state when billing setup finishes.
     */
    public interface OnPurchaseUpdatesListener {

        void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode);

        /**
         * @param isServiceConnected 是否已连接
         */
        void onPurchaseSetupFinshed(boolean isServiceConnected);


    }
}
