/*
 * Tests how AdHelper spaces interstitials and rewarded videos, and how the no-ads setting affects
 * them. setUp records each ad request that reaches AdManager's callbacks as a string in asked:
 * "video" through the error intercept and "interstitial" through onAdFailedToLoad. lastAdAgo moves
 * AdHelper's private static last-play timestamp back by reflection to simulate elapsed time.
 * tearDown turns no-ads off and clears the ad and purchase singletons so their state does not
 * carry into later tests.
 */
package com.galrinor.colorfever.helper;

import com.galrinor.adlibrary.AdManager;
import com.galrinor.adlibrary.IInterstitalCallback;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.purchase.PurchaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds(); // no platform: every ad asked for reaches the callbacks below
        AdManager ads = AdManager.Companion.getInstance();
        ads.setErrorIntercept(() -> asked.add("video"));
        ads.setInterstitalCallback(new IInterstitalCallback() {
            public void onAdFailedToLoad() { asked.add("interstitial"); }
            public void onAdLoaded() { }
            public void onAdOpened() { }
            public void onAdClicked() { }
            public void onAdClosed() { }
        });
    }

    @After
    public void tearDown() throws Exception {
        GameConfig.setIsNoAds(RuntimeEnvironment.getApplication(), false);
        TestSupport.resetAds();
        TestSupport.clearStatic(PurchaseManager.class, "instance");
    }

    @Test
    public void spacedAdsWaitMoreThanFifteenSecondsAfterEitherKind() throws Exception {
        // Only the first video is recorded. The second video and the interstitial right after it
        // are too soon, because a video also counts as the last ad.
        AdHelper.INSTANCE.showRewardedVideo();
        AdHelper.INSTANCE.showRewardedVideo();
        AdHelper.INSTANCE.showInterstitalNoLimit();
        // 14000 ms is inside the fifteen-second gap, so nothing is shown. 15001 ms is just past
        // it, so the next interstitial is recorded.
        lastAdAgo(14000);
        AdHelper.INSTANCE.showInterstitalNoLimit();
        lastAdAgo(15001);
        AdHelper.INSTANCE.showInterstitalNoLimit();
        AdHelper.INSTANCE.showInterstital(); // the board's and finish page's call: not spaced
        assertEquals(Arrays.asList("video", "interstitial", "interstitial"), asked);

        // With no-ads on, even an interstitial due after 16 seconds is dropped, and the unspaced
        // one is dropped too. Only the rewarded video adds an entry.
        GameConfig.setIsNoAds(RuntimeEnvironment.getApplication(), true); // removed ads: no interstitial, videos still
        lastAdAgo(16000);
        AdHelper.INSTANCE.showInterstitalNoLimit();
        AdHelper.INSTANCE.showInterstital();
        AdHelper.INSTANCE.showRewardedVideo();
        assertEquals(Arrays.asList("video", "interstitial", "interstitial", "video"), asked);
    }

    private static void lastAdAgo(long millis) throws ReflectiveOperationException {
        Field last = AdHelper.class.getDeclaredField("lastPlayAdTimestamp");
        last.setAccessible(true);
        // The field is static, so the object argument is null. The time is set relative to the
        // current clock, so the elapsed span is what counts.
        last.setLong(null, System.currentTimeMillis() - millis);
    }
}
