/*
 * Profile-tab page for points: getResourcesLayout supplies its layout, while initData, mapView and
 * setToolbar are empty, so it binds no views and loads no data.
 */
package com.vb.karaandroid.newcode.ui.profiletab;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

@SuppressLint("ValidFragment")
public class NewFragmentPepsiPoints extends ItemHomeFragment{
    /**
     * Returns a new page with no arguments attached; NewProfileAdapter builds the second profile
     * tab this way.
     */
    public static NewFragmentPepsiPoints newInstance(String s) {
        NewFragmentPepsiPoints frag = new NewFragmentPepsiPoints();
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
        return R.layout.fragment_new_pepsi_point;
    }

    @Override
    public void setToolbar(ViewGroup mMainLayout, String title) {

    }
}
