/*
 * Supplies the pages of a view pager from a list passed in at construction. The list's size
 * decides how many fragment pages are built (at most five), and its entries are returned as the
 * page titles. All fragments are created in the constructor and kept in order, so getItem only
 * looks them up by position. The first three pages get the shared item listener, and only the
 * first also gets the toolbar layout.
 */
package com.vb.karaandroid.newcode.ui.feedtab.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;

import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.models.ResponseModel;
import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.newcode.ui.NewMainFragment;
import com.vb.karaandroid.newcode.ui.feedtab.NewFriendFeedFeedFragment;
import com.vb.karaandroid.newcode.ui.feedtab.NewPepsiPointRankingFragment;
import com.vb.karaandroid.newcode.ui.feedtab.NewProfileFragment;
import com.vb.karaandroid.newcode.ui.feedtab.NewRulesFragment;
import com.vb.karaandroid.newcode.ui.feedtab.NewSongBookFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    OnInteractionWithItemListener withItemFeedListener;
    ArrayList<ItemHomeFragment> fragments = new ArrayList<>();
    ArrayList<String> listItem = new ArrayList<>();
    RelativeLayout mMainLayout;

    /**
     * The same list serves as the title source and as the page count. The listener and toolbar
     * fields must be assigned before genarationFragments runs, because it hands them to the new
     * fragments.
     */
    public MainPagerAdapter(Context context, FragmentManager fm, ArrayList fragments, NewMainFragment listenerItemClick, RelativeLayout mToolbar) {
        super(fm);
        this.mContext = context;
        this.listItem = fragments;
        withItemFeedListener = listenerItemClick;
        mMainLayout = mToolbar;
        genarationFragments(fragments);
    }

    /**
     * The fragment type is picked by index, not by the entry's value; only the list's size is read
     * here. Index 0 gets NewFriendFeedFeedFragment, 1 ranking, 2 song book, 3 rules and 4 profile.
     * Indexes from 5 up match no case and add nothing, so a list of 7 entries yields 5 pages.
     */
    private void genarationFragments(ArrayList<ItemHomeFragment> fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            switch (i) {
                case 0:
                    // add fragment feedfriend
                    NewFriendFeedFeedFragment<ResponseModel> feedFragment = NewFriendFeedFeedFragment.newInstance();
                    feedFragment.setWithItemClickListener(withItemFeedListener);
                    feedFragment.setToolbar(mMainLayout, "");
                    this.fragments.add(feedFragment);
                    break;
                case 1:
                    // add fragment rank
                    NewPepsiPointRankingFragment<ResponseRankItem> rankingFragment = NewPepsiPointRankingFragment.newInstance();
                    rankingFragment.setWithItemClickListener(withItemFeedListener);
                    this.fragments.add(rankingFragment);
                    break;
                case 2:
                    //  add fragment songbook
                    NewSongBookFragment<ResponseGenres> songBookFragment = NewSongBookFragment.newInstance();
                    songBookFragment.setWithItemClickListener(withItemFeedListener);
                    this.fragments.add(songBookFragment);
                    break;
                case 3:
                    //  add fragment rules
                    NewRulesFragment rulesFragment = NewRulesFragment.newInstance();
                    this.fragments.add(rulesFragment);
                    break;
                case 4:
                    //  add fragment profile
                    NewProfileFragment profileFragment = NewProfileFragment.newInstance();
                    this.fragments.add(profileFragment);
                    break;
            }
        }
    }

    @Override
    public ItemHomeFragment getItem(int position) {
        // Positions past the built pages return null instead of throwing.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        // This can be smaller than the title list: at most five fragments are ever built.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each case returns the entry at its own position, and any other position returns null.
        // Since getCount never exceeds the list's size, the pager only asks for titles that exist.
        switch (position) {
            case 0:
                return listItem.get(0);
            case 1:
                return listItem.get(1);
            case 2:
                return listItem.get(2);
            case 3:
                return listItem.get(3);
            case 4:
                return listItem.get(4);
        }
        return null;
    }
}
