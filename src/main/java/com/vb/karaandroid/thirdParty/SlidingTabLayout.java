/*
 * Builds one clickable tab per adapter page and keeps the tabs, the indicator and the scroll
 * position in step with a ViewPager. setViewPager clears the strip, registers a page-change
 * listener and adds the tabs. The listener passes position and offset to TabStrip, whose onDraw
 * interpolates the indicator between the current and next tab, and it scrolls this view to keep
 * the current tab in sight. Clicking a tab asks the pager to change page, and the change comes
 * back through the same listener. setDistributeEvenly only affects tabs created afterwards, so it
 * must be called before setViewPager.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of page-title tabs over a ViewPager, with an indicator under the current tab that follows
 * the swipe. Child 0 is the tab strip, a LinearLayout holding one TextView per page; the current
 * tab's TextView is selected, so colour state lists on it show the selection.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs need less space, which
        // evenly distributed tabs require to take equal shares.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Colours are used in turn by page index (position modulo length), so one colour serves
        // every tab.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are removed on every call, so passing a null pager leaves an empty strip.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) return;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                tabStrip.onScrolled(position, offset);
                View tab = tabStrip.getChildAt(position);
                // Keeps the indicator's moving left edge 24 dp in from this view's left edge;
                // halfway past a tab at left 300 px with width 200 px, at density 2, this scrolls
                // to 300 + 100 - 48 = 352 px, and HorizontalScrollView clamps results outside its
                // range.
                if (tab != null) scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - dp(24), 0);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator to the new tab with offset 0, in case no further scroll
                // callback arrives.
                tabStrip.onScrolled(position, 0f);
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setAllCaps(true);
            tab.setPadding(dp(16), dp(16), dp(16), dp(16));
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip width equally between tabs; otherwise each
            // tab is as wide as its text plus 16 dp of padding on each side.
            LinearLayout.LayoutParams lp = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, lp);
        }
        // Places the indicator and the selection on the pager's current page before any scroll
        // event arrives.
        tabStrip.onScrolled(pager.getCurrentItem(), 0f);
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) tabStrip.getChildAt(i).setSelected(i == position);
    }

    private int dp(int value) {
        // Truncates toward zero; 3 dp at density 1.5 gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The tab row; draws the indicator under the tab at position + offset. */
    private class TabStrip extends LinearLayout {
        /**
         * A single default indicator colour, used until setSelectedIndicatorColors replaces it.
         */
        int[] colors = {0xFF33B5E5};
        final Paint paint = new Paint();
        int position;
        float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator would not be drawn.
            setWillNotDraw(false);
        }

        void onScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) return;
            int left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(position + 1);
            // During a swipe both edges move in proportion toward the next tab; at offset 0.25,
            // from a tab spanning 0 to 100 toward one spanning 100 to 300, left becomes 25 and
            // right 150.
            if (next != null && offset > 0) {
                left += (int) (offset * (next.getLeft() - left));
                right += (int) (offset * (next.getRight() - right));
            }
            paint.setColor(colors[position % colors.length]);
            // A 3 dp bar along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), paint);
        }
    }
}
