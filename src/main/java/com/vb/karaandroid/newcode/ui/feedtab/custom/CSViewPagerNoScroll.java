/*
 * Gates the ViewPager's touch handling behind a flag. While the flag is false, drags are neither
 * taken from child views nor turned into page swipes.
 */
package com.vb.karaandroid.newcode.ui.feedtab.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still changes pages.
 */
public class CSViewPagerNoScroll extends ViewPager {
    /**
     * Defaults to true, so the pager behaves like a plain ViewPager until setAllowScroll(false) is
     * called.
     */
    private boolean allowScroll = true;

    public CSViewPagerNoScroll(Context context) {
        super(context);
    }

    public CSViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also leaves the event unconsumed, so it goes back to the parent.
        return allowScroll && super.onTouchEvent(ev);
    }
}
