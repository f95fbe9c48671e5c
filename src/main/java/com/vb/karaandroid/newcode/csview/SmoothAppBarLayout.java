/*
 * Turns the app bar's offset changes into a positive collapse distance and passes it to each
 * fragment of a nearby ViewPager whose adapter is an ObservablePagerAdapter. The pager is searched
 * for again, among the bar's parent and its descendants, on every offset change.
 */
package com.vb.karaandroid.newcode.csview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vb.karaandroid.newcode.csview.basecs.ObservableFragment;
import com.vb.karaandroid.newcode.csview.basecs.ObservablePagerAdapter;

/**
 * App bar that tells every page of the ViewPager beside it how far it is collapsed (0 means fully
 * expanded), passing the scroll view of the page on screen as the target.
 */
public class SmoothAppBarLayout extends AppBarLayout {

    public SmoothAppBarLayout(Context context) {
        this(context, null);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when expanded and negative values as it collapses, so
                // negating turns a bar pushed up by 120 px into 120.
                dispatchOffset(-verticalOffset);
            }
        });
    }

    private void dispatchOffset(int offset) {
        // The lookup runs on every change instead of being cached, so a pager that is added or
        // replaced later is still found.
        ViewPager pager = getParent() instanceof ViewGroup ? findPager((ViewGroup) getParent()) : null;
        if (pager == null) {
            return;
        }
        // The cast holds because findPager only returns pagers that have this adapter type.
        ObservablePagerAdapter adapter = (ObservablePagerAdapter) pager.getAdapter();
        // If the adapter has no fragment for the current page, the target is null; pages without a
        // fragment are skipped in the loop.
        ObservableFragment current = adapter.getObservableFragment(pager.getCurrentItem());
        View target = current != null ? current.getScrollTarget() : null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ObservableFragment fragment = adapter.getObservableFragment(i);
            if (fragment != null) {
                fragment.onOffsetChanged(this, target, offset);
            }
        }
    }

    private ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewPager && ((ViewPager) child).getAdapter() instanceof ObservablePagerAdapter) {
                return (ViewPager) child;
            }
            // Skipping the bar itself keeps the search out of its own children; the search is
            // depth-first, so the first match in child order is returned.
            if (child instanceof ViewGroup && child != this) {
                ViewPager pager = findPager((ViewGroup) child);
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
