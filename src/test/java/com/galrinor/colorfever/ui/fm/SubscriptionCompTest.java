/*
 * Checks that buying a subscription removes Home's sale banner and grants rewards, using the
 * PaidBilling test billing. Balances are cleared before each test and the billing state is reset
 * after it. The test waits for Home to show its five banners from the local GameServer, then opens
 * SubscriptionActivity and checks that picking the first plan card changes the price text. After
 * the purchase it waits for Home to drop to four banners without the sale one, then checks the
 * coin and hint counts.
 */
package com.galrinor.colorfever.ui.fm;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PaidBilling;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.adapter.UltraPagerAdapter;
import com.galrinor.colorfever.ui.aty.MainActivity;
import com.galrinor.colorfever.ui.aty.SubscriptionActivity;
import com.galrinor.colorfever.util.ColorGameManager;
import com.galrinor.network.api.protocol.ColorFeverApi.ColorBanner;
import com.galrinor.network.api.protocol.ColorFeverApi.ColorBanner.ColorBannerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionCompTest {

    @Before
    public void setUp() throws Exception {
        PaidBilling.clearBalances();
    }

    @After
    public void tearDown() throws Exception {
        PaidBilling.reset();
    }

    /** The types of the banners Home shows, or none before they are loaded. */
    private static List<ColorBannerType> bannerTypes(HomeComp home) {
        // Reads HomeComp's private adapter field and the pager adapter's mDatas list by
        // reflection; before the adapter exists, it returns an empty list, so the polling
        // conditions stay false instead of throwing.
        List<ColorBannerType> types = new ArrayList<>();
        try {
            Field adapter = HomeComp.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            if (adapter.get(home) == null) return types;
            Field datas = UltraPagerAdapter.class.getDeclaredField("mDatas");
            datas.setAccessible(true);
            for (Object banner : (List<?>) datas.get(adapter.get(home))) types.add(((ColorBanner) banner).getBannerType());
        } catch (ReflectiveOperationException e) {
            // Rewraps any reflection failure as an unchecked exception, so the lambdas that call
            // this need no checked handling.
            throw new IllegalStateException(e);
        }
        return types;
    }

    @Test
    public void aSubscriptionHidesTheSaleBannerAndRewards() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            HomeComp home = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeComp) home = (HomeComp) f;
            // Copied into an effectively final local so the lambdas can capture it, since home is
            // reassigned in the loop.
            HomeComp shown = home;
            assertTrue(waitFor(() -> bannerTypes(shown).size() == 5, 20000));
            assertTrue(bannerTypes(home).contains(ColorBannerType.COLOR_BANNER_TYPE_V1_SALE));

            PaidBilling.set(true);
            SubscriptionActivity subs = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
            TextView price = subs.findViewById(R.id.subscription_info_price_tv);
            assertEquals("Free trial, then $0.99 per week", price.getText().toString());
            RecyclerView cards = subs.findViewById(R.id.subscription_banner);
            // Tapping the first plan card must switch the price text from weekly to monthly.
            cards.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("Free trial, then $0.99 per month", price.getText().toString());
            assertEquals(2, cards.getAdapter().getItemViewType(0));
            assertEquals(1, cards.getAdapter().getItemViewType(1));

            subs.findViewById(R.id.subscription_btn).performClick();
            // The page is expected to finish once the purchase goes through; it is polled because
            // it may not close at once.
            assertTrue(waitFor(subs::isFinishing, 3000));
            assertTrue(PurchaseManager.getInstance().isSubsBought());
            // Home is expected to refresh its banners after the purchase; polling for four banners
            // confirms the sale banner was dropped.
            assertTrue(waitFor(() -> bannerTypes(shown).size() == 4, 10000));
            assertFalse(bannerTypes(home).contains(ColorBannerType.COLOR_BANNER_TYPE_V1_SALE));
            // the monthly reward
            assertEquals(600 + 300, ColorGameManager.getInstance().getCoinCount());
            assertEquals(3 + 5, ColorGameManager.getInstance().getHintCount());
        } finally {
            server.stop();
        }
    }
}
