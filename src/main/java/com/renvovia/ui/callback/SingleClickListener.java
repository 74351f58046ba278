package com.renvovia.ui.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on a click only when at least MIN_CLICK_INTERVAL ms have gone by
 * since the last one it passed on, so a double tap acts once.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
