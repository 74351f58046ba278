/*
 * Draws a paint-by-number picture onto a SurfaceView from its own render thread, which sleeps on a
 * shared lock and redraws once for each requestRender call. Outlines and numbered fill regions
 * come from an SVG file parsed on a background thread. Fill colors, number labels and a thumbnail
 * are pushed in from outside. A touch listener drives zoom and pan through a GL-style 4x4
 * projection array, and requestRender turns that array into pixel offsets. Each frame copies those
 * offsets under the view's own monitor, then draws a pattern on open regions, the fills, the
 * outlines and the labels; saveImg runs the same frame code onto an offscreen bitmap.
 */
package com.galrinor.colorfever.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorNumberRegion;
import com.galrinor.colorfever.gl.touch.ColorCanvasGLTouchListener;
import com.galrinor.colorfever.util.BitmapUtil;
import com.galrinor.colorfever.util.SVGHelper;
import com.renvovia.log.XLog;
import com.renvovia.util.FileUtils;
import com.renvovia.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Surface callbacks control the render thread's lifetime: surfaceCreated starts a new thread and
 * surfaceDestroyed stops it, so no frame is drawn while no surface exists.
 */
public class ColorSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "ColorNumberView";

    /**
     * THUMBNAIL draws only the thumbnail bitmap. ENABLE draws the pattern, fills, outlines and
     * number labels. RESULT draws only fills and outlines, which is the mode saveImg uses.
     */
    public static final int RENDER_MODE_THUMBNAIL = 1;
    public static final int RENDER_MODE_ENABLE = 2;
    public static final int RENDER_MODE_RESULT = 3;

    /**
     * Side length of the square picture coordinate space. Region paths, the region bitmap and the
     * picture matrix all treat the picture as 2048 by 2048.
     */
    private static final int REGION_WIDTH = 2048;

    private int backgroundColor;

    /**
     * Outline paths from the SVG "line" group. doFrame draws nothing at all while this is null or
     * empty.
     */
    private List<Path> mLinePaths;

    private SurfaceHolder mHolder;
    private RenderThread renderThread;

    /**
     * Switched from the parser thread and saveImg and read by the render thread, so the setter and
     * getter synchronize on this.
     */
    private int renderMode = RENDER_MODE_THUMBNAIL;

    //View大小
    private int width;
    private int height;

    /**
     * Pixel versions of the projection array's scale and translation, written by moveAndScale
     * under this and copied into the frame fields by doFrame.
     */
    private float scale = 1.0f;
    private float transX;
    private float transY;

    /**
     * 绘制数字时使用的变换矩阵
     */
    private Matrix displayMatrix = new Matrix();

    /**
     * 进入互动填颜色，绘制黑白图时使用
     */
    private Matrix pictureMatrix = new Matrix();
    /**
     * pictureScale is pictureInitScale times the zoom. pictureInitScale is width/2048, so at zoom
     * 1 the picture exactly fills the view width.
     */
    private float pictureScale = 1.0f;
    private float pictureInitScale = 1.0f;
    private float pictureTransX;
    private float pictureTransY;

    /**
     * Set only by adjustImageScaling and used by callbackDown to map a normalized touch point into
     * picture pixels.
     */
    private int mImgWidth = 0;
    private int mImgHeight = 0;
    private float mScaleHeight = 1f;
    private float mScaleWidth = 1f;

    private Bitmap shaderBitmap;
    private Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap thumbnail;

    private boolean mIsInTransitionAnim = false;

    /**
     * Region key to the paths of that region. The parser replaces the whole array and does not
     * fill it in place.
     */
    private SparseArray<ArrayList<Path>> mRegionPaths;
    /**
     * Region key to fill color. setColorRegions keeps only keys that exist in mRegionPaths.
     */
    private SparseIntArray mRegionColors = new SparseIntArray();
    private int mPathLineColor;
    private Paint mPathPaint;

    private ColorCanvasGLTouchListener mGLTouchListener;
    /**
     * Column-major 4x4 array in the android.opengl.Matrix layout. Only entries 0 and 5 (uniform
     * scale) and 12 and 13 (translation, where 1.0 means half the view size) are read here.
     */
    private float[] mProjectionMatrix = new float[16];

    /**
     * Number labels grouped by region key. A label is shown only while its region has no entry in
     * mRegionColors.
     */
    private SparseArray<List<ColorNumberRegion>> colorNumberRegionList = new SparseArray<>();

    //当前帧的参数
    private float frameScale = 1.0f;
    private float framePictureScale = 1.0f;
    private float framePictureTransX = 0;
    private float framePictureTransY = 0;
    private float frameTransX = 0;
    private float frameTransY = 0;

    /**
     * The render thread draws and waits on this monitor. setColorRegions and saveImg also take it
     * so that they never run in the middle of a frame.
     */
    private final Object lock = new Object();
    private boolean hasRegionBitmapCallback;//防止多次回调

    /**
     * 记录每次绘制的开始时间，用于统计绘制耗时
     */
    private long renderStartTime;

    private OnColorSurfaceCallback onColorSurfaceCallback;

    public ColorSurfaceView(Context context) {
        this(context, null);
    }

    public ColorSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The projection array starts as the identity, meaning zoom 1 and no offset, and the touch
     * listener edits it through this view.
     */
    private void init(Context context) {
        mHolder = getHolder();
        mHolder.addCallback(this);
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRegionPaths = new SparseArray<>();
        mPathLineColor = getResources().getColor(R.color.color_black);
        mPathPaint.setStyle(Paint.Style.FILL);
        backgroundColor = getResources().getColor(R.color.default_background);

        android.opengl.Matrix.setIdentityM(mProjectionMatrix, 0);
        mGLTouchListener = new ColorCanvasGLTouchListener(this);
        mGLTouchListener.setCustomRenderer(null);
        setOnTouchListener(mGLTouchListener);
    }

    /**
     * Runs once for each new surface: it fills the surface with the background color, then starts
     * a fresh render thread at maximum priority.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /**
         * 先绘制背景色，防止surfaceView框架出问题时黑屏
         */
        Canvas canvas;
        // lockHardwareCanvas exists from API 26; older devices fall back to the software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas = mHolder.lockHardwareCanvas();
        } else {
            canvas = mHolder.lockCanvas();
        }
        if (canvas != null) {
            canvas.drawColor(backgroundColor);
            mHolder.unlockCanvasAndPost(canvas);
        }
        renderThread = new RenderThread();
        renderThread.setPriority(Thread.MAX_PRIORITY);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks the caller until the render thread finishes its current frame and exits, so that
        // no canvas is locked after the surface is gone.
        renderThread.done();
    }


    /**
     * Writes both diagonal entries so the zoom stays uniform. Nothing is redrawn until
     * requestRender is called.
     */
    public void setScale(float scale) {
        mProjectionMatrix[0] = scale;
        mProjectionMatrix[5] = scale;
    }

    public float getScale() {
        return mProjectionMatrix[0];
    }

    public void setTransX(float transX) {
        mProjectionMatrix[12] = transX;
    }

    public void setTransY(float transY) {
        mProjectionMatrix[13] = transY;
    }

    public float getTransX() {
        return mProjectionMatrix[12];
    }

    public float getTransY() {
        return mProjectionMatrix[13];
    }

    public float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    //图片默认为2048*2048，按View宽高中较大的缩放比例计算宽高方向的缩放
    private void adjustImageScaling(int width, int height) {
        mImgWidth = REGION_WIDTH;
        mImgHeight = REGION_WIDTH;

        //计算该张图片的真实缩放比例
        float scaleRate = Math.max((float) width / (float) mImgWidth, (float) height / (float) mImgHeight);
        mScaleWidth = Math.round(mImgWidth * scaleRate) / (float) height;
        mScaleHeight = Math.round(mImgHeight * scaleRate) / (float) width;
    }

    /**
     * Returns silently if the path is empty or the file is missing. Parsing runs on a new thread,
     * and any exception is only logged.
     */
    public void parserColorSVGFromPtah(final String path) {
        if (TextUtils.isEmpty(path) || !FileUtils.isFileExist(path)) {
            return;
        }
        Observable.create(emitter -> {
            FileInputStream inputStream = new FileInputStream(path);
            Map<String, ArrayList<Element>> map = new HashMap<>();
            map.put("color", new ArrayList<Element>());
            map.put("line", new ArrayList<Element>());
            SVGHelper.INSTANCE.parse(inputStream, map);

            // Outlines are parsed first and the mode switches to ENABLE with a redraw, so the line
            // art appears before the usually larger region group is parsed and drawn by the second
            // redraw.
            parserColorLines(map.get("line"));
            setRenderMode(RENDER_MODE_ENABLE);
            requestRender();

            parserColorRegions(map.get("color"));
            requestRender();
        }).subscribeOn(Schedulers.newThread())
                .subscribe(o -> {
                }, throwable -> XLog.e(TAG, throwable.toString()));
    }

    /**
     * Builds a new list and assigns it at the end, so the field is never filled in place while the
     * render thread iterates it.
     */
    private void parserColorLines(ArrayList<Element> lineGroup) {
        ArrayList<Path> paths = new ArrayList<>();
        for (Element e : lineGroup) {
            SVGHelper.INSTANCE.parseLines(paths, e);
        }
        mLinePaths = paths;
    }

    private void parserColorRegions(ArrayList<Element> colorGroup) {
        SparseArray<ArrayList<Path>> colorRegions = new SparseArray<>();
        for (Element e : colorGroup) {
            SVGHelper.INSTANCE.parseRegions(colorRegions, e);
        }
        mRegionPaths = colorRegions;
    }

    /**
     * Synchronized on this, the same monitor doFrame uses for its snapshot.
     */
    public synchronized void setRenderMode(int mode) {
        renderMode = mode;
    }

    public synchronized int getRenderMode() {
        return renderMode;
    }

    /**
     * 请求刷新，唤醒绘制线程
     */
    public void requestRender() {
        //按投影矩阵同步缩放和位移
        moveAndScale(mProjectionMatrix[0], mProjectionMatrix[12], -mProjectionMatrix[13]);
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Converts picture coordinates (0 to 2048) to view pixels. The square picture spans the view
     * width and is centered vertically. Example on 1080x1920: x = y = 1024 gives viewX = 540 and
     * viewY = 540 + 420 = 960, the view center.
     */
    public void move2Position(float scaleRate, float x, float y) {
        float viewX = (x / REGION_WIDTH * width);
        float viewY = (y / REGION_WIDTH * width) + ((height - width) / 2);
        if (mGLTouchListener != null) {
            mGLTouchListener.move2Position(scaleRate, viewX, viewY);
        }
    }

    /**
     * Translation arrives in half-view units. Example: translationX = 0.5 on a 1080-wide view
     * gives transX = 0.5 * 540 = 270 px. The picture and the labels share the same pixel offset.
     */
    public void moveAndScale(float newScale, float translationX, float translationY) {
        synchronized (this) {
            scale = newScale;
            transX = translationX * (getWidth() >> 1);
            transY = translationY * (getHeight() >> 1);
            pictureScale = pictureInitScale * newScale;
            pictureTransX = transX;
            pictureTransY = transY;
        }
    }

    /**
     * indexs and colors are parallel lists, and the call replaces every previous color. Keys with
     * no parsed region are dropped, so calling this before the regions are parsed colors nothing.
     * Holding lock makes it wait for any frame in progress.
     */
    public void setColorRegions(List<Integer> indexs, List<Integer> colors) {
        // The render thread draws these under lock.
        synchronized (lock) {
            mRegionColors.clear();
            for (int i = 0; i < indexs.size(); i++) {
                if (mRegionPaths.indexOfKey(indexs.get(i)) >= 0) {
                    mRegionColors.put(indexs.get(i), colors.get(i));
                }
            }
            setColorNumberRegionShowState();
        }
    }

    /**
     * The label is positioned only if the view has already been measured; otherwise onSizeChanged
     * positions it later. A repeated key appends another label to that key's list.
     */
    public void addRegionNumber(int key, int radius, int x, int y, int number) {
        ColorNumberRegion numberRegion = new ColorNumberRegion(radius, x, y, number);
        List<ColorNumberRegion> colorNumberList;
        if (this.width > 1 && this.height > 1) {
            numberRegion.init((float) this.width / (float) REGION_WIDTH, (this.height - this.width) / 2);
        }

        if (colorNumberRegionList.indexOfKey(key) < 0) {
            colorNumberList = new ArrayList<>();
            colorNumberRegionList.put(key, colorNumberList);
        } else {
            colorNumberList = colorNumberRegionList.get(key);
        }
        colorNumberList.add(numberRegion);
    }

    /**
     * Recomputes visibility for every label: a label is visible exactly when its region key has no
     * fill color.
     */
    private void setColorNumberRegionShowState() {
        int key;
        boolean show;
        for (int i = 0; i < colorNumberRegionList.size(); i++) {
            key = colorNumberRegionList.keyAt(i);
            for (ColorNumberRegion colorNumberRegion : colorNumberRegionList.get(key)) {
                show = mRegionColors.indexOfKey(key) < 0;
                colorNumberRegion.setShow(show);
            }
        }
    }

    /**
     * Center of the 2048 picture at zoom 1.
     */
    public void reset2Original() {
        move2Position(1.0f, 1024.0f, 1024.0f);
    }

    /**
     * Draws one frame for each wake-up and sleeps on lock between frames. done is volatile because
     * another thread sets it.
     */
    private class RenderThread extends Thread {
        private volatile boolean done;

        public void done() {
            done = true;
            try {
                requestRender();
                join();
                XLog.i(TAG, "done...");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            XLog.i(TAG, "start render...");
            while (!done) {
                synchronized (lock) {
                    render();
                    try {
                        // done may have been set, and its wake-up sent, before this lock was taken.
                        if (!done) lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Canvas lockCanvas;

    /**
     * lockCanvas returns null when the surface is not ready, and then nothing is drawn or posted.
     * Any Throwable is logged so that a failing frame does not end the thread, and finally always
     * posts a canvas that was locked.
     */
    private void render() {
        try {
            renderStartTime = SystemClock.elapsedRealtime();
            //api 26 support hardware canvas
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lockCanvas = mHolder.lockHardwareCanvas();
            } else {
                lockCanvas = mHolder.lockCanvas();
            }
            if (lockCanvas != null) {
                lockCanvas.drawColor(backgroundColor);
                if (renderMode == RENDER_MODE_THUMBNAIL) {
                    renderThumbnail(lockCanvas);
                } else {
                    doFrame(lockCanvas);
                }
            }
            XLog.i(TAG, "render cost :" + (SystemClock.elapsedRealtime() - renderStartTime) + "ms");
        } catch (Throwable e) {
            XLog.e(TAG, e.toString());
        } finally {
            if (lockCanvas != null) {
                mHolder.unlockCanvasAndPost(lockCanvas);
            }
        }
    }

    public boolean isInTransitionAnim() {
        return mIsInTransitionAnim;
    }

    /**
     * Draws the thumbnail into a width-by-width square centered vertically. Example on 1080x1920:
     * dest = (0, 420, 1080, 1500).
     */
    private void renderThumbnail(Canvas canvas) {
        if (thumbnail == null || thumbnail.isRecycled()) {
            return;
        }

        Rect src = new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
        Rect dest = new Rect(0, (height - width) / 2, width, (height + width) / 2);
        canvas.drawBitmap(thumbnail, src, dest, null);
    }

    /**
     * The mode is copied into a local so the whole frame uses a single mode. The region bitmap is
     * attempted on every frame until it succeeds once.
     */
    private void doFrame(Canvas canvas) {
        //当前帧的转换参数。根据当前帧参数绘制
        synchronized (this) {
            frameScale = scale;
            framePictureScale = pictureScale;
            framePictureTransX = pictureTransX;
            framePictureTransY = pictureTransY;
            frameTransX = transX;
            frameTransY = transY;
        }
        int renderMode = this.renderMode;
        if (mLinePaths == null || mLinePaths.isEmpty()) {
            return;
        }
        if (!hasRegionBitmapCallback && callbackRegionBitmap()) {
            hasRegionBitmapCallback = true;
        }

        //绘制场景，包括填充颜色以及线条
        canvas.save();
        pictureMatrix.reset();
        pictureMatrix.postScale(framePictureScale, framePictureScale);
        // Scales first and then shifts, so the scaled picture is centered and then moved by the
        // pan. Example at zoom 1 on 1080x1920: scale = 1080/2048, the scaled size is 1080, the x
        // shift is 0 and the y shift is (1920 - 1080)/2 = 420.
        pictureMatrix.postTranslate(framePictureTransX + (width - (framePictureScale * REGION_WIDTH)) / 2,
                framePictureTransY + ((height - (framePictureScale * REGION_WIDTH)) / 2));
        canvas.setMatrix(pictureMatrix);

        // Draw order matters: the pattern and the fills go first, then the outlines are drawn over
        // them.
        if (renderMode == RENDER_MODE_ENABLE) {
            drawShader(canvas);
        }
        drawRegionColors(canvas);
        drawLines(canvas);
        canvas.restore();

        //绘制数字
        canvas.save();
        if (renderMode == RENDER_MODE_ENABLE) {
            drawNumber(canvas);
        }
        canvas.restore();
    }

    /**
     * Scales about the view center and then pans. For points placed in the unzoomed view frame,
     * this gives the same zoom and shift that pictureMatrix gives the picture, so the labels stay
     * over their regions.
     */
    private void drawNumber(Canvas canvas) {
        displayMatrix.setScale(frameScale, frameScale, width >> 1, height >> 1);
        displayMatrix.postTranslate(frameTransX, frameTransY);
        canvas.setMatrix(displayMatrix);
        int key;
        for (int i = 0; i < colorNumberRegionList.size(); i++) {
            key = colorNumberRegionList.keyAt(i);
            for (ColorNumberRegion colorNumberRegion : colorNumberRegionList.get(key)) {
                colorNumberRegion.onDraw(canvas);
            }
        }
    }

    /**
     * Fills each colored region's paths with its color. Keys without paths are skipped.
     */
    private void drawRegionColors(Canvas canvas) {
        int index;
        int color;
        for (int i = 0; i < mRegionColors.size(); i++) {
            index = mRegionColors.keyAt(i);
            color = mRegionColors.get(index);
            if (mRegionPaths.indexOfKey(index) >= 0) {
                for (Path colorPath : mRegionPaths.get(index)) {
                    mPathPaint.setColor(color);
                    canvas.drawPath(colorPath, mPathPaint);
                }
            }
        }
    }

    /**
     * Each region is drawn in 0xff000000 + key, so a pixel with its alpha byte removed gives back
     * its region key, for keys below 0x1000000. On OutOfMemoryError it returns false, and the next
     * frame tries again.
     */
    private boolean callbackRegionBitmap() {
        // Only handed on once someone listens: after a download the regions can be parsed before loadSuccess sets it.
        if (mRegionPaths.size() > 0 && onColorSurfaceCallback != null) {
            int key;
            try {
                Bitmap regionBitmap = Bitmap.createBitmap(REGION_WIDTH, REGION_WIDTH, Bitmap.Config.ARGB_8888);
                Canvas regionBitmapCanvas = new Canvas(regionBitmap);
                for (int i = 0; i < mRegionPaths.size(); i++) {
                    key = mRegionPaths.keyAt(i);
                    for (Path colorPath : mRegionPaths.get(key)) {
                        mPathPaint.setColor(0xff000000 + key);
                        regionBitmapCanvas.drawPath(colorPath, mPathPaint);
                    }
                }
                if (onColorSurfaceCallback != null) {
                    // Handed to the listener on the main thread, while the bitmap itself was drawn
                    // on the render thread.
                    Observable.just(0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(integer -> onColorSurfaceCallback.onRegionGenerateSuccess(regionBitmap),
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });
                }
                return true;
            } catch (OutOfMemoryError e) {
                XLog.i(TAG, e.getMessage());
                System.gc();
            }
        }
        return false;
    }

    /**
     * The pattern bitmap is decoded once and tiled in both directions. It is drawn only on regions
     * that have no fill color and for which the listener returns true, so with no listener no
     * pattern is drawn.
     */
    private void drawShader(Canvas canvas) {
        if (shaderBitmap == null) {
            try {
                shaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_shader);
                BitmapShader bitmapShader = new BitmapShader(shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                shaderPaint.setShader(bitmapShader);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (mRegionPaths.size() > 0) {
            int key;
            try {
                for (int i = 0; i < mRegionPaths.size(); i++) {
                    key = mRegionPaths.keyAt(i);
                    if (onColorSurfaceCallback != null && mRegionColors.indexOfKey(key) < 0) {
                        boolean enableShader = onColorSurfaceCallback.callbackRegionShader(key);
                        if (!enableShader) {
                            continue;
                        }
                        for (Path colorPath : mRegionPaths.get(key)) {
                            canvas.drawPath(colorPath, shaderPaint);
                        }
                    }
                }
            } catch (OutOfMemoryError e) {
                XLog.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * All outlines are merged into one Path and drawn in a single call. The paint style is FILL,
     * so outline shapes are filled in the line color.
     */
    private void drawLines(Canvas canvas) {
        mPathPaint.setColor(mPathLineColor);
        Path linePath = new Path();
        for (Path path : mLinePaths) {
            linePath.addPath(path);
        }
        canvas.drawPath(linePath, mPathPaint);
    }

    /**
     * Used only in THUMBNAIL mode, and it does not trigger a redraw by itself.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * callbackRegionShader is called on the render thread, once per uncolored region in every
     * ENABLE frame. onRegionGenerateSuccess is delivered on the main thread.
     */
    public interface OnColorSurfaceCallback {
        /**
         * 回调图片颜色区域
         *
         * @param regionBitmap
         */
        void onRegionGenerateSuccess(Bitmap regionBitmap);

        /**
         * 回调区域是否显示shader背景,用于动画效果
         *
         * @param regionColor 区域颜色值
         */
        boolean callbackRegionShader(int regionColor);

        /**
         * 点击的区域
         *
         * @param x
         * @param y
         */
        void callbackDown(int x, int y);
    }

    /**
     * The redraw lets a region bitmap that was parsed earlier be generated now that a listener
     * exists.
     */
    public void setOnColorSurfaceCallback(final OnColorSurfaceCallback onColorSurfaceCallback) {
        this.onColorSurfaceCallback = onColorSurfaceCallback;
        requestRender();
    }

    /**
     * Maps a normalized touch point into picture pixels, with y flipped. Example with the identity
     * array on 1080x1920: sx = 1 and sy = 1/1.778 = 0.5625. Then (0, 0) gives (1024, 1024), and
     * mouseY = 0.5625 gives y = 0, the top edge of the picture. Results of zero or less are not
     * passed on.
     */
    public void callbackDown(float mouseX, float mouseY) {
        float mProjMatrixScaleX = 1 / mScaleWidth * mProjectionMatrix[0];
        float mProjMatrixScaleY = 1 / mScaleHeight * mProjectionMatrix[0];
        int scaleWidthX = (int) (((mouseX + mProjMatrixScaleX - mProjectionMatrix[12]) / (mProjMatrixScaleX * 2.0f) * mImgWidth));
        int scaleWidthY = (int) (((mProjMatrixScaleY - mouseY + mProjectionMatrix[13]) / (mProjMatrixScaleY * 2.0f) * mImgHeight));

        XLog.i(TAG, "callbackDown scaleWidthX :" + scaleWidthX + ", scaleWidthY :" + scaleWidthY);
        if (onColorSurfaceCallback != null && scaleWidthX > 0 && scaleWidthY > 0) {
            onColorSurfaceCallback.callbackDown(scaleWidthX, scaleWidthY);
        }
    }

    /**
     * 保存图片
     *
     * @return 生成的图片，失败时为null
     */
    public Bitmap saveImg(boolean showWaterMaster) {
        try {
            //在请求保存图片时，View高宽可能都为0，为防止保存失败，需作相关处理
            //复位投影坐标
            android.opengl.Matrix.setIdentityM(mProjectionMatrix, 0);
            moveAndScale(1.0f, 0, 0);
            if (width == 0) {
                width = ScreenUtils.getScreenWidth();
            }
            if (height == 0) {
                height = ScreenUtils.getScreenWidth();
            }
            Bitmap imgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imgBitmap);
            // The background is filled only when a watermark is requested; otherwise the areas
            // outside the regions stay transparent.
            if (showWaterMaster) {
                canvas.drawColor(backgroundColor);
            }
            setRenderMode(RENDER_MODE_RESULT);
            // Under the render thread's lock, as doFrame shares the frame fields with it.
            synchronized (lock) {
                doFrame(canvas);
            }
            if (showWaterMaster) {
                renderWaterMaster(canvas);
            }
            // The image is cropped to a square and scaled to 1024x1024. The intermediate square
            // bitmap is recycled, and null is returned on OutOfMemoryError.
            Bitmap rectBitmap = BitmapUtil.FittingSquare(imgBitmap, true);
            Bitmap scaledBitmap = BitmapUtil.createScaledBitmap(rectBitmap, 1024, 1024, Bitmap.Config.ARGB_8888);
            if (!rectBitmap.isRecycled()) {
                rectBitmap.recycle();
            }
            return scaledBitmap;
        } catch (OutOfMemoryError e) {
            XLog.i(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 加个水印
     */
    private void renderWaterMaster(Canvas canvas) {
        try {
            Bitmap waterMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_for_sharing);
            int watermarkHeight = (int) (waterMarkBitmap.getHeight() / (float) waterMarkBitmap.getWidth() * 168);
            Rect src = new Rect(0, 0, waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight());//图片区域
            Rect dest = new Rect(width - 168, ((width + height) / 2) - watermarkHeight, width, (width + height) / 2);//图片的显示在屏幕的位置区域
            canvas.drawBitmap(waterMarkBitmap, src, dest, null);
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
            XLog.e(TAG, "renderWaterMaster fail...");
        }
    }

    /**
     * Recomputes the picture fit and resets pictureScale to its zoom-1 value, then repositions
     * every label for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustImageScaling(w, h);
        width = w;
        height = h;
        float scale = (float) w / (float) REGION_WIDTH;
        pictureInitScale = scale;
        pictureScale = pictureInitScale;
        for (int i = 0; i < colorNumberRegionList.size(); i++) {
            int key = colorNumberRegionList.keyAt(i);
            for (ColorNumberRegion colorNumberRegion : colorNumberRegionList.get(key)) {
                colorNumberRegion.init(scale, (h - w) / 2);
            }
        }
    }

    /**
     * Left empty because all drawing goes to the surface through the render thread.
     */
    @Override
    protected void onDraw(Canvas canvas) {

    }
}
