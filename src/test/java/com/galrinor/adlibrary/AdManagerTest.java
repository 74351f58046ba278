/*
 * Robolectric tests of the ad layer: the priority config, rewarded and interstitial readiness, and
 * falling back to a lower placement, using the AdManager singleton and an IronSource platform
 * built directly. TestSupport.resetAds runs before and after every test, because the singleton
 * would otherwise keep platforms, configs and callbacks from an earlier test's activity. Loads,
 * shows and closes complete while the main looper idles, and idleFor advances the clock so delayed
 * reloads run. Callbacks are recorded as strings in one list, so their order can be asserted in a
 * single comparison.
 */
package com.galrinor.adlibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galrinor.adlibrary.model.AdGlobal;
import com.galrinor.adlibrary.model.AdGlobalInterstitial;
import com.galrinor.adlibrary.platform.Audience;
import com.galrinor.adlibrary.platform.IPlatform;
import com.galrinor.adlibrary.platform.IronSource;
import com.galrinor.colorfever.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Fetched once per test instance; resetAds clears the singleton's state rather than replacing
     * it.
     */
    private final AdManager ads = AdManager.Companion.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        // A fresh activity for each test, which init hands to the platforms.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetAds();
    }

    @Test
    public void prioritiesComeFromTheRawConfigsOrAFileAndZeroLeavesAPlatformOut() throws Exception {
        // resetAds left both config paths empty, so loadAdConfig takes the priorities from the raw
        // configs asserted next.
        ads.init(activity).loadAdConfig();
        assertEquals(new AdGlobal(0, 55, 10, 20, 0, 14, 1), ads.getReward());
        assertEquals(new AdGlobalInterstitial(0, 55, 10, 20, 0, 14, 1), ads.getInterstitial());

        // A temporary reward file giving Admob 3 and every other platform 0; the interstitial path
        // points to a file that does not exist.
        File reward = File.createTempFile("reward", ".json");
        Files.write(reward.toPath(), ("{\"AdColony\":0,\"Admob\":3,\"AppLovin\":0,\"AudienceNetWork\":0,"
                + "\"Chartboost\":0,\"IronSource\":0,\"UnityAds\":0}").getBytes());
        ads.setRewardConfigPath(reward.getPath()).setInterstitialConfigPath(reward.getPath() + ".missing").loadAdConfig();
        // Only the second value is 3, matching Admob, the file's second key.
        assertEquals(new AdGlobal(0, 3, 0, 0, 0, 0, 0), ads.getReward());
        assertEquals(20, ads.getInterstitial().getAudienceNetWork()); // a missing file: the raw config
        reward.delete();

        ads.init(activity); // the priorities reach the platforms on the next init; only Audience Network is registered
        assertEquals(1, ads.getPlatforms().size());
        IPlatform audience = ads.getPlatforms().get(0);
        assertEquals("Audience", audience.getTag());
        // 0 is the file's AudienceNetWork reward priority, and 20 is the interstitial value
        // getAudienceNetWork returned above.
        assertEquals(0, audience.getRewardPriority());
        assertEquals(20, audience.getInterstitialPriority());
        // Idling lets the platform's own load finish, so the platform reports a video even though
        // the manager will not offer it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audience.isRewardedVideoAvailable());
        assertFalse(ads.isRewardedVideoAvailable()); // a reward priority of 0 leaves it out of both kinds
        assertFalse(ads.isInterstitialAvailable());
    }

    @Test
    public void aRewardedVideoIsReadyWhenLoadedRewardsAndReloadsFiveSecondsAfterClosing() {
        List<String> calls = new ArrayList<>();
        ads.init(activity);
        // calls.add always returns true, so the intercept records "none" and then returns false.
        ads.setErrorIntercept(() -> calls.add("none") && false);
        ads.setRewardedVideoCallback(new IRewardedAdCallback() {
            public void onRewardedAdOpened() { calls.add("opened"); }
            public void onRewardedAdFailedToShow() { calls.add("failed"); }
            public void onRewardedAdClosed() { calls.add("closed"); }
            public void onUserEarnedReward() { calls.add("earned"); }
        });
        assertFalse(ads.isRewardedVideoAvailable()); // still loading
        // Showing before anything has loaded is expected to produce "none" and then "failed", the
        // first two entries asserted below.
        ads.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isRewardedVideoAvailable());
        assertEquals(28f, ads.getPlatforms().get(0).getECPM(), 0f); // the top placement
        ads.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // One show of a ready video adds "opened", "earned" and "closed", in that order.
        assertEquals(Arrays.asList("none", "failed", "opened", "earned", "closed"), calls);
        assertFalse(ads.isRewardedVideoAvailable());
        // idle alone runs only tasks that are already due; five seconds on the clock passes the
        // reload delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ads.isRewardedVideoAvailable());
        ads.onDestory(activity); // destroyed ads are not offered
        assertFalse(ads.isRewardedVideoAvailable());
    }

    @Test
    public void aLowerLoadedPlacementIsOfferedWhileTheShownTopOneReloads() throws Exception {
        List<String> calls = new ArrayList<>();
        ads.init(activity);
        // The two recorders share one list, so rewarded and interstitial events interleave in the
        // order they are called.
        ads.setRewardedVideoCallback(new Recorder(calls));
        ads.setInterstitalCallback(new Recorder(calls));
        Audience audience = (Audience) ads.getPlatforms().get(0);
        // The private placement lists are read by reflection; index 0 holds the top placement of
        // each kind.
        assertEquals("placeholder-audience-interstitial-p1", ((Audience.InterstitialProp) list(audience, "interstitialAds").get(0)).getId());
        assertEquals("placeholder-audience-reward-p1", ((Audience.Prop) list(audience, "rewardAds").get(0)).getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isRewardedVideoAvailable()); // the top placements load first and are held
        assertTrue(ads.isInterstitialAvailable());
        ((Audience.Prop) list(audience, "rewardAds").get(1)).loadAd(); // as after a failure of the top one
        ((Audience.InterstitialProp) list(audience, "interstitialAds").get(1)).loadAd();
        // Idling loads the second placements as well, so each kind now holds a lower placement
        // besides the top one.
        shadowOf(Looper.getMainLooper()).idle();

        // The first show uses the top placement. While it waits out its reload delay, the lower
        // placement, at eCPM 20, is the one offered.
        ads.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle(); // the top rewarded closes; it reloads 5 s later
        assertTrue(ads.isRewardedVideoAvailable());
        assertEquals(20f, audience.getECPM(), 0f);
        // The second show uses that lower placement.
        ads.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();

        ads.showInterstital();
        List<Object> seen = new ArrayList<>(); // after the dismissal, before the top's reload
        // Posted after showInterstital, so it runs in the same idle, queued behind whatever the
        // show posted; the string captures both values at that moment.
        new Handler(Looper.getMainLooper()).post(() -> seen.add(ads.isInterstitialAvailable() + " " + audience.getInterstitialECPM()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("true 13.0"), seen);
        // Two full rewarded shows, then an interstitial, which has no "earned" step.
        assertEquals(Arrays.asList("opened", "earned", "closed", "opened", "earned", "closed", "opened", "closed"), calls);
    }

    @Test
    public void ironSourceShowsTheHeldDemandOnlyInstanceAndMovesOnWhenItIsShown() {
        List<String> calls = new ArrayList<>();
        // Built directly on the activity, outside AdManager, so its own placement lists and eCPMs
        // are checked.
        IronSource iron = new IronSource(activity);
        iron.setRewardedAdCallback(new Recorder(calls));
        iron.setInterstitalCallback(new Recorder(calls));
        shadowOf(Looper.getMainLooper()).idle();
        // The second placement of each kind is loaded after the first idle, so two instances of
        // each are held.
        iron.getRewardAds().get(1).loadAd();
        iron.getInterstitialAds().get(1).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(iron.isRewardedVideoAvailable());
        assertEquals(28f, iron.getECPM(), 0f);
        assertTrue(iron.isInterstitialAvailable());
        assertEquals(17f, iron.getInterstitialECPM(), 0f);

        // Shown before any idle: the checks below see the state the show itself changed, while the
        // callbacks arrive only on the next idle.
        iron.showRewarded();
        iron.showInterstital();
        assertTrue(iron.isRewardedVideoAvailable()); // the shown top instances are no longer ready
        assertEquals(20f, iron.getECPM(), 0f);
        assertTrue(iron.isInterstitialAvailable());
        assertEquals(13f, iron.getInterstitialECPM(), 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("opened", "earned", "closed", "opened", "closed"), calls);
    }

    /**
     * Looks only at fields declared on the owner's exact class, so a field inherited from a
     * superclass is not found.
     */
    private static List<?> list(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (List<?>) field.get(owner);
    }

    /** Records the opens, rewards and closes of both kinds, and rewarded show failures. */
    private static class Recorder implements IRewardedAdCallback, IInterstitalCallback {
        private final List<String> calls;
        Recorder(List<String> calls) { this.calls = calls; }
        public void onRewardedAdOpened() { calls.add("opened"); }
        public void onRewardedAdFailedToShow() { calls.add("failed"); }
        public void onRewardedAdClosed() { calls.add("closed"); }
        public void onUserEarnedReward() { calls.add("earned"); }
        /**
         * Load events are ignored, so only show-side events reach the list.
         */
        public void onAdFailedToLoad() { }
        public void onAdLoaded() { }
        public void onAdOpened() { calls.add("opened"); }
        public void onAdClicked() { }
        public void onAdClosed() { calls.add("closed"); }
    }
}
