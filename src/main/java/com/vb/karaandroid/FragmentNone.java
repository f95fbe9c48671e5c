/*
 * Empty pager page that inflates fragment_none and supplies no title, no action bar icons and no
 * setup or update work. newInstance builds it without arguments.
 */
package com.vb.karaandroid;

import com.vb.karaandroid.Enum.ActionBar;

public class FragmentNone extends BaseFragmentPager2 {
    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_none;
    }
    @Override
    protected void initializeView() {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        return new ActionBar[0];
    }

    @Override
    protected void update() {

    }


    public static FragmentNone newInstance(){
        FragmentNone fragment = new FragmentNone();
        return fragment;
    }
}
