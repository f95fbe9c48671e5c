/*
 * User profile screen with song-list and favorites tabs over a ViewPager of child fragments from
 * ProfileUserPagerAdapter. Header taps move the pager. onPageScrolled clears both header
 * backgrounds, highlights the header for the position and calls onUpdate on that page's fragment;
 * onPageSelected does nothing.
 */
package com.vb.karaandroid.main.notifications;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragmentPager;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.ProfileUserPagerAdapter;

public class FragmentProfileUser extends BaseFragmentPager implements View.OnClickListener, ViewPager.OnPageChangeListener {
    TextView txtListSong, txtFavorites;
    ViewPager viewPager;
    ProfileUserPagerAdapter adapter;
    Context context;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_profile_user;
    }

    @Override
    protected void initializeView() {
        txtListSong = (TextView) myView().findViewById(R.id.txtListSong);
        txtFavorites = (TextView) myView().findViewById(R.id.txtFavorites);
        viewPager = (ViewPager) myView().findViewById(R.id.viewPagerProfileUser);

        txtListSong.setOnClickListener(this);
        txtFavorites.setOnClickListener(this);

        viewPager.addOnPageChangeListener(this);
        // Highlights the song-list header first, matching page 0, which shows when the adapter is
        // set.
        selectLayout(0);
        adapter = new ProfileUserPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side alive, so both tabs stay built.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Position 0 gives txtListSong the left rounded drawable and position 1 gives txtFavorites the
     * right one; any other position paints nothing.
     */
    public void selectLayout(int position) {
        switch (position) {
            case 0:
                txtListSong.setBackgroundResource(R.drawable.border_round_left_gray_dark);
                break;
            case 1:
                txtFavorites.setBackgroundResource(R.drawable.border_round_right_gray_dark);
                break;
        }
    }

    @Override
    protected String setTitle() {
        return getResources().getString(R.string.username);
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.SETTING, ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    protected void update() {

    }

    @Override
    public Context getContext() {
        // Returns the context of the host this fragment is attached to.
        return getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == txtFavorites) {
            viewPager.setCurrentItem(1);
        } else if (v == txtListSong) {
            viewPager.setCurrentItem(0);
        }
    }

    public void resetLayout() {
        txtListSong.setBackgroundColor(Color.TRANSPARENT);
        txtFavorites.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager calls this many times during one swipe, so the reset, highlight and onUpdate
        // repeat on each call. position is the leftmost visible page: dragging from page 0 toward
        // 1 keeps reporting 0 until page 1 settles.
        resetLayout();
        selectLayout(position);
        // Each page must be a BaseFragmentPager2, or this cast throws ClassCastException.
        BaseFragmentPager2 fragment = (BaseFragmentPager2) adapter.getItem(position);
        fragment.onUpdate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
