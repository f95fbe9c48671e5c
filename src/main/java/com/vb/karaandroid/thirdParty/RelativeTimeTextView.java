/*
 * Shows a relative time string and keeps it current with a runnable that reposts itself on the
 * view's message queue. setReferenceTime and attaching each run the updater once; it sets the text
 * and, only while attached, schedules its next run a minute later. Detaching removes the pending
 * run.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows how long ago the reference time was ("5 minutes ago") and refreshes it every minute
 * while attached.
 */
public class RelativeTimeTextView extends TextView {
    private long referenceTime;
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            setText(DateUtils.getRelativeTimeSpanString(referenceTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            // Removes any pending run first, so repeated calls never leave two runs queued.
            removeCallbacks(this);
            if (isAttachedToWindow()) postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        updater.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Zero means no reference time has been set yet, so the text is left alone.
        if (referenceTime != 0) updater.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updater);
    }
}
