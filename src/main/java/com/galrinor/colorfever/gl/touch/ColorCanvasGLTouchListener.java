/*
 * Turns touch events on a ColorSurfaceView into pan and pinch-zoom of that view's projection
 * matrix, and reports short taps back to the view in GL coordinates. onTouch drives a state
 * machine in mTouchMode: a first finger starts DRAG, a second switches to ZOOM, and moves pan or
 * scale the matrix in place using positions mapped from pixels to the -1..1 range. On release,
 * touchUpAnim works out a target scale and translation that keeps the image covering the view.
 * asyAnim then steps towards that target on a background thread, while mIsUpAnimation makes
 * onTouch ignore input. Bounds come from the renderer set with setCustomRenderer, or from defaults
 * when none is set.
 */
package com.galrinor.colorfever.gl.touch;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.galrinor.colorfever.gl.ColorGLRenderer;
import com.galrinor.colorfever.gl.ColorSurfaceView;
import com.galrinor.colorfever.gl.constants.GLConstants;

public class ColorCanvasGLTouchListener implements View.OnTouchListener {
    private ColorGLRenderer mGLRenderer;
    private ColorSurfaceView mGLSurfaceView;

    /**
     * While true, move2Position and touchUpAnim do nothing, and a running touch-up animation stops
     * at its next frame.
     */
    private boolean mIsInDoubleClickAnim = false;

    private View.OnTouchListener mExtraTouchListener = null;

    /**
     * 最大放大倍数
     */
    private float mScaleMax = SCALE_MAX;

    /**
     * Set by asyAnim when it starts a thread and cleared by the end runnable; onTouch swallows
     * every event in between.
     */
    private boolean mIsUpAnimation = false;

    protected enum TouchMode{
        NONE, LOCK, DRAG, ZOOM, QUICK_ZOOM, OPERATE, LONG_CLICK
    }

    /**
     * 动画类
     */
    private class AnimModel{
        /**
         * In milliseconds; GLConstants.getAnimFrames turns it into the number of steps.
         */
        int duration = 120;
        float resultScale;
        float resultTransX;
        float resultTransY;
    }

    private TouchMode mTouchMode = TouchMode.NONE;

    private float xDownOpenGL = 0;
    private float yDownOpenGL = 0;
    private float xDown = 0;
    private float yDown = 0;

    private long downTimes;

    /**
     * Set once a drag passes the tap threshold, so the gesture stays a pan even if it comes back.
     */
    private boolean mIsDragged = false;

    /**
     * Finger spacing in pixels at the last accepted zoom step, set by zoomPre and updated by zoom.
     */
    private float oldDist = 1f;
    /**
     * midStart is the previous two-finger midpoint in GL units, used for panning while pinching.
     * mid is the current midpoint, and touchUpAnim keeps it fixed when it clamps the scale.
     */
    private PointF midStart = new PointF();
    private PointF mid = new PointF();

    /**
     * 平移系数
     */
    private static final float MOVE_MODULUS = 0.6666667f;

    /**
     * 超过最大缩放比时放大步幅的衰减系数
     */
    private static final float SCALE_MODULUS = 0.75f;
    private static final float SCALE_MAX = 30.0f;

    /**
     * When false, one-finger drags still get past the dead zone but do not pan.
     */
    private boolean mIsEnableSingleTranslate = true;


    public ColorCanvasGLTouchListener(ColorSurfaceView glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
    }

    private void asyAnim(final AnimModel model, final Runnable endRunnable, final boolean isTouchUpAnim){

        // A null model or a negative duration skips the animation and runs endRunnable at once,
        // without setting mIsUpAnimation.
        if(model != null && model.duration >= 0){

            final int frames = GLConstants.getAnimFrames(model.duration);

            // Steps are linear: each frame adds an equal share of the total change. For example,
            // scale 1 to 2 over 10 frames adds 0.1 per frame.
            final float scaleC = (model.resultScale - getScale())/frames;

            final float transXC = (model.resultTransX - getTransX())/frames;
            final float transYC = (model.resultTransY - getTransY())/frames;
            mIsUpAnimation = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    for(int i = 0;i < frames;i++){
                        // Another animation taking over ends this one early. endRunnable still
                        // runs, so mIsUpAnimation gets cleared. The double-click check applies
                        // only to touch-up animations.
                        if(mGLSurfaceView.isInTransitionAnim() ||
                                (isTouchUpAnim && mIsInDoubleClickAnim)){
                            if(endRunnable != null){
                                endRunnable.run();
                            }
                            return;
                        }
                        if(scaleC != 0){
                            setScale(getScale() + scaleC);
                        }
                        if(transXC != 0){
                            setTransX(getTransX() + transXC);
                        }
                        if(transYC != 0){
                            setTransY(getTransY() + transYC);
                        }
                        requestChange();
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Setting the targets exactly removes the rounding left by summing the float
                    // steps.
                    setScale(model.resultScale);
                    setTransX(model.resultTransX);
                    setTransY(model.resultTransY);
                    requestChange();
                    if(endRunnable != null){
                        endRunnable.run();
                    }
                }
            };
            new Thread(runnable).start();
        }else{
            if(endRunnable != null){
                endRunnable.run();
            }
        }

    }

    /**
     * Every gesture starts as a possible drag; clearing mIsDragged makes the dead zone in move
     * apply again.
     */
    private void down(MotionEvent event){
        xDown = event.getX();
        yDown = event.getY();
        xDownOpenGL = xMappingGL(event.getX());
        yDownOpenGL = yMappingGL(event.getY());
        downTimes = System.currentTimeMillis();
        mTouchMode = TouchMode.DRAG;
        mIsDragged = false;
    }

    private int getHeight(){
        return mGLSurfaceView != null ? mGLSurfaceView.getHeight() : 0;
    }

    private float getImgRatioHeight(){
        // Reciprocal of the renderer's height scale, or 1 with no renderer. touchUpAnim multiplies
        // it by the zoom and compares the result with 1.
        return mGLRenderer != null ? 1f/mGLRenderer.getScaleHeight() : 1;
    }

    private float getImgRatioWith(){
        return mGLRenderer != null ? 1f / mGLRenderer.getScaleWidth() : 1;
    }

    private float getScale(){
        return mGLSurfaceView.getScale();
    }

    private float getTransX(){
        return mGLSurfaceView.getTransX();
    }

    private float getTransY(){
        return mGLSurfaceView.getTransY();
    }

    private int getWidth(){
        return mGLSurfaceView != null ? mGLSurfaceView.getWidth() : 0;
    }

    /**
     * These four checks read the corners written by the last outCheck, so outCheck must run first.
     * An edge is in when it lies inside the -1..1 view range, e.g. a left x of -0.8.
     */
    private boolean isBtmIn(){
        return leftBtmNew[1] > -1;
    }

    private boolean isLeftIn(){
        return  leftBtmNew[0] > -1;
    }

    private boolean isRightIn(){
        return rightTopNew[0] < 1;
    }

    private boolean isTopIn(){
        return  rightTopNew[1] < 1;
    }

    private void midPointAndMappingGL(PointF point, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(xMappingGL(x),yMappingGL(y));
    }

    private void move(MotionEvent event){
        // Dead zone: until the first pan, moves under 50 px on both axes are ignored. From
        // (100,100), a move to (130,140) does nothing, but a move to (160,100) starts panning;
        // after that every move pans.
        if (mTouchMode == TouchMode.DRAG && !mIsDragged && Math.abs(event.getX() - xDown) < 50 && Math.abs(event.getY() - yDown) < 50){
            return;
        }
        // Only DRAG pans and only ZOOM or QUICK_ZOOM scales. In NONE or LONG_CLICK moves are
        // ignored, including those of the finger left after a pinch ends.
        if (mTouchMode == TouchMode.DRAG) {
            mIsDragged = true;
            translate(event);
        }else if (mTouchMode == TouchMode.ZOOM || mTouchMode == TouchMode.QUICK_ZOOM){
            zoom(event);
        }
    }

    private boolean outCheck(float[] matrix){

        boolean isOut = false;

        // Uses the default corners unless a renderer supplies adjusted ones. Each pair of floats
        // is taken as one corner, in the order left-bottom, right-bottom, left-top, right-top.
        float[] CUBE = ColorGLRenderer.CUBE;
        if(mGLRenderer != null){
            CUBE = mGLRenderer.getAdjustCube();
        }

        float[] leftBtm = {
                CUBE[0], CUBE[1],0,1
        };
        float[] rightBtm = {
                CUBE[2], CUBE[3],0,1
        };
        float[] leftTop = {
                CUBE[4], CUBE[5],0,1
        };

        float[] rightTop = {
                CUBE[6], CUBE[7],0,1
        };


        // The results go into the shared corner fields so that isLeftIn and the other edge checks
        // can read them afterwards.
        Matrix.multiplyMV(leftBtmNew, 0, matrix, 0, leftBtm, 0);
        Matrix.multiplyMV(rightBtmNew, 0, matrix, 0, rightBtm, 0);
        Matrix.multiplyMV(leftTopNew, 0, matrix, 0, leftTop, 0);
        Matrix.multiplyMV(rightTopNew, 0, matrix, 0, rightTop, 0);
        // A corner counts as out when it has moved inside the view square, leaving that side
        // uncovered. With the identity matrix and corners at ±1 nothing is out, since -1 > -1 is
        // false.
        boolean isLeftBtmOut = leftBtmNew[0] > -1 || leftBtmNew[1] >-1;
        boolean isRightBtmOut = rightBtmNew[0] < 1 || rightBtmNew[1] > -1;
        boolean isLeftTopOut = leftTopNew[0] > -1 || leftTopNew[1] <1;
        boolean isRightTopOut = rightTopNew[0] < 1 || rightTopNew[1] < 1;

        if(isLeftBtmOut || isRightBtmOut || isLeftTopOut || isRightTopOut){
            isOut = true;
        }
        return isOut;
    }

    private void pointerDown(MotionEvent event){
        // A second finger is ignored during a long click.
        if (mTouchMode == TouchMode.LONG_CLICK) {
            return;
        }

        mTouchMode = TouchMode.ZOOM;
        // 双指触摸
        zoomPre(event);
    }

    private void pointerUp(){
        if(mTouchMode == TouchMode.ZOOM || mTouchMode == TouchMode.QUICK_ZOOM){
            // Ending a pinch sets NONE rather than DRAG, so the remaining finger does not pan
            // until a new down.
            mTouchMode = TouchMode.NONE;
        }
    }

    private void requestChange(){
        if(mGLSurfaceView != null){
            mGLSurfaceView.requestRender();
        }
    }

    /**
     * Corner positions after the last outCheck transform, stored as x, y, z, w.
     */
    float[] leftBtmNew = new float[4];
    float[] rightBtmNew = new float[4];
    float[] leftTopNew = new float[4];
    float[] rightTopNew = new float[4];

    private void setScale(float scale){
        mGLSurfaceView.setScale(scale);
    }

    private void setTransX(float transX){
        mGLSurfaceView.setTransX(transX);
    }

    private void setTransY(float transY){
        mGLSurfaceView.setTransY(transY);
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void touchUpAnim(){
        // Skipped while any animation runs. The end runnable clears the mIsUpAnimation flag that
        // asyAnim sets.
        if (mGLSurfaceView.isInTransitionAnim() || mIsInDoubleClickAnim || mIsUpAnimation) {
            return;
        } else {
            touchUpAnim(new Runnable() {
                @Override
                public void run() {
                    mIsUpAnimation = false;
                }
            },120);
        }
    }

    private void touchUpAnim(final Runnable runnable, int duration){
        AnimModel model = new AnimModel();
        model.duration = duration;
        float tempX = getTransX();
        float tempY = getTransY();
        // At or below scale 1 the target is the untransformed view: scale 1 with no translation.
        if(getScale() <= 1){
            model.resultScale = 1;
            model.resultTransX = 0;
            model.resultTransY = 0;
        }else{
            // Beyond mScaleMax the scale is clamped, and the translation is rescaled so the last
            // pinch midpoint stays put. For example, with mid.x 0.2, transX -1, scale 40 and max
            // 30: 0.2 - 1.2/40*30 = -0.7.
            if (getScale() > mScaleMax){
                model.resultScale = mScaleMax;

                tempX = mid.x - (mid.x - getTransX())/getScale()*mScaleMax;
                tempY = mid.y - (mid.y - getTransY())/getScale()*mScaleMax;

                // A column-major matrix with the clamped scale on the diagonal and the translation
                // in elements 12 and 13. Checking it makes the edge tests below use the clamped
                // state.
                float[] last = new float[16];

                Matrix.setIdentityM(last,0);
                last[0] = model.resultScale;
                last[5] = model.resultScale;
                last[12] = tempX;
                last[13] = tempY;
                outCheck(last);

            } else {
                model.resultScale = getScale();
                // If the current matrix already covers the view, no animation is needed: the
                // runnable runs at once and the method returns.
                boolean outresult = outCheck(mGLSurfaceView.getProjectionMatrix());
                if(!outresult){
                    if(runnable != null){
                        runnable.run();
                    }
                    return;
                }
            }
            // If both edges are in, the image is narrower than the view, so it is centred. If one
            // edge is in, that edge is pushed back to the view side; for example, right in at
            // scale 2 with ratio 1 gives transX 1 - 2 = -1. A scaled width of 1 or less centres it
            // instead. If neither edge is in, tempX is kept.
            if(isLeftIn() && isRightIn()){
                model.resultTransX = 0;
            }else if(isRightIn()){
                if(model.resultScale*getImgRatioWith() > 1){
                    model.resultTransX = 1 - (model.resultScale*getImgRatioWith());
                }else{
                    model.resultTransX = 0;
                }
            }else if(isLeftIn()){
                if(model.resultScale*getImgRatioWith() > 1){
                    model.resultTransX = (model.resultScale*getImgRatioWith()) - 1;
                }else{
                    model.resultTransX = 0;
                }
            }else{
                model.resultTransX = tempX;
            }

            // Mirrors the horizontal case with the signs swapped: bottom in gives a positive
            // shift, top in a negative one.
            if(isTopIn() && isBtmIn()){
                model.resultTransY = 0;
            }else if(isBtmIn()){
                if(model.resultScale*getImgRatioHeight() > 1){
                    model.resultTransY = (model.resultScale*getImgRatioHeight()) - 1;
                }else{
                    model.resultTransY = 0;
                }
            }else if(isTopIn()){
                if(model.resultScale*getImgRatioHeight() > 1){
                    model.resultTransY = 1 - (model.resultScale*getImgRatioHeight());
                }else{
                    model.resultTransY = 0;
                }
            }else{
                model.resultTransY = tempY;
            }
        }
        // Passing true lets a double-click animation interrupt this one.
        asyAnim(model, runnable,true);
    }

    private void translate(MotionEvent event){
        if(!mIsEnableSingleTranslate){
            return;
        }
        // Pans by the change since the previous move event, not since the down, because the last
        // position is stored below.
        float currentOpenGLX = xMappingGL(event.getX());
        float currentOpenGLY = yMappingGL(event.getY());
        float dx = currentOpenGLX - xDownOpenGL;
        float dy = currentOpenGLY - yDownOpenGL;

        // translateM applies the offset before the existing scale, so dividing by the scale undoes
        // it, and MOVE_MODULUS damps the pan. A 0.3 GL move at scale 2 gives 0.3/2*0.667 = 0.1
        // matrix units, which shows as about 0.2 on screen.
        Matrix.translateM(mGLSurfaceView.getProjectionMatrix(),0,
                (dx)/getScale()*MOVE_MODULUS,(dy)/getScale()*MOVE_MODULUS,0);

        xDownOpenGL = currentOpenGLX;
        yDownOpenGL = currentOpenGLY;
        requestChange();
    }

    private float xMappingGL(float x){
        return (x /getWidth()) * 2f - 1f;
    }

    private float yMappingGL(float y){
        // y is flipped: the top pixel row maps to 1 and the bottom row to -1.
        return 1 - (y / getHeight()) * 2f;
    }

    private void zoom(MotionEvent event){
        float initScale = getScale();
        float newDist = spacing(event);
        float scale = newDist / oldDist;
        // At or below scale 1, pinching in is ignored and oldDist is not updated. The ratio
        // therefore stays measured against the last accepted spacing.
        if (getScale()<=1 && newDist < oldDist){
            return;
        }
        //超过最大缩放比，缩小步幅
        if (getScale()>mScaleMax && newDist > oldDist){
            // Keeps only a quarter of the growth past the maximum; for example, a 1.2 step becomes
            // 1.2 - 0.2*0.75 = 1.05.
            scale = scale - (scale-1) * SCALE_MODULUS;
        }
        oldDist = newDist;
        Matrix.scaleM(mGLSurfaceView.getProjectionMatrix(),0,scale,scale,0);

        midPointAndMappingGL(mid, event);

        // Drift of the midpoint since the last step pans the image while pinching, damped the same
        // way as a one-finger drag.
        float dx = mid.x - midStart.x;
        float dy = mid.y - midStart.y;
        midStart.x = mid.x;
        midStart.y = mid.y;

        Matrix.translateM(mGLSurfaceView.getProjectionMatrix(),0,
                (dx)/getScale()*MOVE_MODULUS,(dy)/getScale()*MOVE_MODULUS,0);

        // Stores the translation that keeps the point under the fingers fixed: new = mid - (mid -
        // old)/initScale*scale. For example, mid 0.5, old 0 and scale 1 to 2 give -0.5.
        setTransX(mid.x - ((mid.x - getTransX())/initScale)*getScale());
        setTransY(mid.y - ((mid.y - getTransY())/initScale)*getScale());
        requestChange();
    }

    /**
     * Sets the baseline midpoint and spacing that the first zoom step compares against.
     */
    private void zoomPre(MotionEvent event){
        // 双指同时触摸屏幕，连接时 取中间点
        midPointAndMappingGL(midStart, event);
        // 取连接的距离
        oldDist = spacing(event);
    }

    /**
     * Animates so pixel point (viewX, viewY) moves to the center at the given scale. The
     * translation is -p*scale, e.g. GL x 0.5 at scale 2 gives transX -1.
     */
    public void move2Position(float scale, float viewX, float viewY) {
        if (mGLSurfaceView.isInTransitionAnim() || mIsInDoubleClickAnim) {
            return;
        } else {
            float x = xMappingGL(viewX);
            float y = yMappingGL(viewY);
            AnimModel model = new AnimModel();
            // With isTouchUpAnim false below, a double-click animation starting later does not cut
            // this one short.
            model.duration = 90;
            model.resultScale = scale;
            model.resultTransX = (0 - x) * scale;
            model.resultTransY = (0 - y) * scale;

            asyAnim(model, new Runnable() {
                @Override
                public void run() {
                    mIsUpAnimation = false;
                }
            }, false);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The extra listener sees every event first, even during an animation, and its return
        // value is ignored.
        if (mExtraTouchListener != null) {
            mExtraTouchListener.onTouch(v, event);
        }
        // While the touch-up animation runs, every event, including a new down, is consumed
        // without changing the gesture state.
        if (mIsUpAnimation) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            case MotionEvent.ACTION_UP:
                // Still in DRAG within 50 px, never having panned, counts as a tap: it is reported
                // and no snap-back runs.
                if (mTouchMode == TouchMode.DRAG && !mIsDragged && Math.abs(event.getX() - xDown) < 50 && Math.abs(event.getY() - yDown) < 50){
                    mGLSurfaceView.callbackDown(xMappingGL(event.getX()),yMappingGL(event.getY()));
                } else {
                    up();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 已经有两根手指触摸 ， 第二根手指松开
                pointerUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture gets the same snap-back as a release but never counts as a
                // tap.
                up();
                break;
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown(event);
                break;
            default: break;
        }
        // Always returns true, so the view keeps delivering the rest of each gesture.
        return true;
    }

    public void setCustomRenderer(ColorGLRenderer renderer){
        // Without a renderer, outCheck uses ColorGLRenderer.CUBE and both image ratios are 1.
        mGLRenderer = renderer;
    }

    protected void up(){
        // The snap-back starts before the mode is reset; it reads the current transform, not the
        // mode.
        touchUpAnim();
        mTouchMode = TouchMode.NONE;
    }

}
