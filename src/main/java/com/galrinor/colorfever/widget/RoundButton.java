/*
 * Draws a round button: a filled circle, a larger backing circle while selected, a progress arc
 * starting at the top, and centred text that is either the set text or the progress percentage.
 * When the percentage reaches 100, onDraw draws an animated check mark in place of the text. Each
 * frame lengthens it a little and reposts a redraw 10ms later until it is complete, then fires
 * OnDoneCallback once, 600ms later. Colours, radius and stroke come from XML attributes in the
 * constructor. The setters only change state and call no invalidate, so callers must redraw the
 * view after changing progress, text, selection or colour.
 */
package com.galrinor.colorfever.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galrinor.colorfever.R;
import com.renvovia.util.ScreenUtils;

public class RoundButton extends View {

    private OnDoneCallback callback = null;
    private boolean isSelect = false;//是否被选中
    private boolean mIsRightDone = false;//是否画完

    /**
     * Selection switches the radius to a fixed 22dp or 21dp, replacing any rb_radius from XML, and
     * recomputes the ring radius. The ring's stroke is centred on its path, so radius plus half
     * the stroke puts the stroke's inner edge on the circle's edge; radius 60 and stroke 5 give
     * 62.5.
     */
    private void initRadius() {
        if (isSelect) {
            mRadius = ScreenUtils.dp2px(22);
        } else {
            mRadius = ScreenUtils.dp2px(21);
        }
        mRingRadius = mRadius + mStrokeWidth / 2;
    }

    private void initTextSize() {
        if (isSelect) {
            textSize = ScreenUtils.sp2px(22);
        } else {
            textSize = ScreenUtils.sp2px(20);
        }
    }


    public interface OnDoneCallback {
        void onDone();
    }

    /**
     * Offsets of the check mark's bend point and end point from its start point. Nothing in this
     * class sets them back to zero, so the mark animates only once per instance.
     */
    private int mLine1_x = 0;
    private int mLine1_y = 0;
    private int mLine2_x = 0;
    private int mLine2_y = 0;

    private float mRadius;
    private Paint mCirclePaint;
    private Paint mRightPaint;
    private int mCircleColor;
    private int mXCenter;
    private int mYCenter;
    //进度条
    private Paint mRingPaint;
    /**
     * One rectangle is reused on every draw rather than allocated each frame.
     */
    RectF mRingRect = new RectF();
    private int mRingColor;
    private int mBigCircleColor;
    //进度条半径
    private float mRingRadius;
    //进度条宽度
    private float mStrokeWidth;
    //当前进度
    private int mProgress = 50;
    //总进度
    private int mTotalProgress=100;
    //文字画笔
    private Paint mTextPaint;
    private int mTextColor;
    /**
     * Fills the backing circle drawn only while selected.
     */
    private Paint mBigPatient;
    //文字
    private String text = null;
    //文字高度
    private float mTxtHeight;
    //文字宽度
    private float mTxtWidth;
    private int textSize;


    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取布局文件中的属性值
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundButton, 0, 0);
        //获取半径
        mRadius = typedArray.getDimension(R.styleable.RoundButton_rb_radius, 20);
        //获取进度条宽度
        mStrokeWidth = typedArray.getDimension(R.styleable.RoundButton_rb_strokeWidth, 5);
        //获取圆的颜色
        mCircleColor = typedArray.getColor(R.styleable.RoundButton_rb_circleColor, Color.BLUE);
        //获取进度条的颜色
        mRingColor = typedArray.getColor(R.styleable.RoundButton_rb_ringColor, Color.RED);
        //获取进度条的总进度
        mTotalProgress = typedArray.getInt(R.styleable.RoundButton_rb_totalProgress, 100);
        //获取文字颜色
        mTextColor = typedArray.getColor(R.styleable.RoundButton_rb_textColor, Color.WHITE);
        //获取选中时的背景色
        mBigCircleColor = typedArray.getColor(R.styleable.RoundButton_rb_bigCircleColor, Color.WHITE);
        //回收
        typedArray.recycle();

        // initTextSize has to run first, because initVariable copies textSize into the text paint
        // and measures the font height from it.
        initTextSize();
        initVariable();


    }

    private void initVariable() {
        //创建圆画笔
        mCirclePaint = new Paint();
        //设置抗锯齿
        mCirclePaint.setAntiAlias(true);
        //设置画笔颜色
        mCirclePaint.setColor(mCircleColor);
        //圆形笔帽
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        //实心
        mCirclePaint.setStyle(Paint.Style.FILL);
        //创建进度条画笔
        mRingPaint = new Paint();
        //设置抗锯齿
        mRingPaint.setAntiAlias(true);
        //设置画笔颜色
        mRingPaint.setColor(mRingColor);
        //圆形笔帽
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        //空心
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);


        //创建文字画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);//抗锯齿
        mTextPaint.setStyle(Paint.Style.FILL);//实心
        mTextPaint.setColor(mTextColor);//画笔颜色
        mTextPaint.setTextSize(textSize);//字体大小

        mBigPatient = new Paint();//画笔
        mBigPatient.setColor(mBigCircleColor);
        mBigPatient.setAntiAlias(true);
        mBigPatient.setStyle(Paint.Style.FILL);


        // 获取画笔的文字度量
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Full ascent-to-descent height, rounded up. onDraw lowers the baseline by a quarter of it
        // to roughly centre the text vertically.
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
        //圆环半径=圆半径+圆环宽度/2
        mRingRadius = mRadius + mStrokeWidth / 2;

        mCirclePaint.setColor(mCircleColor);


        // Paint for the check mark. It stays at Paint's default black until setCircleColor sets a
        // contrast colour.
        mRightPaint = new Paint();  //画笔
        mRightPaint.setStrokeWidth(5.0f);  //画笔粗细
        mRightPaint.setStyle(Paint.Style.STROKE);  //空心
        mRightPaint.setAntiAlias(true);
    }


    /**
     * Picks black or white text by weighted brightness, with a threshold of 128. Yellow
     * (255,255,0) scores about 226 and gets black; pure blue scores about 29 and gets white.
     */
    private int toGrey(int rgb) {
        int blue = Color.blue(rgb);
        int green = Color.green(rgb);
        int red = Color.red(rgb);
        double grey = red * 0.299 + green * 0.587 + blue * 0.114;
        if (grey > 128.0) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    public OnDoneCallback getCallback() {
        return callback;
    }


    public int getProgress() {
        return mProgress;
    }

    public String getText() {
        return text;
    }

    /**
     * Done only on exact equality, so a progress above the total does not count.
     */
    public boolean isDone() {
        return mProgress == mTotalProgress;
    }

    public boolean isSelect() {
        return isSelect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //得到view 中心点
        mXCenter = getWidth() >> 1;
        // The centre is read from the current size on every draw, so size changes need no extra
        // handling.
        mYCenter = getHeight() >> 1;

        if (isSelect) {
            // Its radius, mRadius + stroke, reaches exactly the ring's outer edge, which is ring
            // radius plus half the stroke.
            canvas.drawCircle(mXCenter, mYCenter, mRadius + mStrokeWidth, mBigPatient);//绘制大圆
        }
        //绘制圆
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);

        // At zero progress no arc and no percentage are drawn, only text set explicitly.
        if (mProgress > 0) {

            //方形的左上角的x坐标
            mRingRect.left = mXCenter - mRingRadius;
            //方形的左上角的y坐标
            mRingRect.top = mYCenter - mRingRadius;
            //方形的右下角的x坐标
            mRingRect.right = mXCenter - mRingRadius + mRingRadius * 2;
            //方形的右下角的y坐标
            mRingRect.bottom = mYCenter - mRingRadius + mRingRadius * 2;


            //提供方形区域 绘制圆弧
            canvas.drawArc(mRingRect,
                    -90,
                    ((float) mProgress / mTotalProgress) * 360,
                    false,
                    mRingPaint);
            // The percentage is truncated, so 2 of 3 shows 66%. At 100 or more the check mark
            // replaces any text, including set text.
            int mRingProgress = (int) (((float) mProgress / mTotalProgress) * 100);
            //绘制文字
            // Without a text set, the percentage of this frame is shown.
            String text = this.text != null ? this.text : mRingProgress + "%";
            if (mRingProgress >= 100) {
                // The state is kept from the start of this frame, so the callback is posted only
                // on the frame in which the mark completes.
                boolean wasRightDone = mIsRightDone;
                //绘制"√"
                int x_1 = getWidth() / 2 - getWidth() / 5;//起始点x y
                int y_1 = getWidth() / 2;

                // With a width of 130 this is 55. The first segment grows 1px right and down per
                // frame until it reaches 55/3 = 18.
                int fistLineWidth = getWidth() / 2 - 10;

                if (mLine1_x < fistLineWidth / 3) {
                    mLine1_x += 1;
                    mLine1_y += 1;
                }
                canvas.drawLine(x_1 // 起点x坐标
                        , y_1 // 起点y坐标
                        , x_1 + mLine1_x // 拐点x坐标
                        , y_1 + mLine1_y
                        , mRightPaint);
                // Increments of 1 from 0 always hit exactly a third. At that point the second
                // segment starts from the bend, and the extra 3 moves mLine1_x past the mark, so
                // this branch runs only once.
                if (mLine1_x == fistLineWidth / 3) {
                    mLine2_x = mLine1_x;
                    mLine2_y = mLine1_y;
                    mLine1_x += 3;
                    mLine1_y += 3;
                }
                // The second segment then grows 3px right and 3px up per frame. From 18 it passes
                // 55 after 13 steps, at 57, which completes the mark.
                if (mLine1_x >= fistLineWidth / 3 && mLine2_x <= fistLineWidth) {
                    mLine2_x += 3;
                    mLine2_y -= 3;
                }
                if (mLine2_x >= fistLineWidth) {
                    mIsRightDone = true;
                }
                canvas.drawLine(x_1 + mLine1_x - 1 // 起点x坐标
                        , y_1 + mLine1_y// 拐点y坐标
                        , x_1 + mLine2_x // 终点x坐标
                        , y_1 + mLine2_y// 终点y坐标
                        , mRightPaint        // 画笔对象
                );
                // Each unfinished frame schedules the next one 10ms later. This is the only thing
                // that drives the animation.
                if (!mIsRightDone) {
                    postInvalidateDelayed(10);
                } else if (!wasRightDone) {
                    if (callback != null) {
                        // onDone fires once, 600ms after the mark completes.
                        postDelayed(() -> callback.onDone(), 600);
                    }
                }
            } else {
                //获取 字符串的 宽度
                mTxtWidth = mTextPaint.measureText(text, 0, text.length());

                //绘制字符串 mXCenter - mTxtWidth/2=左边
                canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);

            }
        } else {
            // This `text` is the field, since the local copy exists only in the progress branch.
            if (text != null) {
                //获取 字符串的 宽度
                mTxtWidth = mTextPaint.measureText(text, 0, text.length());
                canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
            }
        }
    }

    public void setCallback(OnDoneCallback callback) {
        this.callback = callback;
    }

    /**
     * Changes only the paint's colour and leaves mCircleColor as it is. The text and check mark
     * get black or white, whichever contrasts with the new colour.
     */
    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        int grey = toGrey(color);
        mTextPaint.setColor(grey);
        mRightPaint.setColor(grey);
    }

    /**
     * Setting true before progress completes means the first complete frame sees the mark as
     * already done, so it posts no further frames and no callback.
     */
    public void setIsRightDone(boolean mIsRightDone) {
        this.mIsRightDone = mIsRightDone;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * Recomputes text size, font height and radius together, so the circle, ring and text stay
     * consistent. The radius becomes a fixed dp value instead of rb_radius.
     */
    public void setSelect(boolean select) {
        this.isSelect = select;
        initTextSize();
        mTextPaint.setTextSize(textSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
        initRadius();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTotalProgress(int mTotalProgress) {
        this.mTotalProgress = mTotalProgress;
    }


}
