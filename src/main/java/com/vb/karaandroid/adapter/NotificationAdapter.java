/*
 * Pages a ViewPager over a list of fragments supplied by the caller, returning its entries by
 * position.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Notification tabs; the pages come from the caller in header order.
 */
public class NotificationAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the list reach getItem and
     * getCount; the pager rereads the count only after notifyDataSetChanged.
     */
    List<Fragment> listFragment;

    public NotificationAdapter(FragmentManager fm, List<Fragment> listFragment) {
        super(fm);
        this.listFragment = listFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }
}
