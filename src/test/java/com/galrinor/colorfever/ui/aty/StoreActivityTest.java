/*
 * Tests StoreActivity's product list and pack purchases through PaidBilling. openStore waits for a
 * price from PurchaseManager before building the activity, so rows are bound with prices. One test
 * checks a pack row's texts and that an unpaid purchase leaves the starting balances of 600 coins
 * and 3 hints. The other pays, checks that coins, hints and buckets grow by the pack's amounts,
 * and buys again to show the pack was consumed.
 */
package com.galrinor.colorfever.ui.aty;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidBilling;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.util.ColorGameManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Before
    public void setUp() throws Exception {
        PaidBilling.clearBalances();
    }

    @After
    public void tearDown() throws Exception {
        PaidBilling.reset();
    }

    /** The store once the products' prices are in; its rows are bound. */
    private static RecyclerView openStore() throws Exception {
        // Rows show prices from PurchaseManager, so the store is built only once this product's
        // price is non-empty; otherwise the test fails after 5 s.
        assertTrue(waitFor(() -> !PurchaseManager.getInstance().getPriceBySku("com.galrinor.colorfever.geniuspack").isEmpty(), 5000));
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // setup() lays the list out, which is why findViewHolderForAdapterPosition can return
        // holders for visible rows.
        return store.findViewById(R.id.store_items_rv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsItemsWithPricesAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        RecyclerView list = openStore();
        // subscription entry, 5 packs, remove ads, 6 coin packs
        assertEquals(13, list.getAdapter().getItemCount());
        // Row 2 is the Creativity Pack; its texts are the pack's coin, hint and bucket amounts,
        // discount and price.
        View creativity = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Creativity Pack", text(creativity, R.id.store_item_pack_title));
        assertEquals("x2880", text(creativity, R.id.store_item_pack_list_coins_count_tv));
        assertEquals("x5", text(creativity, R.id.store_item_pack_list_hint_count_tv));
        assertEquals("x3", text(creativity, R.id.store_item_pack_list_bucket_count_tv));
        assertEquals("20% OFF", text(creativity, R.id.store_item_pack_scale_tv));
        assertEquals(View.VISIBLE, creativity.findViewById(R.id.store_item_pack_title_iv).getVisibility());
        assertEquals("$0.99", text(creativity, R.id.store_item_pack_price_tv));

        creativity.findViewById(R.id.store_item_pack_price_tv).performClick();
        // A fixed 300 ms wait; then balances must still be the starting 600 coins and 3 hints with
        // ads still on.
        waitFor(() -> false, 300);
        assertEquals(600, ColorGameManager.getInstance().getCoinCount());
        assertEquals(3, ColorGameManager.getInstance().getHintCount());
        assertFalse(ColorGameManager.getInstance().isNoAds());
    }

    @Test
    public void aPaidPackAddsItsCoinsHintsAndBucketsAndIsConsumed() throws Exception {
        PaidBilling.set(true);
        RecyclerView list = openStore();
        ColorGameManager game = ColorGameManager.getInstance();
        View price = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.store_item_pack_price_tv);

        price.performClick();
        // 600 starting coins plus the pack's 2880 gives 3480.
        assertTrue(waitFor(() -> game.getCoinCount() == 600 + 2880, 3000));
        assertEquals(3 + 5, game.getHintCount());
        assertEquals(3 + 3, game.getBucketCount());
        // The pack also turns ads off, besides adding 5 hints and 3 buckets to the starting 3
        // each.
        assertTrue(game.isNoAds());
        // The coin counter in the header shows the new total, 600 + 2880 = 3480.
        assertEquals("3480", text(list.getRootView(), R.id.coin_shop_entrance_count_tv));

        // consumed, so it can be bought again
        price.performClick();
        // A second grant, 600 + 2 × 2880 = 6360, arrives only if the first purchase was consumed.
        assertTrue(waitFor(() -> game.getCoinCount() == 600 + 2 * 2880, 3000));
    }
}
