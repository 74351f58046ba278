/*
 * Checks how ColorGameManager counts and spends hints and buckets. Free stock is used first, then
 * coins at the element price, and a subscription halves the price. Billing balances are cleared
 * before each test and PaidBilling is reset after it, so purchase state does not carry across
 * tests.
 */
package com.galrinor.colorfever.util;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.PaidBilling;
import com.android.billingclient.api.Purchase;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.util.ColorGameManager.GameElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorGameManagerTest {

    @Before
    public void setUp() throws Exception {
        PaidBilling.clearBalances();
    }

    @After
    public void tearDown() throws Exception {
        PaidBilling.reset();
    }

    @Test
    public void spendsFreeStockFirstThenCoinsAtTheConfiguredPrice() {
        ColorGameManager game = ColorGameManager.getInstance();
        List<Integer> coins = new ArrayList<>();
        // Records every coin value the manager announces, so the test can see that only the paid
        // hint caused a single change.
        game.addOnGameElementChangeListener((type, value) -> {
            if (type == GameElement.COIN) coins.add(value);
        });
        // initial values from the config until a count is stored
        assertEquals(3, game.getHintCount());
        assertEquals(3, game.getBucketCount());
        assertEquals(600, game.getCoinCount());

        // The three free hints cost no coins.
        for (int i = 0; i < 3; i++) assertTrue(game.consumeOnceHint());
        assertEquals(0, game.getHintCount());
        assertEquals(600, game.getCoinCount());
        // With no hints left, a fourth consumes the 50-coin hint price: 600 - 50 = 550, announced
        // once.
        assertTrue(game.consumeOnceHint());
        assertEquals(600 - 50, game.getCoinCount());
        assertEquals(Collections.singletonList(550), coins);

        // 140 coins is less than the bucket price. Once the three free buckets are used,
        // canUseElement turns false and a fourth consume fails without charging, while a 50-coin
        // hint stays affordable.
        game.setCoinCount(140);
        for (int i = 0; i < 3; i++) assertTrue(game.consumeOnceBucket());
        assertFalse(game.canUseElement(GameElement.BUCKET));
        assertFalse(game.consumeOnceBucket());
        assertEquals(140, game.getCoinCount());
        assertTrue(game.canUseElement(GameElement.HINT));
    }

    @Test
    public void subscribersPayHalf() throws Exception {
        ColorGameManager game = ColorGameManager.getInstance();
        assertEquals(50, game.getElementPrice(GameElement.HINT));
        // Feeds a successful purchase update for a yearly subscription product, which puts the
        // manager on subscriber pricing.
        PurchaseManager.getInstance().onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(
                "{\"productId\":\"com.galrinor.colorfever.sub.premium.standard.1year\",\"purchaseToken\":\"y\"}", "")));
        assertEquals(25, game.getElementPrice(GameElement.HINT));
        assertEquals(75, game.getElementPrice(GameElement.BUCKET));
        // Coins themselves have no price.
        assertEquals(0, game.getElementPrice(GameElement.COIN));
    }
}
