/*
 * Pager adapter that serves the given song-book fragments as pages, with one tab title for each
 * page.
 */
package com.vb.karaandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.main.songBook.FragmentListSongBook;

import java.util.ArrayList;
import java.util.List;

public class SongBookPagerAdapter extends FragmentStatePagerAdapter {
	List<FragmentListSongBook> listFragmentSongBook;
	List<Fragment> listFragment = new ArrayList<>();
	List<String> listTitle = new ArrayList<>();
	public SongBookPagerAdapter(FragmentManager fm, List<FragmentListSongBook> listFragmentSongBook, List<String> listTitles) {
		super(fm);
		this.listFragmentSongBook = listFragmentSongBook;
		// The page count comes from the titles, so the fragment list needs at least as many
		// entries as there are titles, or getItem throws IndexOutOfBoundsException.
		listTitle = listTitles;
	}

	@Override
	public Fragment getItem(int position) {
		// The page fragments are returned from the supplied list instead of being created here.
		return listFragmentSongBook.get(position);
	}
	@Override
	public int getCount() {
		return listTitle.size();
	}
    @Override
    public CharSequence getPageTitle(int position) {
    	return listTitle.get(position);
    }
}
