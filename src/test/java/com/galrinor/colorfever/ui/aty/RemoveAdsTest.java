/*
 * Drives a remove-ads purchase from SettingActivity with PaidBilling set to pay. A successful buy
 * must show a success toast, turn on AdHelper's remove-ads flag and mark the SKU bought. A second
 * click must report it already bought, and restore purchases must report it as restored.
 * PaidBilling is cleared before and reset after each test so its state does not carry into other
 * tests.
 */
package com.galrinor.colorfever.ui.aty;

import com.android.billingclient.api.PaidBilling;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.helper.AdHelper;
import com.galrinor.colorfever.purchase.PurchaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @Before
    public void setUp() throws Exception {
        PaidBilling.clearBalances();
    }

    @After
    public void tearDown() throws Exception {
        PaidBilling.reset();
    }

    @Test
    public void paidRemoveAdsFromSettingsTurnsAdsOffAndIsKept() throws Exception {
        // The test cannot go on until the billing service connects; after 3 s the assertion fails.
        assertTrue(waitFor(() -> PurchaseManager.getInstance().isServiceConnected(), 3000));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(AdHelper.INSTANCE.isRemoveAds());
        // With PaidBilling set to true the purchase started by the click completes as paid; before
        // it, remove-ads is off.
        PaidBilling.set(true);

        settings.findViewById(R.id.rlRemoveAds).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 3000));
        assertEquals("remove ads successful", ShadowToast.getTextOfLatestToast());
        assertTrue(AdHelper.INSTANCE.isRemoveAds());
        // The bought state is checked by this SKU string, the id of the remove-ads product.
        assertTrue(PurchaseManager.getInstance().isPurchaseSkuBought("com.galrinor.colorfever.removeads"));

        ShadowToast.reset();
        // Toasts are reset between clicks so each wait sees only the toast the latest click
        // produced.
        settings.findViewById(R.id.rlRemoveAds).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 3000));
        assertEquals("already remove ads", ShadowToast.getTextOfLatestToast());

        // a restore finds the bought remove ads
        ShadowToast.reset();
        settings.findViewById(R.id.rlRestorePurchases).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 3000));
        assertEquals("restored: remove ads", ShadowToast.getTextOfLatestToast());
    }
}
