/*
 * Replaces the stock smooth scroll with a LinearSmoothScroller that takes its direction from this
 * layout manager and its speed from a fixed time per inch. The speed is turned into milliseconds
 * per pixel from the screen density, so one scroll distance takes the same time on every screen.
 */
package com.vb.karaandroid.Recordings.Steps;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth scroll moves the lyric rows at a slow, even speed.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds spent scrolling one inch of screen.
     */
    private static final float MILLIS_PER_INCH = 300f;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction toward the target row comes from the layout manager's own
                // orientation and reverse-layout setting.
                return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this gives 300 / 480 = 0.625, so a 100-pixel
                // move takes about 62 ms.
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
