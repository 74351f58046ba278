/*
 * Adds horizontal gaps in a RecyclerView: edgeSpace before the first item and after the last, and
 * mSpace on every other side. Neighbours each add mSpace, so the gap between two items is twice
 * mSpace, and a single item gets edgeSpace on both sides.
 */
package com.galrinor.colorfever.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int edgeSpace, mSpace;

    public SpaceItemDecoration(int edgeSpace, int mSpace) {
        this.edgeSpace = edgeSpace;
        this.mSpace = mSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The parent must use a LinearLayoutManager or a subclass, otherwise this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // 设置左空闲的距离
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = edgeSpace;
        } else {
            outRect.left = mSpace;
        }
        // 设置右空闲的距离
        if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
            outRect.right = edgeSpace;
        } else {
            outRect.right = mSpace;
        }

    }
}
