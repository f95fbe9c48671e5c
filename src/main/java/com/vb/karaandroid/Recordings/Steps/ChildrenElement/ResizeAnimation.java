/*
 * Animates a view's layout width with a pausable clock. getTransformation freezes the time it
 * hands on while paused, and applyTransformation writes the interpolated width into the layout
 * params.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Grows the target's width at a steady rate from one value to another; can be paused and resumed.
 */
public class ResizeAnimation extends Animation {
    private final View target;
    private int fromWidth, toWidth;
    private boolean paused;
    /**
     * Time the pause began, or -1 while running.
     */
    private long pausedAt = -1;

    public ResizeAnimation(View target) {
        this.target = target;
        setInterpolator(new LinearInterpolator());
    }

    public void setParams(int fromWidth, int toWidth) {
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
    }

    public void pauseAnimation() {
        paused = true;
    }

    public void resumeAnimation() {
        paused = false;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused && pausedAt < 0) {
            pausedAt = currentTime;
        } else if (!paused && pausedAt >= 0) {
            // Shift the start by the time spent paused, so progress continues where it stopped.
            if (getStartTime() != START_ON_FIRST_FRAME) setStartTime(getStartTime() + currentTime - pausedAt);
            pausedAt = -1;
        }
        // While paused, the parent always sees the frozen time. Example: started at 1000, paused
        // at 1500 and resumed at 2500, the start moves to 2000, so elapsed time is again 500.
        return super.getTransformation(paused ? pausedAt : currentTime, outTransformation);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 100 to 500 at interpolatedTime 0.25 gives 100 + 400 * 0.25 = 200 px.
        target.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        target.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
