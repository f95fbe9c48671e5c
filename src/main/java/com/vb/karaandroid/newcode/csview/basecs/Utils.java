package com.vb.karaandroid.newcode.csview.basecs;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vb.karaandroid.newcode.csview.SmoothAppBarLayout;

public class Utils {

    /**
     * Keeps a page that is not on screen in step with the app bar: when the bar is collapsed by
     * verticalOffset pixels and the page has scrolled less than that, the page is scrolled down to
     * it, so its header lines up when the user switches to it. The page on screen (target) drives
     * the bar and is left alone.
     */
    public static boolean syncOffset(SmoothAppBarLayout appBar, View target, int verticalOffset, View scroll) {
        // Nothing to scroll, or this is the page driving the bar. Every path returns true.
        if (scroll == null || scroll == target) {
            return true;
        }
        if (scroll instanceof RecyclerView) {
            // RecyclerView does not support scrollTo, so only the missing distance is scrolled.
            // Example: offset 200 and current 50 scrolls by 150.
            int current = ((RecyclerView) scroll).computeVerticalScrollOffset();
            if (current < verticalOffset) {
                scroll.scrollBy(0, verticalOffset - current);
            }
        } else if (scroll instanceof NestedScrollView) {
            if (scroll.getScrollY() < verticalOffset) {
                scroll.scrollTo(0, verticalOffset);
            }
        }
        return true;
    }
}
