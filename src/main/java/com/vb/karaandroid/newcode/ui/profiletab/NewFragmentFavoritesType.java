/*
 * Profile-tab page for favourites: getResourcesLayout supplies its layout, while initData, mapView
 * and setToolbar are empty, so it binds no views and loads no data.
 */
package com.vb.karaandroid.newcode.ui.profiletab;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

@SuppressLint("ValidFragment")
public class NewFragmentFavoritesType extends ItemHomeFragment {
    /**
     * Returns a new page with no arguments attached; NewProfileAdapter builds the third profile
     * tab this way.
     */
    public static NewFragmentFavoritesType newInstance(String type) {
        NewFragmentFavoritesType frag = new NewFragmentFavoritesType();
        return frag;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void mapView(View view) {
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_favourite;
    }

    @Override
    public void setToolbar(ViewGroup mMainLayout, String title) {

    }
}
