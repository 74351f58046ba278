package com.galrinor.colorfever.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of spacing px in a grid of spanCount columns: between the items and at the outer
 * edges alike, so every column keeps the same width.
 */
public class EvenItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public EvenItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each column gives up the same share of the spacing: with 2 columns and 12 px, the left
        // one takes 12 left and 6 right, the right one 6 left and 12 right.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
