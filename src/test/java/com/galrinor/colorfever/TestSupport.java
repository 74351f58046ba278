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

    /**
     * Connects FileDownloader to its download service as the system would (Robolectric starts no service), and has it
     * report to the main thread at once (its batching posts with a delay, which the paused main looper never reaches).
     * A connection and database left by an earlier test (its application is gone) are dropped first.
     */
    public static void bindDownloadService() throws ReflectiveOperationException {
        com.liulishuo.filedownloader.FileDownloader.disableAvoidDropFrame();
        set(com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl(), "database", null);
        Object guard = get(com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl(), "handler");
        set(guard, "service", null);
        ((java.util.List<?>) get(guard, "bindContexts")).clear();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app,
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                org.robolectric.Robolectric.setupService(
                        com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class).onBind(intent));
        // In one process the new service's handler takes the message flow that the app side's gate receives from (two
        // processes on a device): the launcher sets the gate only once per JVM, so events would loop and never arrive.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl()
                .setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    private static java.lang.reflect.Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object get(Object target, String name) throws ReflectiveOperationException {
        return field(target, name).get(target);
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        field(target, name).set(target, value);
    }

    /** A tap through the touch path at a point of the 2048 x 2048 picture, unzoomed (fitted to the view's width). */
    public static void tapPicture(android.view.View surface, int x, int y) {
        float px = x * surface.getWidth() / 2048f;
        float py = y * surface.getWidth() / 2048f + (surface.getHeight() - surface.getWidth()) / 2f;
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, px, py, 0));
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, px, py, 0));
    }

    /** Sets a static field to null: an app singleton that would carry its state into the next test. */
    public static void clearStatic(Class<?> type, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Empties the ad layer's singletons: platforms built on a past test's activity, configs, callbacks, ad spacing. */
    public static void resetAds() throws ReflectiveOperationException {
        com.galrinor.adlibrary.AdManager ads = com.galrinor.adlibrary.AdManager.Companion.getInstance();
        ads.getPlatforms().clear();
        ads.setReward(null);
        ads.setInterstitial(null);
        ads.setRewardConfigPath("").setInterstitialConfigPath("");
        ads.setRewardedCallback(null);
        ads.setIErrorIntercept(null);
        ads.storeInterstitalCallback(null);
        java.lang.reflect.Field last = com.galrinor.colorfever.helper.AdHelper.class.getDeclaredField("lastPlayAdTimestamp");
        last.setAccessible(true);
        last.setLong(null, 0L);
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
