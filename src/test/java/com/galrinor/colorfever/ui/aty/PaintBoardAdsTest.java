/*
 * Checks the board's ads: a banner AdView is added to color_ads_layout on opening, and leaving
 * through the back button shows an interstitial, counted from impression entries logged under the
 * AppEventsLogger tag. Once the no-ads flag is set, a new board adds no banner and leaving it logs
 * no further interstitial. reset runs before and after each test, clearing the no-ads flag,
 * TestSupport's ad state and the stored PurchaseManager instance.
 */
package com.galrinor.colorfever.ui.aty;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaintBoardAdsTest {

    @Before
    @After
    public void reset() throws Exception {
        GameConfig.setIsNoAds(RuntimeEnvironment.getApplication(), false);
        TestSupport.resetAds();
        // Clearing PurchaseManager's "instance" static makes the next getInstance start from
        // scratch rather than carry over an earlier test's manager.
        TestSupport.clearStatic(PurchaseManager.class, "instance");
    }

    @Test
    public void theBoardShowsABannerAndLeavingItAnInterstitialUntilAdsAreRemoved() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            TestSupport.bindDownloadService();
            Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<MandalaPaintBoardActivity> board = open();
            ViewGroup banner = board.get().findViewById(R.id.color_ads_layout);
            // The banner arrives after setup, so the test waits up to 5 s for exactly one child.
            assertTrue(TestSupport.waitFor(() -> banner.getChildCount() == 1, 5000));
            assertTrue(banner.getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(0, interstitials());
            leave(board);
            // Counts are cumulative within the test: 0 before leaving, 1 after.
            assertEquals(1, interstitials());

            GameConfig.setIsNoAds(RuntimeEnvironment.getApplication(), true);
            ActivityController<MandalaPaintBoardActivity> noAds = open();
            assertEquals(0, ((ViewGroup) noAds.get().findViewById(R.id.color_ads_layout)).getChildCount());
            leave(noAds);
            // Still 1 because leaving the no-ads board added no interstitial impression.
            assertEquals(1, interstitials());
        } finally {
            server.stop();
        }
    }

    private static ActivityController<MandalaPaintBoardActivity> open() {
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.setColor_card_id("shapes_squares");
        entity.setColor_template_id("squares");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MandalaPaintBoardActivity.class).putExtra("arg_item", entity);
        ActivityController<MandalaPaintBoardActivity> board = Robolectric.buildActivity(MandalaPaintBoardActivity.class, intent).setup();
        // Idling runs work posted during setup; unlike MandalaPaintBoardActivityTest.open this
        // does not wait for the template to load.
        shadowOf(Looper.getMainLooper()).idle();
        return board;
    }

    /** Leaves the board by its back button. */
    private static void leave(ActivityController<MandalaPaintBoardActivity> board) {
        board.get().findViewById(R.id.color_canvas_back_iv).performClick();
        assertTrue(board.get().isFinishing());
        board.pause().stop().destroy();
        // After the lifecycle ends, idling runs whatever the exit posted, so any interstitial is
        // logged before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Interstitials shown, as the ad layer logs their impressions. */
    private static long interstitials() {
        // Every log entry under the tag whose message starts with AdImpression and contains
        // ad_type=interstitial counts once.
        return ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .filter(log -> log.msg.startsWith("AdImpression") && log.msg.contains("ad_type=interstitial")).count();
    }
}
