/*
 * Gives the user profile ViewPager two fragments created once and returned by position.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.main.profile.FragmentFavorites;
import com.vb.karaandroid.main.profile.FragmentRecordings;

import java.util.ArrayList;
import java.util.List;

/**
 * User profile tabs: song list (0) and favourites (1), built once in the constructor as in
 * ProfileTabAdapter.
 */
public class ProfileUserPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> listFragment = new ArrayList<>();

    public ProfileUserPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both pages get the same arguments, a "profile" string and two empty strings; what they
        // select is decided inside each fragment's newInstance.
        listFragment.add(FragmentRecordings.newInstance("profile", "", ""));
        listFragment.add(FragmentFavorites.newInstance("profile", "", ""));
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
