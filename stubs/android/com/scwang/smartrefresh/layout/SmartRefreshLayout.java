// Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// pull the content down past its top to refresh, or up past its bottom to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The content is moved by translationY, with plain ProgressBar spinners above and below it. The
 * library's pluggable headers and footers, nested scrolling and calls such as autoRefresh are not
 * here. Its setters return the layout for chaining, while these return void.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    /** Set once load-more is switched on or off by hand; a listener then no longer switches it on. */
    private boolean mManualLoadMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    /** How far the content must be pulled to start, and where it rests while busy. */
    private final int mTriggerDistance;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private View mContent;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    /** 1 while pulling down to refresh, -1 while pulling up to load more. */
    private int mDragDirection;
    private float mOffset;
    private boolean mRefreshing;
    private boolean mLoading;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Auto load-more: the content has been scrolled down to its end.
                    if (mEnableLoadMore && mEnableAutoLoadMore && !mRefreshing && !mLoading && mContent != null
                            && canChildScroll(mContent, -1, mDownX, mDownY)
                            && !canChildScroll(mContent, 1, mDownX, mDownY)) {
                        startLoadMore();
                    }
                }
            };

    /**
     * Only the XML constructor exists here, and no XML attributes are read, so layout settings
     * such as srlEnableLoadMore have no effect; the library reads its srl attributes.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = dp(60);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child declared in XML is the content; the spinners are added above it.
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        int size = dp(32);
        int margin = (mTriggerDistance - size) / 2;
        mHeader = new ProgressBar(getContext());
        LayoutParams headerParams = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        headerParams.topMargin = margin;
        addView(mHeader, headerParams);
        mFooter = new ProgressBar(getContext());
        LayoutParams footerParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        footerParams.bottomMargin = margin;
        addView(mFooter, footerParams);
        setOffset(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
    }

    /**
     * Ends at once and slides the content back; the library also has finishRefresh overloads that
     * take a delay or a success flag, which this stub does not have.
     */
    @Override
    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateOffset(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            animateOffset(0);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        animateOffset(mTriggerDistance);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mLoading = true;
        animateOffset(-mTriggerDistance);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev);
                }
                if (mDragging) {
                    float offset = (ev.getY() - mDownY - mDragDirection * mTouchSlop) * DRAG_RATE;
                    setOffset(mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mDragDirection > 0 && mOffset >= mTriggerDistance) {
                        startRefresh();
                    } else if (mDragDirection < 0 && -mOffset >= mTriggerDistance) {
                        startLoadMore();
                    } else {
                        animateOffset(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a drag once the finger has moved vertically past the slop at an end of the content. */
    private void checkStartDrag(MotionEvent ev) {
        if (mDragging || mRefreshing || mLoading || mContent == null) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mEnableRefresh && !canChildScroll(mContent, -1, mDownX, mDownY)) {
            mDragging = true;
            mDragDirection = 1;
        } else if (dy < 0 && mEnableLoadMore && !canChildScroll(mContent, 1, mDownX, mDownY)) {
            mDragging = true;
            mDragDirection = -1;
        }
        if (mDragging && mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Whether the view, or a view inside it under the point (x, y) in its own coordinates, can
     * still scroll vertically in the given direction (negative: up). A child laid out past the
     * top (or bottom) edge, like a collapsed app bar, also means there is more to scroll there.
     */
    private static boolean canChildScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (direction < 0 ? child.getTop() < 0 : child.getBottom() > group.getHeight()) {
                    return true;
                }
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canChildScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void animateOffset(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }
}
