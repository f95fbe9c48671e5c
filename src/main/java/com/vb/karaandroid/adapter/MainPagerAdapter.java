/*
 * Backs the main screen's pager with five fragments built once, in a fixed order, when the adapter
 * is created; getItem hands back those same instances.
 */
package com.vb.karaandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.main.friendFeed.FragmentFriendFeed;
import com.vb.karaandroid.main.hotRecording.FragmentPepsiPointRanking;
import com.vb.karaandroid.main.notifications.FragmentNotification;
import com.vb.karaandroid.main.profile.FragmentProfile;
import com.vb.karaandroid.main.songBook.FragmentSongBook;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> listFragment = new ArrayList<>();

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        listFragment.add(FragmentFriendFeed.newInstance(context));
        listFragment.add(FragmentPepsiPointRanking.newInstance(context));
        listFragment.add(FragmentSongBook.newInstance(context));
        listFragment.add(FragmentNotification.newInstance(context));
        listFragment.add(FragmentProfile.newInstance(context));


    }

    @Override
    public Fragment getItem(int position) {

        return listFragment.get(position);
    }

    @Override
    public int getCount() {
       // The count is a literal that matches the five fragments added in the constructor, so
       // adding or removing a page means changing both.
       return 5;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every page has changed whenever notifyDataSetChanged
        // is called, so it removes and re-adds all pages instead of keeping them.
        return POSITION_NONE;
    }
}
