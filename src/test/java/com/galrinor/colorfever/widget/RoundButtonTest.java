/*
 * Checks RoundButton's percentage text and its completion callback. It draws the button onto a
 * Canvas subclass that records each drawText call instead of painting it. The button helper sizes
 * the button at 150 px in a plain activity and idles the looper so it is laid out before any draw.
 */
package com.galrinor.colorfever.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.FrameLayout;

import com.renvovia.util.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundButtonTest {

    /** The palette's swatch as a 150 px view of an activity. */
    private static RoundButton button() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundButton button = new RoundButton(activity);
        activity.setContentView(button, new FrameLayout.LayoutParams(150, 150));
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    /** Draws the button once; returns each text drawn with its size. */
    private static List<String> draw(RoundButton button) {
        List<String> drawn = new ArrayList<>();
        // Only drawText is overridden, so other drawing still goes to the bitmap while text calls
        // are logged as "text at size", with the size truncated to an int.
        button.draw(new Canvas(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " at " + (int) paint.getTextSize());
            }
        });
        return drawn;
    }

    @Test
    public void eachDrawShowsTheProgressAndTheSelectedSize() {
        RoundButton button = button();
        button.setProgress(10);
        // At progress 10 and not selected, a single "10%" is drawn at the pixel size of 20sp.
        assertEquals(Collections.singletonList("10% at " + ScreenUtils.sp2px(20)), draw(button));
        button.setProgress(40);
        button.setSelect(true);
        // Selecting enlarges the text to 22sp.
        assertEquals(Collections.singletonList("40% at " + ScreenUtils.sp2px(22)), draw(button));
    }

    @Test
    public void aFinishedCheckMarkCallsBackOnce() {
        RoundButton button = button();
        int[] done = {0};
        button.setCallback(() -> done[0]++);
        button.setProgress(100);
        // A hundred draws at 100% drive the check-mark animation to its end, and the callback must
        // still fire only once.
        for (int i = 0; i < 100; i++) draw(button);
        // Idles the looper a second before counting, in case the callback is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, done[0]);
    }
}
