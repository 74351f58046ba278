/*
 * Tests touch handling and SVG error handling of the coloring surface views. The first test lays a
 * ColorSurfaceView out at 1000x1000, feeds it synthetic motion events at a fixed y of 500 through
 * touch, and counts callbackDown calls as taps. The second test routes RxJava's global error
 * handler into a list and makes new-thread work run on the calling thread, so parsing a truncated
 * SVG finishes before the list is checked.
 */
package com.galrinor.colorfever.gl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.widget.ColorVideoSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorSurfaceViewTest {

    @Test
    public void aDragThatComesBackIsNoTapAndSnapsBack() throws Exception {
        ColorSurfaceView view = new ColorSurfaceView(Robolectric.buildActivity(Activity.class).setup().get());
        view.layout(0, 0, 1000, 1000);
        int[] taps = {0};
        view.setOnColorSurfaceCallback(new ColorSurfaceView.OnColorSurfaceCallback() {
            @Override public void onRegionGenerateSuccess(Bitmap regionBitmap) { }
            @Override public boolean callbackRegionShader(int regionColor) { return false; }
            @Override public void callbackDown(int x, int y) { taps[0]++; }
        });
        // A press and release 10 pixels apart counts as one tap.
        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_UP, 510);
        assertEquals(1, taps[0]);

        touch(view, MotionEvent.ACTION_DOWN, 500);
        // Moving 100 pixels away and then back makes this a drag, so no tap is counted even though
        // it ends where the first tap did. The x translation eases back to 0 over time, which is
        // why the test waits up to two seconds.
        touch(view, MotionEvent.ACTION_MOVE, 600);
        touch(view, MotionEvent.ACTION_MOVE, 510);
        touch(view, MotionEvent.ACTION_UP, 510);
        assertEquals(1, taps[0]);
        assertTrue(TestSupport.waitFor(() -> view.getTransX() == 0f, 2000));
    }

    private static void touch(ColorSurfaceView view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 500, 0));
    }

    @Test
    public void aBrokenSvgLeavesNoUnhandledError() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // The trampoline scheduler runs the parsing synchronously, so any error reaches the
        // handler before the assertion.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            File svg = File.createTempFile("broken", ".svg");
            // The SVG opens a group and never closes it, which makes both loaders hit a parse
            // error.
            Files.write(svg.toPath(), "<svg><g id=\"line\">".getBytes());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new ColorSurfaceView(activity).parserColorSVGFromPtah(svg.getPath());
            new ColorVideoSurfaceView(activity).loadSVG(svg.getPath(), picture -> { });
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            // reset removes both global hooks so that later tests run with RxJava's normal
            // schedulers and error handling.
            RxJavaPlugins.reset();
        }
    }
}
