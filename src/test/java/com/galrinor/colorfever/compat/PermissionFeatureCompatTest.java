/*
 * Checks that the main screen requests WRITE_EXTERNAL_STORAGE while it is not granted, and
 * requests nothing once it is. A local game server runs for the whole test and is stopped in the
 * finally block. Two MainActivity instances are built in turn, and the grant is applied to the
 * application between them. The main looper is advanced one second after each setup so that work
 * posted after setup has run before the last request is read.
 */
package com.galrinor.colorfever.compat;

import android.Manifest;
import android.os.Looper;

import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.galrinor.colorfever.TestSupport.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionFeatureCompatTest {

    @Test
    public void theMainScreenAsksForStorageUnlessGranted() throws Exception {
        GameServer server = startServer();
        try {
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(first.get()).getLastRequestedPermission().requestedPermissions);

            // The first activity is paused before the grant so that only the second one starts
            // with the permission already held.
            first.pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(second).getLastRequestedPermission());
        } finally {
            server.stop();
        }
    }
}
