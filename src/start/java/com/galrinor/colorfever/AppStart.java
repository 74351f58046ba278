package com.galrinor.colorfever;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.SplashActivity;
import com.galrinor.colorfever.ui.aty.StoreActivity;
import com.galrinor.colorfever.ui.aty.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric from the launcher activity and the Application class that the
 * manifest names, against the game-server stand-in, and shows each screen it reaches (its texts on standard
 * output, a PNG screenshot under target/screens/). Run it with `mvn -B test -Dtest=AppStart`
 * (`-Dcolorfever.data=DIR` for another data folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final File SCREENS = new File("target/screens");
    private int screen;

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start(new File(System.getProperty("colorfever.data", "stubs/server/data")),
                GameServer.DEFAULT_PORT);
        try {
            SCREENS.mkdirs();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing(), 20000)
                    ? shadowOf(splash).getNextStartedActivity() : null;
            if (next == null) {
                System.out.println("Login: " + (ShadowToast.getLatestToast() == null ? "no answer" : ShadowToast.getTextOfLatestToast()));
                return;
            }
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            waitFor(() -> false, 5000);
            show(main);
            ViewGroup tabs = main.findViewById(R.id.bottomBarLayout);
            for (int tab = 1; tab <= 2; tab++) { // Daily, then Gallery
                tabs.getChildAt(tab).performClick();
                waitFor(() -> false, 3000);
                show(main);
            }
            Activity store = Robolectric.buildActivity(StoreActivity.class).setup().get(); // as the coin entrance's plus opens it
            waitFor(() -> false, 1000);
            show(store);
            ((ViewGroup) store.findViewById(R.id.store_items_rv)).getChildAt(0).performClick(); // its subscription entry
            Activity subs = Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
            subs.findViewById(R.id.subscription_btn).performClick(); // the billing stand-in answers unpaid: nothing is bought
            waitFor(() -> false, 1000);
            show(subs);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper and lets background work finish, until the condition holds or the time is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    private void show(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
