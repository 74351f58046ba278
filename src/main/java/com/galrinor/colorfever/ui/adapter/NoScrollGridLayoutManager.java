/*
 * Grid layout manager that behaves like GridLayoutManager except that it reports vertical
 * scrolling as impossible.
 */
package com.galrinor.colorfever.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {


    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // 重写该方法，达到使列表不可垂直滑动的目的
    @Override
    public boolean canScrollVertically() {
        // RecyclerView checks this before handling vertical drags and flings, so returning false
        // stops them whatever the item count.
        return false;
    }
}
