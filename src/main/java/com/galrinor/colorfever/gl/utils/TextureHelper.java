/*
 * loadTexture makes a new texture and sets linear filtering and edge clamping. It uploads the
 * bitmap as mip level 0, unbinds the texture, and can recycle the bitmap. releaseTexture deletes a
 * texture by id and does nothing when given 0.
 */
package com.galrinor.colorfever.gl.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renvovia.log.XLog;

/**
 * Uploads bitmaps as GL textures. Call on the GL thread.
 */
public class TextureHelper {
    private static final String TAG = "TextureHelper";

    /**
     * Returns the new texture id, or 0 when the bitmap is unusable or GL gives no texture.
     */
    public static int loadTexture(Bitmap bitmap, boolean recycleAfterUpload) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        final int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] == 0) {
            XLog.e(TAG, "Could not generate a new OpenGL texture object.");
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Linear filtering with no mipmaps, so only level 0 needs to be uploaded.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps the quad's edges from sampling the opposite side of the image.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinding stops later texture calls from changing this texture by mistake.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycleAfterUpload) {
            // The GL texture already holds the pixels, so the bitmap can be recycled.
            bitmap.recycle();
        }
        return textureIds[0];
    }

    public static void releaseTexture(int textureId) {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
