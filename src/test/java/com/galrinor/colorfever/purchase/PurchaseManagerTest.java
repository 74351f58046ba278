/*
 * Tests how PurchaseManager turns billing updates into coins, hints, the no-ads flag and the
 * subscription state held by ColorGameManager. setUp clears the billing balances and waits for the
 * billing service to connect. The bought helper builds a one-item purchase list from JSON with the
 * given product id and token. The expected counts build on the 600 coins and 3 hints present after
 * setup. tearDown resets the billing fake.
 */
package com.galrinor.colorfever.purchase;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.PaidBilling;
import com.android.billingclient.api.Purchase;
import com.galrinor.colorfever.XApp;
import com.galrinor.colorfever.util.ColorGameManager;
import com.renvovia.util.PreferencesUtils;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private static final String MONTH = "com.galrinor.colorfever.sub.premium.standard.1month";
    private static final String REMOVE_ADS = "com.galrinor.colorfever.removeads";
    private static final String TINY_COINS = "com.galrinor.colorfever.tinycoinpack";

    private PurchaseManager purchases;
    private ColorGameManager game;

    @Before
    public void setUp() throws Exception {
        PaidBilling.clearBalances();
        purchases = PurchaseManager.getInstance();
        game = ColorGameManager.getInstance();
        // the start's own answers (no purchase owned) are in before these tests report theirs
        assertTrue(waitFor(purchases::isServiceConnected, 3000));
        // A condition that never holds turns waitFor into a plain 100 ms pause.
        waitFor(() -> false, 100);
    }

    @After
    public void tearDown() throws Exception {
        PaidBilling.reset();
    }

    private static List<Purchase> bought(String sku, String token) throws JSONException {
        return Collections.singletonList(new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", ""));
    }

    @Test
    public void packsAreGrantedAndConsumedWhileRemoveAdsIsKeptOnce() throws Exception {
        // A cancelled response grants nothing even though a pack is listed, so the coins stay at
        // 600.
        purchases.onPurchasesUpdated(BillingResponse.USER_CANCELED, bought(TINY_COINS, "t0"));
        assertEquals(600, game.getCoinCount());

        // The tiny pack adds 240 coins and is consumed, leaving a count of 0. Remove-ads stays
        // owned, turns on no-ads and does not count as a subscription.
        purchases.onPurchasesUpdated(BillingResponse.OK, Arrays.asList(bought(TINY_COINS, "t1").get(0), bought(REMOVE_ADS, "t2").get(0)));
        assertEquals(600 + 240, game.getCoinCount());
        assertEquals(0, purchases.purchaseSkuCount(TINY_COINS));
        assertTrue(purchases.isPurchaseSkuBought(REMOVE_ADS));
        assertTrue(game.isNoAds());
        assertFalse(purchases.isSubsBought());

        // Reporting the same remove-ads token again does not add a second entry.
        purchases.onPurchasesUpdated(BillingResponse.OK, bought(REMOVE_ADS, "t2"));
        assertEquals(1, purchases.purchaseSkuCount(REMOVE_ADS));
    }

    @Test
    public void theSubscriptionIsKeptAndRewardsAtMostHourly() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // now is read once so that the zone offset and the stored reward time come from the same
        // instant. The offset is noon minus the milliseconds since UTC midnight; for example, at
        // 15:00 UTC it is -3 hours, making local time 12:00.
        long now = System.currentTimeMillis();
        // a zone where it is noon now, so two hours ago is still today
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "noon"));
        try {
            List<Purchase> month = bought(MONTH, "s1");
            purchases.onPurchasesUpdated(BillingResponse.OK, month);
            assertTrue(purchases.isSubsBought());
            // The first subscription report grants 300 coins and 5 hints.
            assertEquals(600 + 300, game.getCoinCount());
            assertEquals(3 + 5, game.getHintCount());

            // An immediate second report falls within the hour and grants nothing.
            purchases.onPurchasesUpdated(BillingResponse.OK, month);
            assertEquals(600 + 300, game.getCoinCount());

            // Moving the stored last reward two hours back, which is still today in the noon zone,
            // lets the next report add another 300 coins.
            PreferencesUtils.putLong(XApp.getInstance(), "last_reward_subscription", now - 2 * 3600000L);
            purchases.onPurchasesUpdated(BillingResponse.OK, month);
            assertEquals(600 + 600, game.getCoinCount());
        } finally {
            // The JVM-wide default zone is restored so that later tests see the real one.
            TimeZone.setDefault(saved);
        }
    }
}
