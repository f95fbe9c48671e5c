/*
 * Drives the profile screen's three tabs, recordings, points and music types, each paired by index
 * with a fixed title.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.main.profile.FragmentFavoritesType;
import com.vb.karaandroid.main.profile.FragmentPepsiPoints;
import com.vb.karaandroid.main.profile.FragmentRecordings;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabAdapter extends FragmentStatePagerAdapter {
    List<Fragment> listFragment = new ArrayList<>();
    String[] listTitle = {"Bản thu", "Pepsi Point", "Thể loại nhạc"};

    public ProfileTabAdapter(FragmentManager fm) {
        super(fm);

        // The order here must match listTitle, because getItem and getPageTitle use the same
        // index.
        listFragment.add(FragmentRecordings.newInstance("profile", "", ""));
        listFragment.add(FragmentPepsiPoints.newInstance());
        listFragment.add(FragmentFavoritesType.newInstance());

    }

    @Override
    public Fragment getItem(int position) {

        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the three titles, which matches the three fragments added in the
        // constructor.
        return listTitle.length;

    }


    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle[position];
    }


}
