/*
 * Backs the notification ViewPager with two pages built once, so each position maps to one fixed
 * fragment instance for the adapter's lifetime.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.main.notifications.FragmentActivityNotification;
import com.vb.karaandroid.main.notifications.FragmentIntiviesNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification tabs: activity (0) and invites (1). The pages are built once, so getItem returns
 * the same instances the caller updates.
 */
public class NotificationPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Index 0 is the activity page and index 1 is the invites page; getCount is this list's size,
     * so adding a page here also adds a tab.
     */
    List<Fragment> listFragment = new ArrayList<>();

    public NotificationPagerAdapter(FragmentManager fm) {
        super(fm);
        listFragment.add(FragmentActivityNotification.newInstance());
        listFragment.add(FragmentIntiviesNotification.newInstance());
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..1 throw IndexOutOfBoundsException from the list; the pager only
        // asks for positions below getCount.
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }
}
