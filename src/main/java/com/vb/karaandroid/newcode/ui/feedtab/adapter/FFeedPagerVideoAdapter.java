/*
 * Holds the feed's video pages, built once in the constructor: after the click listener is stored,
 * genFragment creates one FeedVideoFragment for each of at most the first two tab titles and gives
 * each the listener. Pages are served by index, titles come from the stored list, and the count
 * follows the built pages, so extra titles give no extra pages.
 */
package com.vb.karaandroid.newcode.ui.feedtab.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.vb.karaandroid.newcode.ui.OnFeedFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.feedtab.NewFriendFeedFeedFragment;
import com.vb.karaandroid.newcode.ui.feedtab.feedfriendfrag.FeedVideoFragment;

import java.util.ArrayList;

public class FFeedPagerVideoAdapter extends FragmentStatePagerAdapter {

    ArrayList<ItemHomeFragment> fragments = new ArrayList<>();
    ArrayList<String> listItem = new ArrayList<>();

    public OnFeedFragmentInteractionListener<ResponseKaraIdolItem> mListenerItemClick;

    private Context mContext;

    public FFeedPagerVideoAdapter(FragmentActivity context, FragmentManager fm, ArrayList<String> listTab, NewFriendFeedFeedFragment newFriendFeedFragment) {
        super(fm);
        this.mContext = context;
        this.listItem = listTab;
        // Has to precede genFragment so every page receives a listener that is already set.
        setListenerItemClick(newFriendFeedFragment);
        genFragment();
    }

    private void genFragment() {
        for (int i = 0; i < listItem.size(); i++) {
            // Index 0 builds the page keyed by likeCount and index 1 the page keyed by createdAt;
            // higher indexes add nothing.
            switch (i) {
                case 0:
                    FeedVideoFragment f0 = FeedVideoFragment.newInstance("likeCount");
                    f0.setListenerFeedFragInterraction(mListenerItemClick);
                    fragments.add(f0);
                    break;
                case 1:
                    FeedVideoFragment f1 = FeedVideoFragment.newInstance("createdAt");
                    f1.setListenerFeedFragInterraction(mListenerItemClick);
                    fragments.add(f1);

                    break;
            }
        }
    }


    @Override
    public Fragment getItem(int position) {
        // Returns null for a position beyond the built pages.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return listItem.get(0);
            case 1:
                return listItem.get(1);
            default:
                return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so notifyDataSetChanged destroys and rebuilds all
        // pages.
        return POSITION_NONE;
    }


    /**
     * A later call changes only this field, not the listener already handed to the built pages.
     */
    public void setListenerItemClick(OnFeedFragmentInteractionListener<ResponseKaraIdolItem> mListenerItemClick) {
        this.mListenerItemClick = mListenerItemClick;
    }
}
