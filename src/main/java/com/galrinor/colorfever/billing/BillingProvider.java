/*
 * The purchase operations the app calls: connecting (init), querying products and owned purchases,
 * buying a sku, asking what is owned or how many of a sku are owned, and registering or removing
 * listeners for purchase updates.
 */
package com.galrinor.colorfever.billing;

import android.app.Activity;
import android.content.Context;

import com.galrinor.colorfever.purchase.PurchaseManager;

/**
 * What the app asks of its purchase layer.
 */
public interface BillingProvider {

    void addOnPurchaseUpdatesListener(PurchaseManager.OnPurchaseUpdatesListener listener);

    void init(Context context);

    boolean isPurchaseSkuBought(String sku);

    boolean isServiceConnected();

    boolean isSubsBought();

    void purchaseForSku(Activity activity, String sku);

    int purchaseSkuCount(String sku);

    void queryPurchases();

    void queryInAppSkuDetailsAsync();

    void querySubsSkuDetailsAsync();

    void removeOnPurchaseUpdatesListener(PurchaseManager.OnPurchaseUpdatesListener listener);
}
