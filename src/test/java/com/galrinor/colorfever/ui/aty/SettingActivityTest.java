/*
 * Walks the settings screen, which starts other activities rather than acting itself. Each started
 * intent is captured through the activity's shadow and, where needed, built into the target
 * activity to check what it shows. Covered are the policy pages in a WebView, the contact mail,
 * restore purchases with nothing owned, the rate-us dialog and an unpaid remove-ads purchase. It
 * ends by checking that a destroyed settings screen no longer shows a toast when the purchase
 * manager reports a result.
 */
package com.galrinor.colorfever.ui.aty;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.purchase.PurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void entriesOpenPoliciesMailRateUsAndRemoveAds() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();

        // about -> policy settings -> privacy policy / terms in the WebView
        settings.findViewById(R.id.rlAboutUs).performClick();
        // Robolectric records started activities instead of launching them, so the next intent is
        // taken from the shadow and built by hand.
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(PolicySettingActivity.class.getName(), about.getComponent().getClassName());
        PolicySettingActivity policies = Robolectric.buildActivity(PolicySettingActivity.class, about).setup().get();
        policies.findViewById(R.id.rlPrivacyPolicy).performClick();
        assertEquals("https://app.example/privacy-policy", loadedUrl(shadowOf(policies).getNextStartedActivity()));
        policies.findViewById(R.id.rlTermsOfServices).performClick();
        assertEquals("https://app.example/terms-of-service", loadedUrl(shadowOf(policies).getNextStartedActivity()));

        // contact: a mail with subject and text
        settings.findViewById(R.id.rlContactUs).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals("Color Fever - Your Color Book, Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The expected text joins fixed app fields with the running SDK level and Build.MODEL, so
        // it follows whatever device Robolectric emulates.
        assertEquals("Color Fever_Android_1.0.6_7" + Build.VERSION.SDK_INT + "_" + Build.MODEL + "10",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // restore purchases asks billing again, which owns nothing; rate us shows its dialog
        settings.findViewById(R.id.rlRestorePurchases).performClick();
        // The result of waitFor is ignored; if no toast arrives, the assertEquals below fails
        // instead.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals("no purchases to restore", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rlRateUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the dialog fragment commit before it is looked up by its tag.
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("RateUsPopupComp"));

        // remove ads: the billing stand-in answers unpaid (the flow ends cancelled)
        ShadowToast.reset();
        settings.findViewById(R.id.rlRemoveAds).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        // Without PaidBilling.set(true), as in RemoveAdsTest, the purchase does not complete and
        // the failure toast is shown.
        assertEquals("remove ads failed", ShadowToast.getTextOfLatestToast());

        // once destroyed, the activity no longer hears purchase results
        controller.pause().stop().destroy();
        ShadowToast.reset();
        // A result code of 0 with a null purchase list is passed straight to the manager after
        // destroy; the test passes only if no toast follows.
        PurchaseManager.getInstance().onPurchasesUpdated(0, null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static String loadedUrl(Intent intent) {
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        // loadedUrl first checks the intent targets PolicyActivity, then builds that activity from
        // it and returns the URL its WebView last loaded.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        return shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
