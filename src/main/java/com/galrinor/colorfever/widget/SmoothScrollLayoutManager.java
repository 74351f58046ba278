/*
 * A LinearLayoutManager whose smoothScrollToPosition scrolls at a speed the caller chooses and
 * stops with the target item centred in the RecyclerView. The constructor stores milliseconds per
 * inch, and the inner scroller reads it whenever speed is computed.
 */
package com.galrinor.colorfever.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {
    private float mMillisecondsPerInch;


    /**
     * millisecondsPerInch is divided by densityDpi to get milliseconds per pixel, so 100 at
     * 480dpi gives about 0.21ms per pixel.
     */
    public SmoothScrollLayoutManager(Context context, float millisecondsPerInch) {
        super(context);
        mMillisecondsPerInch = millisecondsPerInch;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // NO_POSITION is ignored, so no scroll starts.
        if (position != RecyclerView.NO_POSITION) {
            LinearSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // snapPreference is ignored. The result is the distance that moves the item's centre
            // onto the box's centre: a view spanning 100 to 200 in a box from 0 to 1000 gives 500
            // - 150 = 350.
            int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            return boxCenter - viewCenter;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return mMillisecondsPerInch / displayMetrics.densityDpi;
        }
    }

}
