/*
 * getRotation picks the table for the rotation, copies it, and inverts s for a horizontal flip and
 * t for a vertical flip. Each table holds one (s, t) pair per vertex. For example, NORMAL with
 * flipHorizontal turns the first pair (0,1) into (1,1).
 */
package com.galrinor.colorfever.gl.utils;

/**
 * Texture coordinates for the quad vertices in ColorGLRenderer.CUBE order: bottom-left,
 * bottom-right, top-left, top-right.
 */
public class TextureRotationUtil {

    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTex;
        switch (rotation) {
            case ROTATION_90:
                rotatedTex = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotatedTex = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotatedTex = TEXTURE_ROTATED_270;
                break;
            case NORMAL:
            default:
                rotatedTex = TEXTURE_NO_ROTATION;
                break;
        }
        // The copy keeps the shared static tables from being changed by the flips.
        rotatedTex = rotatedTex.clone();
        // Even indexes hold s and odd ones hold t, so a loop that steps by 2 visits one vertex at
        // a time.
        for (int i = 0; i < rotatedTex.length; i += 2) {
            if (flipHorizontal) {
                rotatedTex[i] = flip(rotatedTex[i]);
            }
            if (flipVertical) {
                rotatedTex[i + 1] = flip(rotatedTex[i + 1]);
            }
        }
        return rotatedTex;
    }

    private static float flip(float i) {
        // Maps 0 to 1 and any other value to 0, which is an exact inversion since every table
        // entry is 0 or 1.
        return i == 0.0f ? 1.0f : 0.0f;
    }
}
