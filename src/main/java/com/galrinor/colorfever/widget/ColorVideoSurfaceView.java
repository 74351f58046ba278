/*
 * Renders a coloured line drawing from an SVG file on a SurfaceView and can replay the colouring
 * region by region as a timed animation. loadSVG parses line and region paths on a background
 * thread. A dedicated render thread redraws the whole picture each time requestRender wakes it. A
 * player thread fills regions one at a time into mRegionColors and wakes the renderer after each
 * one. Paths use a square REGION_WIDTH coordinate space that is scaled to the view width on screen
 * and drawn unscaled for snapshots.
 */
package com.galrinor.colorfever.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.util.BitmapUtil;
import com.galrinor.colorfever.util.ColorUtil;
import com.galrinor.colorfever.util.SVGHelper;
import com.renvovia.log.XLog;
import com.renvovia.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

@SuppressLint("CheckResult")
public class ColorVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final static String TAG = "ColorVideoSurfaceView";
    private final static int REGION_WIDTH = 2 * 1024;//线稿宽度
    /**
     * Pause between two regions of the replay, in milliseconds, used as a timed wait on playLock;
     * a replay of 100 regions takes about nine seconds.
     */
    private final static long VIDEO_FRAME_DURATION = 90;

    private SurfaceHolder mHolder;
    private RenderThread renderThread;
    // player
    private PlayerThread playerThread;
    /**
     * Monitor the player waits on for its frame delay or while paused. Resume, stop and shutdown
     * all notify it.
     */
    private final Object playLock = new Object();
    // model
    private List<Path> mLinePaths;
    /**
     * Maps each region key to every path of that region, since one key may own several paths.
     */
    private SparseArray<ArrayList<Path>> mRegionPaths;

    // 涂色区域
    private SparseIntArray mRegionColors;
    /**
     * One fill paint is reused for lines and regions, and each draw sets its colour just before
     * use.
     */
    private Paint mPathPaint;
    private int mPathLineColor;
    private int backgroundColor;

    /**
     * Chooses which colour map doOnDraw paints: the full final colouring, or the replay's progress
     * so far.
     */
    private boolean isShowAllRegion;
    /**
     * Final colour of each region for the current replay. playColorVideo fills it, and snapshots
     * also use it.
     */
    private SparseIntArray allRegionColors;

    /**
     * Held for each frame and each snapshot drawing, and also the monitor the render thread sleeps
     * on.
     */
    private final Object lock = new Object();
    private long renderStartTime;
    private boolean isStopPlayer;

    private Matrix matrix = new Matrix();
    private float scale = 1.0f;

    private boolean isInited; // 是否加载完sVG
    private OnLoadListener onLoadListener;
    private Bitmap regionBitmap;

    public interface OnLoadListener {
        void onLoadFinish(Bitmap picture);
    }

    /**
     * Copies src into a new ARGB_8888 bitmap of the same size and draws watermark with its
     * bottom-right corner on the picture's bottom-right corner. For example, on a 2048 square a
     * 300x100 mark lands at (1748, 1948). Returns null if either input is null or drawing throws.
     */
    private Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark) {
        if (src == null || watermark == null) {
            return null;
        }
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            int ww = watermark.getWidth();
            int wh = watermark.getHeight();

            Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newb);
            cv.drawBitmap(src, 0, 0, null);
            cv.drawBitmap(watermark, w - ww, h - wh, null);
            cv.save();
            cv.restore();
            return newb;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Draws one frame, then sleeps on lock until requestRender or done wakes it, so frames are
     * drawn only on demand and not continuously.
     */
    private class RenderThread extends Thread {

        private volatile boolean done;

        /**
         * Sets the flag before waking the loop so the thread exits after at most the frame in
         * progress, then blocks the caller until the thread has ended.
         */
        public void done() {
            done = true;
            try {
                // 请求一次渲染
                requestRender();
                join();
                XLog.i(TAG, "RenderThread done...");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            XLog.i(TAG, "start render...");
            while (!done) {
                synchronized (lock) {
                    doFrame();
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

    /**
     * Stamps the start time, locks the surface canvas, clears it to the background colour and
     * draws. Any error is only logged, and the canvas is posted only if one was obtained.
     */
    private void doFrame() {
        Canvas canvas = null;
        try {
            renderStartTime = SystemClock.elapsedRealtime();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later draw with a hardware-accelerated canvas; older versions use a
                // software canvas.
                canvas = mHolder.lockHardwareCanvas();
            } else {
                canvas = mHolder.lockCanvas();
            }
            if (canvas != null) {
                canvas.drawColor(backgroundColor);
                doOnDraw(canvas);
            }
        } catch (Throwable throwable) {
            XLog.e(TAG, throwable.toString());
        } finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Region fills are drawn first and the line drawing on top, so outlines stay visible over the
     * colours.
     */
    private void doOnDraw(Canvas canvas) {

        // 保存画布状态
        canvas.save();

        // The region bitmap is built lazily on the render thread, and only once, after loading has
        // finished.
        if (regionBitmap == null&&isInited) {
            regionBitmap = generateRegionBitmap();
        }

        // 控制view的缩放
        matrix.reset();
        // Maps the REGION_WIDTH space onto the view, using the scale set in onSizeChanged.
        matrix.postScale(scale, scale);
        canvas.setMatrix(matrix);

        // 绘制区域颜色
        if (isShowAllRegion) {
            drawRegionColors(canvas, allRegionColors);
        } else {
            // The replay map is locked on the view instance because the player thread writes to it
            // at the same time.
            synchronized (ColorVideoSurfaceView.this) {
                drawRegionColors(canvas, mRegionColors);
            }
        }
        // 绘制线稿
        drawLines(canvas);
        // 还原画布状态
        canvas.restore();
    }

    /**
     * Merges all line paths into one Path so the whole outline is drawn in a single call.
     */
    private void drawLines(Canvas canvas) {
        mPathPaint.setColor(mPathLineColor);
        Path linePath = new Path();
        for (Path p : mLinePaths) {
            linePath.addPath(p);
        }
        canvas.drawPath(linePath, mPathPaint);
    }

    /**
     * Fills each region in regionColors with its colour. Keys with no parsed paths are skipped, so
     * a colour map may list more regions than the drawing has.
     */
    private void drawRegionColors(Canvas canvas, SparseIntArray regionColors) {
        for (int i = 0; i < regionColors.size(); i++) {
            int key = regionColors.keyAt(i);
            int color = regionColors.get(key);
            if (mRegionPaths.indexOfKey(key) < 0)
                continue;
            for (Path p : mRegionPaths.get(key)) {
                mPathPaint.setColor(color);
                canvas.drawPath(p, mPathPaint);
            }
        }
    }

    /**
     * Paints each region in an opaque colour whose low bits are its key; for example, key 5
     * becomes 0xFF000005. For keys up to 0xFFFFFF, a pixel read from this bitmap therefore gives
     * back the region under it. Returns null when there are no regions or memory runs out, and
     * otherwise also hands the result to onLoadListener.
     */
    private Bitmap generateRegionBitmap() {
        if (mRegionPaths.size() > 0) {
            try {
                final Bitmap bitmap = Bitmap.createBitmap(REGION_WIDTH, REGION_WIDTH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                for (int i = 0; i < mRegionPaths.size(); i++) {
                    int key = mRegionPaths.keyAt(i);
                    for (Path p : mRegionPaths.get(key)) {
                        mPathPaint.setColor(0xff000000 + key);
                        canvas.drawPath(p, mPathPaint);
                    }
                }
                // The listener is called through a main-thread subscription because this method
                // runs on the render thread.
                Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe((Integer integer) -> {
                    if (onLoadListener != null) {
                        onLoadListener.onLoadFinish(bitmap);
                    }
                });
                return bitmap;
            } catch (OutOfMemoryError error) {
                XLog.i(TAG, error.getMessage());
            }

        }
        return null;
    }

    /**
     * Emits a full REGION_WIDTH square with the final colouring and the lines, drawn unscaled.
     * With waterMask set, nothing is emitted if the watermarked copy could not be made, and the
     * stream still completes.
     */
    public Observable<Bitmap> generateSnapshot(boolean waterMask) {
        return Observable.create((ObservableEmitter<Bitmap> e) -> {
            Bitmap bitmap = Bitmap.createBitmap(REGION_WIDTH, REGION_WIDTH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Under the render thread's lock, as both draw with mPathPaint.
            synchronized (lock) {
                drawRegionColors(canvas, allRegionColors);
                drawLines(canvas);
            }
            if (waterMask) {
                Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_for_sharing);
                Bitmap newB = createWaterMaskBitmap(bitmap, watermark);
                if (newB != null) {
                    e.onNext(newB);
                }
            } else {
                e.onNext(bitmap);
            }
            e.onComplete();
        });
    }

    public Observable<String> saveSnapshot(boolean waterMask) {
        return generateSnapshot(waterMask)
                .flatMap(bitmap -> ColorUtil.saveImg2Media(bitmap, getContext()));
    }

    /**
     * Writes the snapshot as a quality-100 JPEG to the temporary picture path and emits that path.
     * An empty string is emitted if writing failed, so subscribers must check for it.
     */
    public Observable<String> shareSnapshot(boolean waterMask) {
        return generateSnapshot(waterMask)
                .flatMap(bitmap -> Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String tempPicPath = Constants.getTempPicPath();
                        boolean saved = BitmapUtil.saveImage(tempPicPath, bitmap, Bitmap.CompressFormat.JPEG, 100);
                        if (saved) {
                            emitter.onNext(tempPicPath);
                        } else {
                            emitter.onNext("");
                        }
                        emitter.onComplete();
                    }
                }));
    }

    /**
     * Replays the colouring. For each region key, in the iteration order of the given map, it
     * waits one frame or for as long as paused, then records that region's colour and requests a
     * frame.
     */
    private class PlayerThread extends Thread {
        private volatile boolean done;
        /**
         * Maps a region key to an index into colors, so an entry of 12 to 3 paints region 12 with
         * colors.get(3).
         */
        private Map<Integer, Integer> regionIndexs;
        List<Integer> colors;

        PlayerThread(Map<Integer, Integer> regionIndexs, List<Integer> colors) {
            this.regionIndexs = regionIndexs;
            this.colors = colors;
        }

        public void done() {
            try {
                done = true;
                synchronized (playLock) {
                    playLock.notifyAll();
                }
                join();
                XLog.i(TAG, "PlayerThread done...");

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if (!done) {
                for (int regionIndex : regionIndexs.keySet()) {
                    // While paused it waits with no timeout until resume, stop or done notifies
                    // playLock. Any notify also cuts a timed wait short, so the next region can
                    // appear early.
                    if (isStopPlayer) {
                        synchronized (playLock) {
                            try {
                                playLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        synchronized (playLock) {
                            try {
                                playLock.wait(VIDEO_FRAME_DURATION);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Checked after every wait so that shutdown ends the replay without colouring
                    // another region.
                    if (done) {
                        break;
                    }
                    // A region missing from the parsed drawing is skipped, but its frame delay has
                    // already been spent.
                    if (mRegionPaths.indexOfKey(regionIndex) < 0) {
                        continue;
                    }
                    synchronized (ColorVideoSurfaceView.this) {
                        mRegionColors.put(regionIndex, colors.get(regionIndexs.get(regionIndex)));
                    }
                    requestRender();
                }
            }
            XLog.i(TAG, "PlayerThread play finish ...");
        }
    }

    public ColorVideoSurfaceView(Context context) {
        this(context, null);
    }

    public ColorVideoSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorVideoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
    }

    /**
     * Starts with empty paths and colour maps, so frames drawn before loadSVG finishes show only
     * the background.
     */
    private void init(Context context) {
        mHolder = getHolder();
        mHolder.addCallback(this);

        mLinePaths = new ArrayList<>();
        mRegionColors = new SparseIntArray();
        allRegionColors = new SparseIntArray();
        // 设置view的背景颜色
        backgroundColor = getResources().getColor(R.color.default_background);
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置线稿的颜色
        mPathLineColor = getResources().getColor(R.color.color_black);
        mPathPaint.setStyle(Paint.Style.FILL);
        mRegionPaths = new SparseArray<>();
    }

    // 将svg文件中的线稿element解析为Path
    private void parserColorLines(ArrayList<Element> lineElements) {
        ArrayList<Path> linePaths = new ArrayList<>();
        for (Element e : lineElements)
            SVGHelper.INSTANCE.parseLines(linePaths, e);
        mLinePaths = linePaths;
    }

    // 将svg文件中的element解析到ArrayList<Path>中去
    private void parserColorRegions(ArrayList<Element> colorElements) {
        SparseArray<ArrayList<Path>> regionPaths = new SparseArray<>();
        for (Element e : colorElements)
            SVGHelper.INSTANCE.parseRegions(regionPaths, e);
        mRegionPaths = regionPaths;
    }

    /**
     * 加载线稿
     */
    public void loadSVG(final String svgPath, OnLoadListener onLoadListener) {
        // An empty path or a missing file returns silently, leaving the listener unchanged and
        // nothing loaded.
        if (TextUtils.isEmpty(svgPath) || !FileUtils.isFileExist(svgPath)) {
            return;
        }
        this.onLoadListener = onLoadListener;
        // Parsing runs on a new thread, and each parse step swaps in a freshly built list. A frame
        // is requested after the lines and again after the regions, so the outline can appear
        // before the fills. isInited is set last and gates both playback and the region bitmap.
        // Errors are only logged.
        Observable.create((ObservableEmitter<Object> e) -> {
            FileInputStream inputStream = new FileInputStream(svgPath);
            Map<String, ArrayList<Element>> elements = new HashMap();
            elements.put("color", new ArrayList<>());
            elements.put("line", new ArrayList<>());
            SVGHelper.INSTANCE.parse(inputStream, elements);

            parserColorLines(elements.get("line"));
            requestRender();
            parserColorRegions(elements.get("color"));
            requestRender();
            isInited = true;
        }).subscribeOn(Schedulers.newThread()).subscribe(o -> {
        }, throwable -> XLog.e(TAG, throwable.toString()));

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new render thread starts for each surface and draws its first frame as soon as its
        // loop begins.
        renderThread = new RenderThread();
        renderThread.setPriority(Thread.MAX_PRIORITY);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the renderer while the surface still exists and ends any replay. The region bitmap
        // is dropped, so a later surface rebuilds it and calls the listener again.
        renderThread.done();
        if (playerThread != null) {
            playerThread.done();
        }

        if (regionBitmap != null) {
            regionBitmap.isRecycled();
            regionBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the view is measured square, matching
        // the square drawing space.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a view 1080 pixels wide gives 1080 / 2048, about 0.527.
        scale = w * 1.0f / REGION_WIDTH;
    }

    /**
     * Ignored until loading has finished, and also once a player thread exists, since nothing in
     * this class clears that field. allRegionIndexs maps each region key to an index into colors
     * and builds the final colouring. The replay map is emptied so the animation starts from blank
     * regions. Nothing starts if regionIndexs is null or empty.
     */
    public void playColorVideo(Map<Integer, Integer> regionIndexs, SparseIntArray allRegionIndexs, List<Integer> colors) {
        if (!isInited) {
            return;
        }
        if (playerThread == null) {
            if (regionIndexs != null && !regionIndexs.isEmpty()) {
                allRegionColors.clear();
                for (int i = 0; i < allRegionIndexs.size(); i++) {
                    int key = allRegionIndexs.keyAt(i);
                    allRegionColors.put(key, colors.get(allRegionIndexs.get(key)));
                }
                mRegionColors.clear();
                playerThread = new PlayerThread(regionIndexs, colors);
                playerThread.start();
            }
        }
    }

    /**
     * Clears the pause flag and wakes the player only when a replay exists and is paused. It
     * requests a frame in either case.
     */
    public void resumeColorVideo() {
        if (!isInited) {
            return;
        }
        if (playerThread != null && isStopPlayer) {
            isStopPlayer = false;
            synchronized (playLock) {
                playLock.notifyAll();
            }
        }
        requestRender();
    }

    /**
     * Sets the pause flag and wakes the player, which moves from its timed wait to an untimed one.
     * The region it was waiting on is still coloured before the pause takes hold.
     */
    public void stopColorVideo() {
        if (!isInited) {
            return;
        }
        XLog.i(TAG, "stopColorVide...");

        if (playerThread != null && !isStopPlayer) {
            isStopPlayer = true;
            synchronized (playLock) {
                playLock.notifyAll();
            }
        }
        requestRender();
    }


    /**
     * Blocks while a frame is being drawn, because the render thread holds lock, and then wakes it
     * for the next frame. It has no effect when no render thread is waiting.
     */
    public void requestRender() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Takes effect on the next rendered frame and does not request one itself.
     */
    public void setShowAllRegion(boolean showAllRegion) {
        isShowAllRegion = showAllRegion;
    }

    public boolean isShowAllRegion() {
        return isShowAllRegion;
    }
}
