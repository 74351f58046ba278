/*
 * Checks that a ColorGLSurfaceView built on a Robolectric activity starts at scale 1, and that
 * loadSrcTexture with the true flag returns a changed scale and x translation to 1 and 0.
 */
package com.galrinor.colorfever.gl;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ColorGLSurfaceViewTest {

    @Test
    public void aCreatedViewStartsUnzoomedAndANewPictureResetsTheZoom() {
        ColorGLSurfaceView view = new ColorGLSurfaceView(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1f, view.getScale(), 0f);
        view.setScale(2f);
        view.setTransX(0.5f);
        // A 4x4 bitmap is enough here because only the reset of the zoom state is checked, not
        // what is drawn.
        view.loadSrcTexture(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), true);
        assertEquals(1f, view.getScale(), 0f);
        assertEquals(0f, view.getTransX(), 0f);
    }
}
