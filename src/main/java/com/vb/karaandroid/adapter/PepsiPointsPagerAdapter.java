/*
 * Feeds a tabbed pager whose fragments and titles come from two parallel lists passed in by the
 * caller.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PepsiPointsPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> listFragment = new ArrayList<>();
    List<String> listTags = new ArrayList<>();
    List<Fragment> listFragmentHotRecording;
    public PepsiPointsPagerAdapter(FragmentManager fragmentManager, List<Fragment> listFragment, List<String> listTags) {
        super(fragmentManager);
        this.listFragmentHotRecording = listFragment;
        this.listTags = listTags;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragmentHotRecording.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles list, so the fragment list must hold at least that
        // many entries, and the fragment and title at each index belong together.
        return listTags.size();
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        return listTags.get(position);
    }
}
