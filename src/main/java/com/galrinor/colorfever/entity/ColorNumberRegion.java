/*
 * Draws a colour number as centred text inside a circle given by a centre and a radius. The
 * constructor stores unscaled coordinates. init must run before onDraw, which draws nothing until
 * then. init converts the circle to view coordinates, sizes the text to the radius and precomputes
 * where the text is drawn. setShow turns drawing on or off without losing that state.
 */
package com.galrinor.colorfever.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ColorNumberRegion {
    private int center_r;
    private int center_x;
    private int center_y;
    private int color_numbr;
    private boolean isShow;
    private String text = "";
    private float textY;
    private float textX;
    private Paint textPaint;
    private boolean isInited;
    private float scale;

    public ColorNumberRegion(int center_r, int center_x, int center_y, int color_numbr) {
        this.textPaint = new Paint();
        this.isShow = true;
        this.center_r = center_r;
        this.center_x = center_x;
        this.center_y = center_y;
        this.color_numbr = color_numbr;
    }

    /**
     * Compound assignment on the int fields truncates, so a radius of 10 at scale 1.55 becomes 15.
     * Only the y centre is shifted by translateY.
     */
    private void scale2View(float coordinate_scale, int translateY) {
        center_r *= coordinate_scale;
        center_x *= coordinate_scale;
        center_y = (int) (center_y * coordinate_scale) + translateY;
    }


    /**
     * Returns early when the region is already set up for the same scale.
     */
    public void init(float scale, int translateY) {
        if (isInited
                && this.scale == scale) {
            return;
        }
        scale2View(scale, translateY);
        this.textPaint.setTextSize((float) center_r);
        Rect boundsFinal = new Rect(center_x - center_r, center_y - center_r,
                center_x + center_r, center_y + center_r);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Moves the baseline so the font's top-to-bottom span is centred on the circle: with
        // centre 100, top -30 and bottom 8, textY is 100 + 15 - 4 = 111.
        this.textY = (int) (boundsFinal.centerY() - top / 2 - bottom / 2);
        this.textX = boundsFinal.centerX();
        this.text = color_numbr + "";
        isInited = true;
        this.scale = scale;
    }

    public void onDraw(Canvas canvas) {
        if (isInited && isShow) {
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Changes only center_y; the drawing position textY is not recalculated here.
     */
    public void setTranslateY(float translateY) {
        this.center_y += translateY;
    }
}
