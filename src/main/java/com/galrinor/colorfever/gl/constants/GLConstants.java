package com.galrinor.colorfever.gl.constants;

/**
 * Constants shared by the GL canvas code.
 */
public class GLConstants {

    /**
     * One animation frame at 60 fps.
     */
    public static final int FRAME_DURATION_MS = 16;

    /**
     * Number of frames an animation of durationMs takes, at least 1 since callers divide by it.
     */
    public static int getAnimFrames(int durationMs) {
        return Math.max(1, Math.round(durationMs / (float) FRAME_DURATION_MS));
    }
}
