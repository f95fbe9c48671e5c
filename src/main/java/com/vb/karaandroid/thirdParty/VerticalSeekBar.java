/*
 * Turns the horizontal SeekBar into a vertical one by handing it swapped dimensions and drawing it
 * rotated. Measurement and size changes pass width and height to SeekBar in reverse order. onDraw
 * rotates the canvas a quarter turn counter-clockwise so the track runs upward, and onTouchEvent
 * replaces SeekBar's horizontal touch handling with a direct mapping from Y to progress.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn bottom-to-top: width and height are swapped for the SeekBar, the canvas is
 * rotated, and touch Y maps to progress (top = max).
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // SeekBar measured itself with the specs swapped, so its measured width is really this
        // view's height; swapping back gives the real size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree rotation the content would lie above the view; shifting by the
        // height brings it back into bounds.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Recomputes the thumb position with the swapped size.
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Y is measured from the top, so it is inverted; with max 100 and height 400, a
                // touch at y 100 gives 100 - 25 = 75. Touches above or below the view are clamped
                // to max or 0 on the next line.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                break;
        }
        // While enabled, every event is consumed, including cancel and other actions that leave
        // progress unchanged.
        return true;
    }
}
