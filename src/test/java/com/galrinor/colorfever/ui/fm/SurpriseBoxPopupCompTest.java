/*
 * Drives the surprise-box popup that MainActivity has shown within ten idle seconds, against a
 * local GameServer, and checks the reward flow from start to end. The test picks a box and opens
 * it with the one rewarded video available. It compares coin, hint and bucket counts before and
 * after to find which single prize was granted. It then opens a second popup to check that, with
 * no video left, the popup closes with a toast and grants nothing. Finally it waits for the opened
 * popup to close itself.
 */
package com.galrinor.colorfever.ui.fm;

import android.os.Looper;
import android.view.View;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MainActivity;
import com.galrinor.colorfever.util.ColorGameManager;
import com.renvovia.util.FragmentUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.galrinor.colorfever.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurpriseBoxPopupCompTest {

    @After
    public void forgetTheStoredCounts() throws Exception {
        // Clears GameConfig's static mSpConfig so that coin, hint and bucket counts stored by this
        // test do not leak into later tests in the same JVM.
        TestSupport.clearStatic(GameConfig.class, "mSpConfig");
    }

    @Test
    public void aWatchedVideoOpensTheBoxForOnePrizeAndNoVideoGivesNothing() throws Exception {
        GameServer server = startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Ten seconds of simulated main-looper time let MainActivity finish its start-up work
            // and attach the popup under the tag SurpriseBoxPopupComp; without this the lookup
            // below finds nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            SurpriseBoxPopupComp box = (SurpriseBoxPopupComp) main.getSupportFragmentManager().findFragmentByTag("SurpriseBoxPopupComp");
            View view = box.requireView();
            // Picking a box must hide the first layer and show the second, which holds the open
            // button.
            view.findViewById(R.id.secondBox).performClick();
            assertEquals(View.GONE, view.findViewById(R.id.firstLayer).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.secondLayer).getVisibility());

            ColorGameManager game = ColorGameManager.getInstance();
            // Counts are taken before opening so the prize can be found as a difference.
            int coins = game.getCoinCount(), hints = game.getHintCount(), buckets = game.getBucketCount();
            view.findViewById(R.id.llOpenBox).performClick();
            // Runs the posted work so the third layer and the new counts are in place before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, view.findViewById(R.id.thirdLayer).getVisibility());
            // Encodes the gain as coins,hints,buckets, so a 100-coin prize gives "100,0,0".
            // Exactly one listed outcome must match, and a box granting two prizes or none fails
            // with this string as the message.
            String prize = (game.getCoinCount() - coins) + "," + (game.getHintCount() - hints) + "," + (game.getBucketCount() - buckets);
            assertTrue(prize, Arrays.asList("100,0,0", "0,2,0", "0,0,1").contains(prize));

            // the video was used up: a second box closes with a toast and gives nothing
            FragmentUtils.showDialogFragment(main.getSupportFragmentManager(), new SurpriseBoxPopupComp(), "second");
            shadowOf(Looper.getMainLooper()).idle();
            View second = main.getSupportFragmentManager().findFragmentByTag("second").requireView();
            second.findViewById(R.id.firstBox).performClick();
            second.findViewById(R.id.llOpenBox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With the video used up, the second popup must toast the not-ready string and dismiss
            // itself.
            assertEquals(main.getString(R.string.reward_video_is_not_ready), ShadowToast.getTextOfLatestToast());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("second"));
            // The totals must still equal the first prize alone.
            assertEquals(prize, (game.getCoinCount() - coins) + "," + (game.getHintCount() - hints) + "," + (game.getBucketCount() - buckets));

            // the opened box closes itself after five seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(main.getSupportFragmentManager().findFragmentByTag("SurpriseBoxPopupComp"));
        } finally {
            // Stops the server even when an assertion fails, so it does not outlive the test.
            server.stop();
        }
    }
}
