/*
 * Exercises the GDPR consent popup that MainActivity shows at start, with a local GameServer
 * running. The test reads the two clickable spans in the tip text and checks that each one opens
 * PolicyActivity with the right extra. It then taps the confirm button and checks three things:
 * the choice is stored in preferences, the popup is removed, and a freshly built MainActivity no
 * longer adds it. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.galrinor.colorfever.ui.fm;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MainActivity;
import com.galrinor.colorfever.ui.aty.PolicyActivity;
import com.renvovia.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.galrinor.colorfever.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GDPRPopupCompTest {

    @Test
    public void linksOpenThePoliciesAndSureHidesItForGood() throws Exception {
        GameServer server = startServer();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idles the main looper through half a second of fake time, so the popup fragment
            // posted during setup is added before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            GDPRPopupComp gdpr = (GDPRPopupComp) main.getSupportFragmentManager().findFragmentByTag("GDPRPopupComp");
            TextView tip = gdpr.requireView().findViewById(R.id.tvTip02);
            Spanned text = (Spanned) tip.getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            // The spans come back in text order: index 0 must cover "Privacy Policy" and index 1
            // must cover "Terms of Services".
            assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
            assertEquals("Terms of Services", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

            links[0].onClick(tip);
            Intent privacy = shadowOf(main).getNextStartedActivity();
            assertEquals(PolicyActivity.class.getName(), privacy.getComponent().getClassName());
            // The privacy link starts PolicyActivity without an arg_item extra, while the terms
            // link passes the terms page address in that extra.
            assertNull(privacy.getStringExtra("arg_item"));
            links[1].onClick(tip);
            assertEquals("https://coloring-app.example/terms-of-service", shadowOf(main).getNextStartedActivity().getStringExtra("arg_item"));

            gdpr.requireView().findViewById(R.id.tvSure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With true as the default, this passes only if the popup wrote false to the
            // preference.
            assertFalse(PreferencesUtils.getBoolean(main, "SHOW_GDPR", true));
            assertNull(main.getSupportFragmentManager().findFragmentByTag("GDPRPopupComp"));

            // A second activity in the same test reads the stored preference, so it must not add
            // the popup again.
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNull(again.getSupportFragmentManager().findFragmentByTag("GDPRPopupComp"));
        } finally {
            server.stop();
        }
    }
}
