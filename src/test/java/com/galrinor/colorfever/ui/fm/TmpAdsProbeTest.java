package com.galrinor.colorfever.ui.fm;

import android.os.Looper;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MainActivity;
import com.galrinor.colorfever.util.ColorGameManager;
import com.galrinor.adlibrary.AdManager;
import com.renvovia.util.FragmentUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpAdsProbeTest {
    @Test
    public void probe() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("PROBE avail " + TestSupport.waitFor(() -> AdManager.Companion.getInstance().isRewardedVideoAvailable(), 5000));
            ColorFeverEntity e = new ColorFeverEntity(); e.setColor_card_id("shapes_squares"); e.setColor_template_id("squares");
            FragmentUtils.showDialogFragment(main.getSupportFragmentManager(), StateContinuePaintingPopupComp.Companion.newInstance(e), "c");
            shadowOf(Looper.getMainLooper()).idle();
            int hints = ColorGameManager.getInstance().getHintCount();
            main.getSupportFragmentManager().findFragmentByTag("c").requireView().findViewById(R.id.llTwoTimesContinue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("PROBE hints " + hints + " -> " + ColorGameManager.getInstance().getHintCount() + " next " + shadowOf(main).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            System.out.println("PROBE popup gone " + (main.getSupportFragmentManager().findFragmentByTag("c") == null));
        } finally { server.stop(); TestSupport.resetAds(); }
    }
}
