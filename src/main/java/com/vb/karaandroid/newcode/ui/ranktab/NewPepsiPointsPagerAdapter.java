/*
 * Pager adapter for the points ranking screen. The constructor stores the tab titles and the
 * listener, then eagerly builds one NewPointsFragment per title. The fragment at index 0 ranks by
 * "pepsi" points and the one at index 1 by "total-pepsi" points, and both report row taps to the
 * same listener. getObservableFragment gives a scroll-syncing container access to each page
 * through the ObservableFragment contract.
 */
package com.vb.karaandroid.newcode.ui.ranktab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.newcode.csview.basecs.ObservableFragment;
import com.vb.karaandroid.newcode.csview.basecs.ObservablePagerAdapter;
import com.vb.karaandroid.newcode.ui.OnRankFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.feedtab.NewPepsiPointRankingFragment;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class NewPepsiPointsPagerAdapter extends FragmentStatePagerAdapter implements ObservablePagerAdapter {
    List<String> listTags = new ArrayList<>();
    ArrayList<ItemHomeFragment> fragments = new ArrayList<>();
    OnRankFragmentInteractionListener<ResponseRankItem> withItemListener;
    /**
     * The listener is a NewPepsiPointRankingFragment, and it is stored as the generic
     * rank-interaction listener passed to each page.
     */
    public NewPepsiPointsPagerAdapter(FragmentManager fm, List<String> listTags, NewPepsiPointRankingFragment listenner) {
        super(fm);
        this.listTags = listTags;
        withItemListener = listenner;
        genarateFragment();
    }

    /**
     * Each page gets the listener before it is added, so row taps can reach it once the page's
     * views are bound. Indexes above 1 create nothing.
     */
    private void genarateFragment() {
        for (int i = 0; i < listTags.size(); i++) {
            switch (i) {
                case 0:
                    NewPointsFragment f0 = NewPointsFragment.newInstance("pepsi");
                    f0.setListenerRankFragInterraction(withItemListener);
                    fragments.add(f0);
                    break;
                case 1:
                    NewPointsFragment f1 = NewPointsFragment.newInstance("total-pepsi");
                    f1.setListenerRankFragInterraction(withItemListener);
                    fragments.add(f1);
                    break;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The count follows the titles, but fragments exist only for indexes 0 and 1. With three
     * titles, getItem(2) would throw IndexOutOfBoundsException, so callers must pass at most two
     * titles.
     */
    @Override
    public int getCount() {
        return listTags.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return listTags.get(position);
    }

    /**
     * Returns null when a page does not implement ObservableFragment. Both pages built here are
     * NewPointsFragment, which does implement it.
     */
    @Override
    public ObservableFragment getObservableFragment(int position) {
        return getItem(position) instanceof ObservableFragment ? (ObservableFragment) getItem(position) : null;
    }
}
