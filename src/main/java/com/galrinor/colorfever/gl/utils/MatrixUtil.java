/*
 * Keeps only the scale and translation of a 4x4 projection matrix and resets everything else to
 * identity.
 */
package com.galrinor.colorfever.gl.utils;

import android.opengl.Matrix;

public class MatrixUtil {
    public static final int PROJECTION_MATRIX_SIZE = 16;

    public static void copyProjectionMatrix(float[] src, float[] dst) {
        // Does nothing unless both arrays are non-null and exactly 16 floats long.
        if (src == null || dst == null || src.length != PROJECTION_MATRIX_SIZE
                || dst.length != PROJECTION_MATRIX_SIZE) {
            return;
        }
        Matrix.setIdentityM(dst, 0);
        // dst becomes identity with src's scale (indices 0 and 5) and translation (12 and 13).
        dst[0] = src[0];
        dst[5] = src[5];
        dst[12] = src[12];
        dst[13] = src[13];
    }
}
