package com.android.billingclient.api;

import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.util.ColorGameManager;

/** Tests only: switches the billing stand-in to paid, and clears the purchase state a test leaves behind. */
public final class PaidBilling {

    private PaidBilling() {
    }

    public static void set(boolean paid) {
        BillingClient.paid = paid;
    }

    /** Balances from the config again: their store, kept from an earlier test's app, and their manager are built anew. */
    public static void clearBalances() throws ReflectiveOperationException {
        TestSupport.clearStatic(ColorGameManager.class, "instance");
        TestSupport.clearStatic(GameConfig.class, "mSpConfig");
    }

    /** Unpaid again, and no purchase or balance left: the next test's app builds them anew. */
    public static void reset() throws ReflectiveOperationException {
        BillingClient.paid = false;
        TestSupport.clearStatic(PurchaseManager.class, "instance");
        clearBalances();
    }
}
