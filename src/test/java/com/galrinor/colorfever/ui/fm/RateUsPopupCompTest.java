/*
 * Checks the rate-us dialog that Settings' "rate us" row opens. Five stars open the store, four
 * stars start a mail to support, and cancel closes the dialog with nothing started; each of these
 * choices dismisses the dialog. The second test turns on strict activity resolution with no mail
 * handler registered. It then expects a toast, not a crash, from both four stars and Settings'
 * contact row.
 */
package com.galrinor.colorfever.ui.fm;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.ui.aty.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateUsPopupCompTest {

    /**
     * The web store page for this app, which the dialog is expected to open when nothing handles
     * the market link.
     */
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.galrinor.colorfever";

    @Test
    public void fiveStarsOpenTheStoreFourStarsMailSupportCancelCloses() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(host, R.id.tvFiveStar);
        // By default Robolectric does not check whether any activity handles an intent, so the
        // market link is started as it is.
        assertEquals("market://details?id=com.galrinor.colorfever", shadowOf(host).getNextStartedActivity().getDataString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("RateUsPopupComp"));

        // no market app: the web store page instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser entry registered for the web URL only; with strict checking on, the market
        // intent is left without a handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        click(host, R.id.tvFiveStar);
        assertEquals(WEB, shadowOf(host).getNextStartedActivity().getDataString());
        // Strict checking is turned off again, so the four-star mail intent below is recorded
        // without needing a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        click(host, R.id.tvFourStar);
        Intent mail = shadowOf(host).getNextStartedActivity();
        // ACTION_SENDTO with mailto data targets mail apps only.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@coloring-app.example", mail.getDataString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("RateUsPopupComp"));

        click(host, R.id.tvCancel);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("RateUsPopupComp"));
    }

    /** With no email app, four stars and Settings' "contact us" say so instead of crashing. */
    @Test
    public void withNoEmailAppMailingSupportSaysSo() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Strict checking is on and no resolver is registered, so the mail intent has no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String none = host.getString(R.string.no_email_app);
        click(host, R.id.tvFourStar);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the next assertion can pass only on a new toast from the
        // contact row.
        ShadowToast.reset();
        host.findViewById(R.id.rlContactUs).performClick();
        assertEquals(none, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the dialog from Settings' "rate us" and taps the view. */
    private static void click(SettingActivity host, int id) throws InterruptedException {
        // Opens a new dialog on every call, so each choice in the first test is made on a fresh
        // dialog after the previous one closed.
        host.findViewById(R.id.rlRateUs).performClick();
        // Idles so the dialog's fragment transaction commits before the tag lookup; the second
        // idle lets the click's dismissal and any activity start run.
        shadowOf(Looper.getMainLooper()).idle();
        RateUsPopupComp dialog = (RateUsPopupComp) host.getSupportFragmentManager().findFragmentByTag("RateUsPopupComp");
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
