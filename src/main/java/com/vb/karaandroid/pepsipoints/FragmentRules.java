/*
 * A pager page that only inflates the fragment_rules layout: its view-setup and update hooks do
 * nothing, it supplies no title and an empty action bar icon array, and newInstance builds it
 * without arguments.
 */
package com.vb.karaandroid.pepsipoints;

import android.webkit.WebView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;

public class FragmentRules extends BaseFragmentPager2{
    WebView webView;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_rules;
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


    public static FragmentRules newInstance() {
        FragmentRules fragment = new FragmentRules();
        return fragment;
    }
}
