package com.galrinor.colorfever;

import android.os.Looper;

import com.galrinor.colorfever.server.GameServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the Robolectric tests share: the game-server stand-in on the app's address, and waiting for async work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in on the port that R.string.server_url names, answering from its shipped data folder. */
    public static GameServer startServer() throws IOException {
        return GameServer.start(new File("stubs/server/data"), GameServer.DEFAULT_PORT);
    }

    /** Runs the main looper and lets background work go on until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
