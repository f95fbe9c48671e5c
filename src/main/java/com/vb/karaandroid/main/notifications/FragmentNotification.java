/*
 * Notification screen with Activity and Invites tabs over a ViewPager of child fragments from
 * NotificationPagerAdapter. layoutOldView tracks the highlighted header. On a page change it is
 * cleared, pointed at the new tab's header and painted with the left or right rounded drawable.
 * The change also calls onUpdate on that page's fragment. Header taps move the pager with a smooth
 * scroll. getContext falls back to the context given to newInstance while no activity is attached.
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
import com.vb.karaandroid.adapter.NotificationPagerAdapter;

public class FragmentNotification extends BaseFragmentPager implements View.OnClickListener, ViewPager.OnPageChangeListener {
    LinearLayout layoutActivity, layoutInvites;
    ViewPager viewPager;
    NotificationPagerAdapter adapter;
    /**
     * The header that currently carries the highlight; it starts as layoutActivity and must be
     * non-null before selectLayout or resetSelectLayout runs.
     */
    LinearLayout layoutOldView;
    /**
     * Context passed to newInstance for this instance; used only until the fragment is attached.
     */
    Context mContext;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_notification;
    }

    @Override
    protected void initializeView() {
        layoutActivity = (LinearLayout) myView().findViewById(R.id.layoutActivity);
        layoutInvites = (LinearLayout) myView().findViewById(R.id.layoutInvites);
        viewPager = (ViewPager) myView().findViewById(R.id.viewPagerNotification);

        layoutActivity.setOnClickListener(this);
        layoutInvites.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
        // Must be set before selectLayout(0), which paints whichever header this field points to.
        layoutOldView = layoutActivity;
        selectLayout(0);
        adapter = new NotificationPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.notification);
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        // Action bar icons for this screen, in this order.
        ActionBar[] actionBar = {ActionBar.ADD_FRIEND, ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    protected void update() {

    }

    @Override
    public Context getContext() {
        Context context = getActivity();
        return context != null ? context : mContext;
    }

    /**
     * Stores the context on the new instance; getContext falls back to it while not attached.
     */
    public static FragmentNotification newInstance(Context context) {
        FragmentNotification fragment = new FragmentNotification();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == layoutActivity) {
            viewPager.setCurrentItem(0, true);
        } else if (v == layoutInvites) {
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            resetSelectLayout();
            switch (position) {
                case 0:
                    layoutOldView = layoutActivity;
                    break;
                case 1:
                    layoutOldView = layoutInvites;
                    break;
                // Position 2 keeps the previous header, so selectLayout below paints nothing and
                // that header stays cleared.
                case 2:
                    break;
            }
            selectLayout(position);
            BaseFragmentPager2 fragment = (BaseFragmentPager2) adapter.getItem(position);
            fragment.onUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Paints layoutOldView rather than looking up the header for the position, so callers point
     * layoutOldView at the right header first. Positions other than 0 and 1 paint nothing.
     */
    public void selectLayout(int position) {
        switch (position) {
            case 0:
                layoutOldView.setBackgroundResource(R.drawable.border_round_left_gray_light);
                break;
            case 1:
                layoutOldView.setBackgroundResource(R.drawable.border_round_right_gray_light);
                break;
        }
    }

    public void resetSelectLayout() {
        layoutOldView.setBackgroundColor(Color.TRANSPARENT);
    }
}
