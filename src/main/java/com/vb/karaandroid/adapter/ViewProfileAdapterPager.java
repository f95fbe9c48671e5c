/*
 * Pager adapter for another user's profile with three fixed tabs, recordings, favorites and
 * points, all built in the constructor for the given user id.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.main.profile.FragmentFavorites;
import com.vb.karaandroid.main.profile.FragmentPepsiPoints;
import com.vb.karaandroid.main.profile.FragmentRecordings;

import java.util.ArrayList;
import java.util.List;

public class ViewProfileAdapterPager extends FragmentStatePagerAdapter {
	String [] listTitle = {"Bản thu","Yêu thích", "Pepsi Point"};
	List<Fragment> listFragment = new ArrayList<>();
	public ViewProfileAdapterPager(FragmentManager fm, String idUser, String userName) {
		super(fm);
		// The first two tabs receive the mode string "edit" with the user id and name, while the
		// points tab receives "viewUser" and only the id.
		listFragment.add(FragmentRecordings.newInstance("edit", idUser, userName));
		listFragment.add(FragmentFavorites.newInstance("edit", idUser, userName));
		listFragment.add(FragmentPepsiPoints.newInstance("viewUser", idUser));
	}

	@Override
	public Fragment getItem(int position) {
		return listFragment.get(position);
	}
	@Override
	public int getCount() {
		// The fixed count must stay in step with the three titles and the three fragments added in
		// the constructor.
		return 3;
	}
    @Override
    public CharSequence getPageTitle(int position) {
    	return listTitle[position];
    }
}
