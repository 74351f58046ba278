/*
 * Hosts ColorGLRenderer in a GLSurfaceView that draws only on request, and keeps a 4x4 projection
 * matrix whose x/y scale and x/y translation entries are edited in place. setScale, setTransX and
 * setTransY change the matrix without drawing. requestChange then hands it to the renderer on the
 * GL thread and asks for a frame. Texture loads and region lists pass straight to the renderer,
 * whose queued work also waits for the next requested frame.
 */
package com.galrinor.colorfever.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.galrinor.colorfever.gl.base.TextureColorProgram;
import com.renvovia.log.XLog;

import java.util.List;

public class ColorGLSurfaceView extends GLSurfaceView {
    private static final String TAG = "ColorGLSurfaceView";

    protected ColorGLRenderer mColorRenderer;
    /**
     * Column-major, as android.opengl.Matrix lays it out: [0] and [5] scale x and y, and [12] and
     * [13] translate them.
     */
    private float[] mProjectionMatrix = new float[16];
    private boolean mIsInTransitionAnim = false;

    public ColorGLSurfaceView(Context context) {
        this(context, null);
    }

    public ColorGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        XLog.i(TAG, "init...");
        setEGLContextClientVersion(2);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        mColorRenderer = new ColorGLRenderer(context, new TextureColorProgram(context));
        setRenderer(mColorRenderer);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which
        // requestChange issues.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Maps a touch given in clip-space units to image pixels. The quad's half-width is scale /
     * scaleWidth, and y is flipped so the top edge of the image is 0. Example: with scale 1, no
     * translation and scale factors of 1, a touch at (0, 0) gives (imgWidth / 2, imgHeight / 2).
     * The result is only logged.
     */
    public void callbackDown(float touchX, float touchY) {
        float finalScaleWidthX = (1 / mColorRenderer.getScaleWidth()) * mProjectionMatrix[0];
        float finalScaleHeightY = (1 / mColorRenderer.getScaleHeight()) * mProjectionMatrix[0];

        int scaleWidthX = (int) ((touchX + finalScaleWidthX - mProjectionMatrix[12]) / (finalScaleWidthX * 2) * mColorRenderer.getImgWidth());
        int scaleWidthY = (int) ((finalScaleHeightY - touchY + mProjectionMatrix[13]) / (finalScaleHeightY * 2) * mColorRenderer.getImgHeight());
        XLog.i(TAG, "callbackDown scaleWidthX :" + scaleWidthX + ", scaleWidthY :" + scaleWidthY);
    }

    public float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    public float getScale() {
        return mProjectionMatrix[0];
    }

    public float getTransX() {
        return mProjectionMatrix[12];
    }

    public float getTransY() {
        return mProjectionMatrix[13];
    }

    public boolean isInTransitionAnim() {
        return mIsInTransitionAnim;
    }

    public void loadRegionTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        mColorRenderer.setRegionTexture(bitmap, false);
    }

    public void loadSrcTexture(Bitmap src, boolean renderSrc) {
        if (src == null || src.isRecycled()) return;
        // Zoom and pan are reset for a new picture, but the reset matrix reaches the renderer only
        // after requestChange.
        Matrix.setIdentityM(mProjectionMatrix, 0);
        mColorRenderer.setRenderSrc(renderSrc);
        mColorRenderer.setSrcTexture(src, false);
    }

    public void requestChange() {
        if (mColorRenderer != null) {
            queueEvent(() -> {
                mColorRenderer.handleChangeMatrix(mProjectionMatrix);
                requestRender();
            });
        }
    }

    public void setColorRegions(final List<Integer> regionIndexs, final List<Integer> colors) {
        mColorRenderer.setColorRegions(regionIndexs, colors);
    }

    public void setScale(float scale) {
        mProjectionMatrix[0] = scale;
        mProjectionMatrix[5] = scale;
    }

    public void setTransX(float x) {
        mProjectionMatrix[12] = x;
    }

    public void setTransY(float y) {
        mProjectionMatrix[13] = y;
    }
}
