/*
 * Builds one NewListSongBookFragment per genre key up front and serves them to a ViewPager as
 * tabs. Each fragment gets its genre (mapped to a display label by genreTitle), the item-click
 * listener, and this adapter as its OnRefreshLayoutStop. Refresh and swipe signals from any tab
 * therefore pass through here to the OnRefreshLayoutListenerStopPager set by setListenerRefresh.
 * onRefreshLayoutCS fans a refresh out to every tab. setListenerRefresh must be called before any
 * tab loads or scrolls, because the forwarding methods use that listener directly.
 */
package com.vb.karaandroid.newcode.ui.songbooktab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;

import com.example.datasource.source.models.ResponseGenres;
import com.vb.karaandroid.newcode.csview.basecs.ObservableFragment;
import com.vb.karaandroid.newcode.csview.basecs.ObservablePagerAdapter;
import com.vb.karaandroid.newcode.ui.OnSongBookFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.feedtab.NewSongBookFragment;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class NewSongBookPagerAdapter extends FragmentStatePagerAdapter implements ObservablePagerAdapter, NewListSongBookFragment.OnRefreshLayoutStop {
    /**
     * Genre keys; their order fixes the order and number of tabs, and listFragment is built to
     * match them.
     */
    List<String> listTitle = new ArrayList<>();
    List<ItemHomeFragment> listFragment = new ArrayList<>();
    public OnSongBookFragmentInteractionListener<ResponseGenres> mListenerItemClick;
    SwipeRefreshLayout mSwipeContainer;

    /**
     * Fragments are built inside the constructor, so listTitle must already hold every genre when
     * the adapter is created.
     */
    public NewSongBookPagerAdapter(FragmentManager fm, List<String> listTitle, NewSongBookFragment listener, SwipeRefreshLayout swipeContainer) {
        super(fm);
        this.listTitle = listTitle;
        this.mListenerItemClick = listener;
        this.mSwipeContainer = swipeContainer;

        genreTitle();
        genarateFragment();
    }

    // Maps known genre keys to their Vietnamese labels
    private List<String> genreTitle() {
        // Builds a new list on every call; keys not in the table pass through unchanged, so "Jazz"
        // stays "Jazz".
        List<String> listGenres = new ArrayList<>();
        for (int i = 0; i < listTitle.size(); i++) {
            String genreName = listTitle.get(i);
            if (genreName.equals("Dance"))
                listGenres.add("Nhạc dance");
            else if (genreName.equals("Rock"))
                listGenres.add("Nhạc rock");
            else if (genreName.equals("Pop"))
                listGenres.add("Nhạc trẻ");
            else if (genreName.equals("Bolero"))
                listGenres.add("Nhạc bolero");
            else if (genreName.equals("Hip hop"))
                listGenres.add("Nhạc hip hop");
            else listGenres.add(genreName);
        }
        return listGenres;
    }

    private void genarateFragment() {
        for (int i = 0; i < listTitle.size(); i++) {
            // genreTitle() is recomputed on each pass, and its i-th entry becomes the fragment's
            // genre argument, so a "Rock" key yields a fragment that requests "Nhạc rock".
            NewListSongBookFragment mListSongBookFragment = NewListSongBookFragment.newInstance(genreTitle().get(i));
            mListSongBookFragment.setListenerRefreshLayoutStop(this);
            mListSongBookFragment.setListenerSongBookInterraction(mListenerItemClick);
            listFragment.add(mListSongBookFragment);
        }
    }

    /**
     * Returns the instance built in the constructor rather than a new one, so each position always
     * maps to the same fragment object.
     */
    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listTitle.size();
    }

    /**
     * Tab titles are the raw keys from listTitle, not the mapped labels.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return listTitle.get(position);
    }

    @Override
    public ObservableFragment getObservableFragment(int position) {

        // Every fragment built here implements ObservableFragment; the null branch covers any
        // other item.
        return getItem(position) instanceof ObservableFragment ? (ObservableFragment) getItem(position) : null;
    }

    /**
     * Asks every tab to refresh; each fragment then reloads only if it is online and its list is
     * still empty.
     */
    public void onRefreshLayoutCS() {
        for (int i = 0; i < listFragment.size(); i++)
            ((NewListSongBookFragment) listFragment.get(i)).onRefresh();
    }

    /**
     * When a tab finishes or gives up refreshing, the host's onRefreshLayoutCS runs; the host
     * listener decides what that does.
     */
    @Override
    public void onRefreshStop() {
        mListenerRefresh.onRefreshLayoutCS();
    }

    @Override
    public void onEnableScrollSwipe() {
        mListenerRefresh.onEnableScrollSwipe();
    }

    @Override
    public void onDisableScrollSwipe() {
        mListenerRefresh.onDisableScrollSwipe();
    }

    OnRefreshLayoutListenerStopPager mListenerRefresh;

    /**
     * Implemented by the host that owns the swipe container; it receives the calls this adapter
     * forwards from its tabs.
     */
    public interface OnRefreshLayoutListenerStopPager {
        void onRefreshLayoutCS();

        void onEnableScrollSwipe();

        void onDisableScrollSwipe();
    }

    public void setListenerRefresh(OnRefreshLayoutListenerStopPager mListenerRefresh) {
        this.mListenerRefresh = mListenerRefresh;
    }
}
