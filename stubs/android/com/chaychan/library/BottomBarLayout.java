// Stands in for chaychan's BottomBarLayout (com.chaychan.library), which no registry serves:
// a bottom tab bar whose BottomBarItem children, declared in XML, are its tabs.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    private final List<BottomBarItem> mItems = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;
    private int mCurrentItem;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarItem) {
                final int index = mItems.size();
                mItems.add((BottomBarItem) child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(index);
                    }
                });
            }
        }
        updateTabState(mCurrentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Selects the tab at currentItem and tells the listener, as a tap on that tab does.
     */
    public void setCurrentItem(int currentItem) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(mItems.get(currentItem), mCurrentItem, currentItem);
        }
        updateTabState(currentItem);
    }

    private void updateTabState(int position) {
        mCurrentItem = position;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == position);
        }
    }
}
