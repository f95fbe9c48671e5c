/*
 * Two-tab message screen: a ViewPager of child fragments from ListMessagePageAdapter, with Inbox
 * and Other header layouts above it. Tapping a header moves the pager to page 0 or 1. Each page
 * change resets the header backgrounds, highlights the header for the new position and calls
 * onUpdate on that page's fragment.
 */
package com.vb.karaandroid.main.notifications;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.vb.karaandroid.BaseFragmentPager;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.ListMessagePageAdapter;

public class FragmentListMessage extends BaseFragmentPager implements View.OnClickListener, ViewPager.OnPageChangeListener {

    LinearLayout layoutInbox, layoutOther;
    ViewPager viewPager;
    ListMessagePageAdapter adapter;
    Context context;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_list_message;
    }

    @Override
    protected void initializeView() {
        layoutInbox = (LinearLayout) myView().findViewById(R.id.layoutInbox);
        layoutOther = (LinearLayout) myView().findViewById(R.id.layoutOther);
        viewPager = (ViewPager) myView().findViewById(R.id.viewPagerListMessage);

        layoutInbox.setOnClickListener(this);
        layoutOther.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
        // Highlights Inbox before the adapter is set, because page 0 shows first and setting the
        // adapter fires no onPageSelected for it.
        selectLayout(0);
        adapter = new ListMessagePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so both tabs stay built
        // while switching.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void update() {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == layoutInbox) {
            viewPager.setCurrentItem(0);
        } else if (v == layoutOther) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resetLayout();
        selectLayout(position);
        // Each page must be a BaseFragmentPager2, or this cast throws ClassCastException.
        BaseFragmentPager2 fragment = (BaseFragmentPager2) adapter.getItem(position);
        fragment.onUpdate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only positions 0 and 1 have a header; any other position leaves the backgrounds as
     * resetLayout set them.
     */
    public void selectLayout(int position) {
        switch (position) {
            case 0:
                layoutInbox.setBackgroundResource(R.drawable.border_round_left_gray_light);
                break;
            case 1:
                layoutOther.setBackgroundResource(R.drawable.border_round_right_gray_light);
                break;
        }
    }

    public void resetLayout() {
        layoutInbox.setBackgroundColor(Color.TRANSPARENT);
        layoutOther.setBackgroundColor(1);
    }
}
