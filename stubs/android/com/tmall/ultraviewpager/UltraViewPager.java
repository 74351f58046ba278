// Stands in for UltraViewPager (com.tmall.ultraviewpager), which no registry serves: a banner pager
// built on androidx ViewPager, with peeking neighbours, endless looping, auto scroll and page dots.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends FrameLayout {

    /**
     * Only HORIZONTAL is declared here, while UltraViewPager's ScrollMode also has VERTICAL, so a
     * vertical pager cannot be requested through this stub.
     */
    public enum ScrollMode {
        HORIZONTAL
    }

    /**
     * Only HORIZONTAL is declared here, while UltraViewPager's Orientation also has VERTICAL for a
     * column of dots.
     */
    public enum Orientation {
        HORIZONTAL
    }

    /** In loop mode the pager holds this many rounds of the pages, starting in the middle. */
    private static final int INFINITE_RATIO = 400;

    private final ViewPager mViewPager;
    private LoopAdapter mLoopAdapter;
    private boolean mInfiniteLoop;
    private float mMultiScreen = 1f;
    private Indicator mIndicator;
    private int mAutoScrollInterval;

    private final Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            postDelayed(this, mAutoScrollInterval);
        }
    };

    /**
     * Only the inflation constructor exists here, while UltraViewPager can also be created from a
     * Context alone.
     */
    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Neighbouring pages show in the side padding that setMultiScreen leaves.
        mViewPager.setClipToPadding(false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.invalidate();
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = new LoopAdapter(adapter);
        mViewPager.setAdapter(mLoopAdapter);
        if (mInfiniteLoop) {
            mViewPager.setCurrentItem(middleOf(0), false);
        }
        if (mIndicator != null) {
            mIndicator.requestLayout();
        }
    }

    /** The pages of the inner ViewPager always scroll horizontally. */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    /** Each page takes this share of the width; the rest is split between the neighbours' edges. */
    public void setMultiScreen(float ratio) {
        mMultiScreen = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) (MeasureSpec.getSize(widthMeasureSpec) * (1 - mMultiScreen) / 2);
        if (mViewPager.getPaddingLeft() != side || mViewPager.getPaddingRight() != side) {
            mViewPager.setPadding(side, 0, side, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public IUltraIndicatorBuilder initIndicator() {
        if (mIndicator != null) {
            removeView(mIndicator);
        }
        mIndicator = new Indicator(getContext());
        return mIndicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return mIndicator;
    }

    public void setInfiniteLoop(boolean enable) {
        mInfiniteLoop = enable;
        if (mLoopAdapter != null) {
            int realItem = realPosition(mViewPager.getCurrentItem());
            mLoopAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(enable ? middleOf(realItem) : realItem, false);
        }
    }

    /** Moves to the next page every intervalInMillis, pausing while the pager is touched. */
    public void setAutoScroll(int intervalInMillis) {
        mAutoScrollInterval = intervalInMillis;
        removeCallbacks(mAutoScrollRunnable);
        if (intervalInMillis > 0) {
            postDelayed(mAutoScrollRunnable, intervalInMillis);
        }
    }

    /** Shows page item of the adapter; in loop mode, the copy nearest the current page. */
    public void setCurrentItem(int item) {
        int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current - realPosition(current) + item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScrollInterval > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(mAutoScrollRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mAutoScrollRunnable);
                postDelayed(mAutoScrollRunnable, mAutoScrollInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScrollInterval > 0) {
            removeCallbacks(mAutoScrollRunnable);
            postDelayed(mAutoScrollRunnable, mAutoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScrollRunnable);
        super.onDetachedFromWindow();
    }

    private int realCount() {
        return mLoopAdapter == null ? 0 : mLoopAdapter.mAdapter.getCount();
    }

    private int realPosition(int position) {
        int count = realCount();
        return count == 0 ? 0 : position % count;
    }

    private int middleOf(int realItem) {
        return realCount() * (INFINITE_RATIO / 2) + realItem;
    }

    /** Repeats the wrapped adapter's pages in loop mode, asking it only for its own positions. */
    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mInfiniteLoop ? mAdapter.getCount() * INFINITE_RATIO : mAdapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, realPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, realPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, realPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }
    }

    /** A row of dots, one per page of the wrapped adapter, the current one in the focus colour. */
    private class Indicator extends View implements IUltraIndicatorBuilder {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mFocusColor;
        private int mNormalColor;
        private int mRadius;
        private int mGravity;
        private int mMarginLeft;
        private int mMarginTop;
        private int mMarginRight;
        private int mMarginBottom;

        Indicator(Context context) {
            super(context);
        }

        /** The dots are laid out in a row, the one orientation there is. */
        @Override
        public IUltraIndicatorBuilder setOrientation(Orientation orientation) {
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setFocusColor(int focusColor) {
            mFocusColor = focusColor;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setNormalColor(int normalColor) {
            mNormalColor = normalColor;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
            mMarginLeft = left;
            mMarginTop = top;
            mMarginRight = right;
            mMarginBottom = bottom;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setRadius(int radius) {
            mRadius = radius;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        @Override
        public void build() {
            if (getParent() != null) {
                UltraViewPager.this.removeView(this);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, mGravity);
            params.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
            UltraViewPager.this.addView(this, params);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = realCount();
            // Dots are one diameter apart.
            int width = count == 0 ? 0 : (count * 4 - 2) * mRadius;
            setMeasuredDimension(width, 2 * mRadius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = realCount();
            int current = realPosition(mViewPager.getCurrentItem());
            for (int i = 0; i < count; i++) {
                mPaint.setColor(i == current ? mFocusColor : mNormalColor);
                canvas.drawCircle(mRadius + i * 4 * mRadius, mRadius, mRadius, mPaint);
            }
        }
    }
}
