/*
 * Tests the splash screen's login against the local GameServer: on success the token is stored,
 * MainActivity is started and the splash finishes. With no server running, the login fails, a
 * login_failed toast shows and the splash closes without starting anything.
 */
package com.galrinor.colorfever.ui.aty;

import android.content.Intent;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.helper.RequestHelper;
import com.galrinor.colorfever.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galrinor.colorfever.TestSupport.startServer;
import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void loginKeepsTheTokenAndOpensTheMainScreen() throws Exception {
        GameServer server = startServer();
        try {
            // The token is emptied first, so the non-empty check at the end proves the login
            // stored a new one.
            RequestHelper.INSTANCE.setMToken("");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // still returns it.
            assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(RequestHelper.INSTANCE.getMToken().isEmpty());
            assertTrue(splash.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedLoginShowsLoginFailedAndCloses() throws Exception {
        // no server on the app's address: the login is refused
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Finishing is the signal the failure path has run; up to 20 s is allowed for the refused
        // connection.
        assertTrue(waitFor(splash::isFinishing, 20000));
        assertEquals(splash.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the shadow has no next intent.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
