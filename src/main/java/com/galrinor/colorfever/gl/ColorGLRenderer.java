/*
 * Renders a coloured picture with OpenGL ES 2.0 as a GLSurfaceView renderer. onDrawFrame first
 * draws the region texture once per region and colour pair through RegionColorProgram. When
 * enabled, it then draws the source texture on top through the supplied program, using alpha
 * blending. Texture uploads and region-list swaps made from other threads go into a synchronized
 * queue that the draw call empties before drawing, so texture and region state change only on the
 * render thread. A shared vertex quad is rescaled when the surface or image size changes so the
 * image keeps its aspect ratio. The projection matrix reaches both programs through
 * handleChangeMatrix.
 */
package com.galrinor.colorfever.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.galrinor.colorfever.gl.base.BaseColorProgram;
import com.galrinor.colorfever.gl.base.RegionColorProgram;
import com.galrinor.colorfever.gl.utils.Rotation;
import com.galrinor.colorfever.gl.utils.TextureHelper;
import com.galrinor.colorfever.gl.utils.TextureRotationUtil;
import com.renvovia.log.XLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ColorGLRenderer implements GLSurfaceView.Renderer {
    /**
     * Corners of the full clip-space square, two floats each, in the order bottom-left,
     * bottom-right, top-left, top-right; adjustImageScaling divides them to fit the image.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    public static final float BACKGROUND_COLOR_R = 0.94117647f;
    public static final float BACKGROUND_COLOR_G = 0.94901961f;
    public static final float BACKGROUND_COLOR_B = 0.96078431f;
    private static final String TAG = "ColorGLRenderer";
    /**
     * Direct, native-order buffers as GLES20 attribute pointers require; both are shared by every
     * draw call.
     */
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private BaseColorProgram mColorProgram;
    private RegionColorProgram regionColorProgram;

    private int mSrcTextureId = 0;
    private int mRegionTextureId = 0;
    private List<Integer> mRegionIndexs;
    private List<Integer> mColors;
    private float[] mAdjustCube = CUBE;
    private boolean isRenderSrc;

    private int mOutputWidth = 0;
    private int mOutputHeight = 0;
    private int mImgWidth = 0;
    private int mImgHeight = 0;
    private float mScaleHeight = 1.0f;
    private float mScaleWidth = 1.0f;

    private final Queue<Runnable> mRunOnDraw = new LinkedList<>();

    protected ColorGLRenderer(Context context, BaseColorProgram colorProgram) {
        mColorProgram = colorProgram;
        regionColorProgram = new RegionColorProgram(context);

        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(CUBE);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TextureRotationUtil.TEXTURE_NO_ROTATION);
    }

    /**
     * Picks the larger of the two output-to-image ratios. It then divides the quad's x by scaled
     * height / output height and its y by scaled width / output width, so the quad fits the
     * viewport with the image's aspect ratio. Example: output 1080x1920 and image 1000x1000 give
     * ratio 1.92 and a 1920x1920 scaled image. That makes mScaleWidth 1.0 and mScaleHeight about
     * 1.78, so x spans ±1 and y about ±0.56, which is 1080 by 1080 pixels.
     */
    private void adjustImageScaling() {
        // Skipped until both the surface size and the image size are known; onSurfaceChanged and
        // setSrcTexture both call it, so whichever runs last applies the scaling.
        if (mOutputWidth == 0 || mOutputHeight == 0) return;
        if (mImgWidth == 0 || mImgHeight == 0) return;

        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        float ratio = (outputWidth / mImgWidth > outputHeight / mImgHeight)
                ? outputWidth / mImgWidth
                : outputHeight / mImgHeight;
        int imageWidthNew = Math.round(mImgWidth * ratio);
        int imageHeightNew = Math.round(mImgHeight * ratio);
        mScaleWidth = imageHeightNew / outputHeight;
        mScaleHeight = imageWidthNew / outputWidth;
        float[] textureCords = TextureRotationUtil.getRotation(Rotation.NORMAL, false, false);

        mAdjustCube = new float[]{
                CUBE[0] / mScaleWidth, CUBE[1] / mScaleHeight,
                CUBE[2] / mScaleWidth, CUBE[3] / mScaleHeight,
                CUBE[4] / mScaleWidth, CUBE[5] / mScaleHeight,
                CUBE[6] / mScaleWidth, CUBE[7] / mScaleHeight,
        };

        // Rewinding to position 0 after each put makes draws read from the first vertex.
        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(mAdjustCube).position(0);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(textureCords).position(0);
    }

    /**
     * Tasks run while the queue's lock is held, so runOnDraw callers on other threads wait until
     * the whole batch has finished.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Swaps the source texture but leaves the stored image size and quad scaling as they were, so
     * the quad still has the proportions of the image last given to setSrcTexture.
     */
    public void changeSrcTexture(final Bitmap bitmap, boolean mustRecycled) {
        if (bitmap != null && !bitmap.isRecycled()) {
            runOnDraw(() -> {
                TextureHelper.releaseTexture(mSrcTextureId);
                mSrcTextureId = TextureHelper.loadTexture(bitmap, mustRecycled);
            });
        }
    }

    public float[] getAdjustCube() {
        return mAdjustCube;
    }

    public int getImgHeight() {
        return mImgHeight;
    }

    public int getImgWidth() {
        return mImgWidth;
    }


    /**
     * Both scale factors stay 1.0 until adjustImageScaling has run; ColorGLSurfaceView divides by
     * them to map touches to image pixels.
     */
    public float getScaleHeight() {
        return mScaleHeight;
    }

    public float getScaleWidth() {
        return mScaleWidth;
    }

    /**
     * Reached on the GL thread through ColorGLSurfaceView.requestChange; both programs are given
     * the same matrix.
     */
    public void handleChangeMatrix(float[] projectionMatrix) {
        mColorProgram.setMatrix(projectionMatrix);
        regionColorProgram.setMatrix(projectionMatrix);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Queued work runs first, so a texture or region change queued before this frame is
        // already in effect when drawing starts.
        runAll(mRunOnDraw);

        if (mRegionTextureId != 0
                && mRegionIndexs != null && mColors != null) {

            // The two lists are paired by position: region mRegionIndexs[i] gets colour
            // mColors[i], with one draw pass for each pair.
            for (int i = 0; i < mRegionIndexs.size(); i++) {
                int regionIndex = mRegionIndexs.get(i);
                int colorValue = mColors.get(i);
                regionColorProgram.setSelectedRegion(regionIndex);
                regionColorProgram.setSelectedRegionCololr(colorValue);
                regionColorProgram.draw(mRegionTextureId, mGLCubeBuffer, mGLTextureBuffer);
            }
        }
        // Drawn last so that, with the blending set up in onSurfaceCreated, the source image lies
        // over the coloured regions. isRenderSrc is set directly rather than through the queue.
        if (mSrcTextureId != 0 && isRenderSrc) {
            mColorProgram.draw(mSrcTextureId, mGLCubeBuffer, mGLTextureBuffer);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport and program sizes are refreshed on every call, but the quad is rescaled
        // only when the size actually differs.
        boolean isSizeChanged = false;
        if (mOutputWidth != width || mOutputHeight != height) {
            isSizeChanged = true;
            mOutputWidth = width;
            mOutputHeight = height;
        }
        GLES20.glViewport(0, 0, width, height);
        mColorProgram.onOutputSizeChanged(width, height);
        regionColorProgram.onOutputSizeChanged(width, height);

        if (isSizeChanged) {
            adjustImageScaling();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(BACKGROUND_COLOR_R, BACKGROUND_COLOR_G, BACKGROUND_COLOR_B, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Blending by source alpha lets each later pass composite over the earlier ones.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Programs are created here, once the surface's GL context exists.
        mColorProgram.create();
        regionColorProgram.create();
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    public void setColorRegions(final List<Integer> regionIndexs, final List<Integer> colors) {
        // Null or empty input clears the lists through the queue too, after any update queued
        // before it, so no regions draw on the next frame.
        if (regionIndexs == null || regionIndexs.size() == 0 || colors == null || colors.size() == 0) {
            XLog.i(TAG, "setColorRegions error...");
            runOnDraw(() -> {
                mRegionIndexs = null;
                mColors = null;
            });
            return;
        }
        runOnDraw(() -> {
            mRegionIndexs = regionIndexs;
            mColors = colors;
        });
    }

    /**
     * The release and reload are deferred to the draw call, so the old region texture stays in use
     * until the next frame is drawn.
     */
    public void setRegionTexture(final Bitmap bitmap, boolean mustRecycled) {
        if (bitmap != null && !bitmap.isRecycled()) {
            runOnDraw(() -> {
                TextureHelper.releaseTexture(mRegionTextureId);
                mRegionTextureId = TextureHelper.loadTexture(bitmap, mustRecycled);
                XLog.i(TAG, "setRegionTexture :" + mRegionTextureId);
            });
        }
    }

    public void setRenderSrc(boolean renderSrc) {
        isRenderSrc = renderSrc;
    }

    /**
     * Unlike changeSrcTexture, this records the bitmap's size, rescales the quad and passes the
     * new scale factors to the colour program. All of this happens in one queued task, so these
     * values change together.
     */
    public void setSrcTexture(final Bitmap bitmap, boolean mustRecycled) {
        if (bitmap != null && !bitmap.isRecycled()) {
            runOnDraw(() -> {
                TextureHelper.releaseTexture(mSrcTextureId);
                mImgWidth = bitmap.getWidth();
                mImgHeight = bitmap.getHeight();
                mSrcTextureId = TextureHelper.loadTexture(bitmap, mustRecycled);
                adjustImageScaling();
                mColorProgram.onImgSizeChanged(mImgWidth, mImgHeight, mScaleWidth, mScaleHeight);
            });
        }
    }
}
