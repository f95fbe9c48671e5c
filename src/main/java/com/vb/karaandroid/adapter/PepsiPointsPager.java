/*
 * Feeds the points screen's ViewPager two fragments that are created up front and returned by
 * index.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.pepsipoints.FragmentGift;
import com.vb.karaandroid.pepsipoints.FragmentRules;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the Pepsi points screen: gifts (0) and rules (1), built once in the constructor.
 */
public class PepsiPointsPager extends FragmentStatePagerAdapter {
    /**
     * getItem and getCount read only this list, so the order of the adds in the constructor is the
     * order of the pages.
     */
    List<Fragment> listFragment = new ArrayList<>();

    public PepsiPointsPager(FragmentManager fm) {
        super(fm);
        listFragment.add(FragmentGift.newInstance());
        listFragment.add(FragmentRules.newInstance());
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
