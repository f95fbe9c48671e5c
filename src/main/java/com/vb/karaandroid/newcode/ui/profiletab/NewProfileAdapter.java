/*
 * Pager adapter for the profile screen that pairs tab titles with page fragments. The constructor
 * stores the titles and builds all pages eagerly into a list, with the page at each index fixed by
 * position: recordings, then points, then favourites. getItem returns those same stored instances,
 * getPageTitle reads the title list by the same index, and the page count comes from the fragment
 * list.
 */
package com.vb.karaandroid.newcode.ui.profiletab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

import java.util.ArrayList;
import java.util.List;

public class NewProfileAdapter extends FragmentStatePagerAdapter {
    List<String> listTags = new ArrayList<>();
    ArrayList<ItemHomeFragment> fragments = new ArrayList<>();

    public NewProfileAdapter(FragmentManager childFragmentManager, ArrayList<String> titleTab) {
        super(childFragmentManager);
        listTags = titleTab;
        genarateFragment();

    }

    /**
     * Only indexes 0 to 2 create a page. With four titles the loop adds three fragments, and the
     * fourth title gets no page.
     */
    private void genarateFragment() {
        for (int i = 0; i < listTags.size(); i++) {
            switch (i) {
                case 0:
                    NewFragmentRecordings f0 = NewFragmentRecordings.newInstance("pepsi");
                    fragments.add(f0);
                    break;
                case 1:
                    NewFragmentPepsiPoints f1 = NewFragmentPepsiPoints.newInstance("total-pepsi");
                    fragments.add(f1);
                    break;
                case 2:
                    NewFragmentFavoritesType f2 = NewFragmentFavoritesType.newInstance("total-pepsi");
                    fragments.add(f2);
                    break;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the built fragments rather than the titles, so it never exceeds
        // three and getPageTitle is only asked for indexes that have a page.
        return fragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return listTags.get(position);
    }
}
