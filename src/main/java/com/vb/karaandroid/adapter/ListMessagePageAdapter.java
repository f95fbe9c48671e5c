/*
 * Supplies a ViewPager with a fixed list of two pages that are created once, in the constructor,
 * and returned by index, so the pager gets the same fragment instance for a position each time it
 * asks.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.FragmentNone;
import com.vb.karaandroid.notification.FragmentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tabs: inbox (0) and other (1). The other tab has no content yet and shows an empty page.
 */
public class ListMessagePageAdapter extends FragmentStatePagerAdapter {
    /**
     * The order of the adds sets the tab index, and getItem and getCount both read only this list.
     */
    List<Fragment> listFragment = new ArrayList<>();

    public ListMessagePageAdapter(FragmentManager fm) {
        super(fm);
        listFragment.add(FragmentMessage.newInstance());
        listFragment.add(FragmentNone.newInstance());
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
