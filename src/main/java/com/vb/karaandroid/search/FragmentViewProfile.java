/*
 * Profile screen for another user passed in the fragment arguments: it shows that user's avatar, a
 * blurred copy as background, follower and following counts, and a tabbed pager of that user's
 * pages. The follow button calls the follow service and, on success, adds the user's id to the
 * current user's saved following list; the chat button opens Chat with the same user. On each page
 * change the tab strip is recoloured and the selected page's fragment is told to refresh.
 */
package com.vb.karaandroid.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.ViewProfileAdapterPager;
import com.vb.karaandroid.callback.Callback2;
import com.vb.karaandroid.chat.Chat;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;

public class FragmentViewProfile extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {

    ImageView imgAvatar;
    TextView txtCountFollow;
    TextView txtCountFollowing;
    ImageView imgFollow;
    ImageView imgChat;
    ImageView imgBackground;
    User user;
     String title;
     LinearLayout layoutOldView;
    User currentUser;
    SlidingTabLayout mSlidingTabLayout;
    ViewPager viewPager;
    ViewProfileAdapterPager adapter;
    public static FragmentViewProfile newInstance(ResponseRankItem item) {
        return null;
    }

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_view_profile;
    }
     /**
      * Index of the last selected tab, set by updatePagerItem.
      */
     int pageSelect;
    @Override
    protected void initializeView() {
        imgAvatar = myView().findViewById(R.id.imgAvatar);
        txtCountFollow = myView().findViewById(R.id.txtCountFollow);
        txtCountFollowing = myView().findViewById(R.id.txtCountFollowing);
        imgFollow = myView().findViewById(R.id.imgFollow);
        imgChat = myView().findViewById(R.id.imgChat);
        imgBackground = myView().findViewById(R.id.imgBackground);
        // Arguments must hold a serializable User under user; the rest of the setup reads it.
        user = (User) getArguments().getSerializable("user");
        mSlidingTabLayout = (SlidingTabLayout)  myView().findViewById(R.id.sliding_tabs);
        viewPager =  myView().findViewById(R.id.viewPager);
        // setViewPager runs before setTextFont and setColorSelectTabStrip, which read the tab
        // strip's children.
        setViewPager();
        imgFollow.setOnClickListener(this);
        // If the viewed id is already in the current user's following list, the followed icon is
        // shown and taps on it are turned off.
        if (User.getCurrentUser(getActivity()).getListFollowing().contains(user.getId())) {
            imgFollow.setImageResource(R.mipmap.datheodoi);
            imgFollow.setClickable(false);
        }
        // Each count is a list size followed by a newline and a label, e.g. 12 entries put 12 on
        // the first line and the label below it.
        txtCountFollowing.setText(user.getListFollowing().size() +  "\nđang theo dõi");
        txtCountFollow.setText(user.getListFollowers().size() +  "\ntheo dõi");
        Util.getInstance().setImage(getActivity(), user.getAvatarUrl(), imgAvatar);
        Util.getInstance().blurImage(getActivity(),user.getAvatarUrl(),imgBackground);
        title = user.getUserName();
        currentUser = User.getCurrentUser(getActivity());
        imgChat.setOnClickListener(this);
        // The listener is added after the adapter, and page 0 is styled and refreshed by the
        // direct calls below instead of waiting for a selection event.
        viewPager.addOnPageChangeListener(this);
        setTextFont();
        setColorSelectTabStrip(0);
        updatePagerItem(0);
    }

    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.BACK, ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    public void onClick(View v) {
        if (v == imgFollow) {
            Log.e("theodoi", "run");
            // The icon switches before the server answers and is reverted on failure; the local
            // following list changes only on success.
            imgFollow.setImageResource(R.mipmap.datheodoi);
            Service.getInstance().follow(getActivity(), user.getId(), new Callback2() {
                @Override
                public void onSuccess() {
                    // The current user is read again before the id is added, and the updated copy
                    // is saved under user.
                    currentUser = User.getCurrentUser(getActivity());
                    currentUser.getListFollowing().add(user.getId());
                    customSharedPreferences.setObject("user", currentUser);
                }

                @Override
                public void onFail(Object errorMessage) {
                    // Puts back the icon that was set before the request.
                    imgFollow.setImageResource(R.mipmap.follow);
                }
            });
        }
        else if(v==imgChat)
        {
            // Chat receives the viewed user under the same user key this screen reads.
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            changeFragment(new Chat(), bundle, true);
        }
    }



    private void setViewPager() {
        adapter = new ViewProfileAdapterPager(getChildFragmentManager(),user.getId(),user.getUserName());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));
    }
    private void setColorSelectTabStrip(int position)
    {

        // Expects the layout's first child to be a LinearLayout whose children are all TextViews,
        // one per tab; the tab at position turns yellow and every other tab white.
        LinearLayout layoutTabStrip = (LinearLayout)mSlidingTabLayout.getChildAt(0);
        for(int i = 0;i<layoutTabStrip.getChildCount();i++)
        {
            TextView txtText = (TextView)((layoutTabStrip).getChildAt(i));
            txtText.setTextColor(getResources().getColor((i==position)?R.color.yellow:R.color.white));
        }
    }

    private void setTextFont()
    {
        LinearLayout layoutTabStrip = (LinearLayout)mSlidingTabLayout.getChildAt(0);
        for(int i = 0;i<layoutTabStrip.getChildCount();i++)
        {
            TextView txtText = (TextView)((layoutTabStrip).getChildAt(i));
            // The font is loaded from assets once per tab.
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                    "Sofia Pro Semi Bold.otf");
            txtText.setTypeface(face);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection recolours the tabs and refreshes the newly selected page.
        setColorSelectTabStrip(position);
        updatePagerItem(position);
    }

    private void updatePagerItem(int position)
    {
        pageSelect = position;
        updatePage(position);

    }
    private void updatePage(int position) {
        // Every adapter item must be a BaseFragmentPager2, or this cast throws; onUpdate is called
        // on whatever getItem returns for the position.
        BaseFragmentPager2 baseFragmentPager2 = ((BaseFragmentPager2) adapter.getItem(position));
        baseFragmentPager2.onUpdate();
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
