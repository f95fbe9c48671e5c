/*
 * Holds the feed's audio pages: the constructor stores the tab titles and the click listener, then
 * builds one FeedAudioFragment for each of at most the first two titles, giving the listener to
 * each. Pages are created once and served by index. The page count comes from the built list, not
 * the title list, so three titles still give two pages and one title gives one.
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
import com.vb.karaandroid.newcode.ui.feedtab.feedfriendfrag.FeedAudioFragment;

import java.util.ArrayList;

public class FFeedPagerAudioAdapter extends FragmentStatePagerAdapter {

    ArrayList<ItemHomeFragment> fragments = new ArrayList<>();
    ArrayList<String> listItem = new ArrayList<>();

    public OnFeedFragmentInteractionListener<ResponseKaraIdolItem> mListenerItemClick;

    private Context mContext;

    public FFeedPagerAudioAdapter(FragmentActivity context, FragmentManager fm, ArrayList<String> listTab, NewFriendFeedFeedFragment newFriendFeedFragment) {
        super(fm);
        this.mContext = context;
        this.listItem = listTab;
        // Must run before genFragment, which reads mListenerItemClick to hand it to each page.
        setListenerItemClick(newFriendFeedFragment);
        genFragment();
    }

    private void setListenerItemClick(NewFriendFeedFeedFragment mListenerItemClick) {
        this.mListenerItemClick = mListenerItemClick;
    }

    private void genFragment() {
        for (int i = 0; i < listItem.size(); i++) {
            // Only indexes 0 and 1 create a page, each with its own key passed to newInstance; any
            // further titles are skipped.
            switch (i) {
                case 0:
                    FeedAudioFragment f0 = FeedAudioFragment.newInstance("likeCount");
                    f0.setListenerFeedFragInterraction(mListenerItemClick);
                    fragments.add(f0);
                    break;
                case 1:
                    FeedAudioFragment f1 = FeedAudioFragment.newInstance("createAt");
                    f1.setListenerFeedFragInterraction(mListenerItemClick);
                    fragments.add(f1);

                    break;
            }
        }
    }


    @Override
    public Fragment getItem(int position) {
        // A position past the built pages returns null.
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
        // POSITION_NONE makes the pager remove and re-create every page whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

}
