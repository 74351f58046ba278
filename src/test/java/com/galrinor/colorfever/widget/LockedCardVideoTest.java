/*
 * Checks what happens when a video-locked card is tapped inside MainActivity. The tap plays the
 * rewarded video, stores an UnlockIndex for the card and opens the paint board. A second locked
 * card tapped with no video left stays locked. The unlock for patterns_grid, the ad state and the
 * PurchaseManager singleton are reset around the test.
 */
package com.galrinor.colorfever.widget;

import android.os.Looper;
import android.view.View;

import com.galrinor.adlibrary.AdManager;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.entity.UnlockIndex;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MainActivity;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.network.api.protocol.ColorFeverCommon.ColorCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockedCardVideoTest {

    /**
     * Runs both before and after the test, so an unlock row left by any run cannot let the first
     * card open without a video.
     */
    @Before
    @After
    public void reset() throws Exception {
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("patterns_grid", UnlockIndex.class));
        TestSupport.resetAds();
        // Drops the PurchaseManager singleton so purchase state from other tests does not apply
        // here.
        TestSupport.clearStatic(PurchaseManager.class, "instance");
    }

    @Test
    public void aWatchedVideoUnlocksTheCardAndWithNoVideoItStaysLocked() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The card unlocks only through a loaded rewarded video, so the test waits up to five
            // seconds for AdManager to report one.
            assertTrue(TestSupport.waitFor(() -> AdManager.Companion.getInstance().isRewardedVideoAvailable(), 5000));
            ColorFeverCardView card = lockedCard(main, "patterns_grid");
            card.findViewById(R.id.ivCardContent).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the video, the tap goes on to the paint board, an UnlockIndex row is stored
            // for the id, and the lock badge hides.
            assertEquals(MandalaPaintBoardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNotNull(DatabaseHelper.INSTANCE.find("patterns_grid", UnlockIndex.class));
            assertEquals(View.GONE, card.findViewById(R.id.ivBadgeVideoUnlock).getVisibility());

            // the video is used up until it reloads: the error intercept's toast, and the card stays locked
            lockedCard(main, "shapes_circles").findViewById(R.id.ivCardContent).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("No RewardVideo Error", ShadowToast.getTextOfLatestToast());
            // No activity starts and no unlock row is saved for shapes_circles.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNull(DatabaseHelper.INSTANCE.find("shapes_circles", UnlockIndex.class));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a card with the video flag and asserts that it starts locked, so later checks begin
     * with the lock badge showing.
     */
    private static ColorFeverCardView lockedCard(MainActivity main, String id) {
        ColorFeverCardView card = new ColorFeverCardView(main);
        card.updateState(ColorCard.newBuilder().setColorCardId(id).setColorTemplateId("grid")
                .setFlags(ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID_VALUE).build());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivBadgeVideoUnlock).getVisibility());
        return card;
    }
}
