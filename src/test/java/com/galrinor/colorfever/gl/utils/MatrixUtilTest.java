/*
 * Checks that MatrixUtil.copyProjectionMatrix copies a 4x4 matrix with scale 2 on x and y and
 * translation (0.5, -0.25) into dst exactly, and that the source still holds the same values
 * afterwards.
 */
package com.galrinor.colorfever.gl.utils;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class MatrixUtilTest {

    @Test
    public void theCopyTakesScaleAndTranslationAndLeavesTheSourceAlone() {
        float[] src = new float[16];
        Matrix.setIdentityM(src, 0);
        src[0] = src[5] = 2f;
        // In OpenGL's column-major layout, indices 12 and 13 hold the x and y translation.
        src[12] = 0.5f;
        src[13] = -0.25f;
        float[] dst = new float[16];
        MatrixUtil.copyProjectionMatrix(src, dst);
        assertArrayEquals(src, dst, 0f);
        assertArrayEquals(new float[]{2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0.5f, -0.25f, 0, 1}, src, 0f);
    }
}
