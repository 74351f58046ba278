// Stands in for Google Play Billing 1.x's com.android.billingclient.api.BillingClient. No Play
// Store is reached: the client connects, owns no purchase, knows every product asked for at one
// placeholder price, and every purchase flow ends cancelled by the user. Results come on the main
// Looper, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    // Tests only, set from a test class in this package: a purchase flow then ends bought, a bought
    // product is owned (token to sku) until consumed, and buying it again answers ITEM_ALREADY_OWNED.
    static boolean paid;
    private final Map<String, String> owned = new HashMap<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    /** The flow starts, and the user leaves it without buying. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        } else if (owned.containsValue(params.getSku())) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null));
        } else {
            String token = "token-" + params.getSku() + "-" + System.nanoTime();
            owned.put(token, params.getSku());
            final List<Purchase> bought = new ArrayList<>();
            try {
                bought.add(new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + params.getSku()
                        + "\",\"purchaseToken\":\"" + token + "\"}", ""));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, bought));
        }
        return BillingResponse.OK;
    }

    /** Unpaid, no purchase is owned, so there is nothing to consume. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int code = owned.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(code, purchaseToken));
    }

    /** Every product asked for, at the placeholder price "$0.99". */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.getSkuType()
                        + "\",\"price\":\"$0.99\"}"));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /** No purchase is owned. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
