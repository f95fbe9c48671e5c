/*
 * Shows a ranking screen whose tabs hold FragmentPoints pages for weekly and final standings,
 * inside a ViewPager driven by a SlidingTabLayout. Selecting a page, or the base class calling
 * onUpdate, tells that page to refresh through its own onUpdate. The selected tab's text turns
 * yellow and the others white. A Handler loop above the pager cross-fades the banner between two
 * image views every six seconds.
 */
package com.vb.karaandroid.main.hotRecording;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.R;
import com.vb.karaandroid.adapter.PepsiPointsPagerAdapter;
import com.vb.karaandroid.pepsipoints.FragmentPoints;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentPepsiPointRanking extends BaseFragment implements ViewPager.OnPageChangeListener {

    static final String TYPE_WEEK = "week";
    static final String TYPE_FINAL = "final";
    /**
     * isFirst stays false until the first banner tick, which only arms the cycle; isFadeOut
     * records which of the two banner views is currently showing.
     */
    boolean isFirst, isFadeOut;
    ViewPager viewPager;
    PepsiPointsPagerAdapter adapter;
    SlidingTabLayout mSlidingTabLayout;
    /**
     * pageSelect remembers the current page for onUpdate; count indexes arrBanner and wraps to 0
     * when it reaches the array length.
     */
    int pageSelect, count;
    ImageView imgBanner, imgBannerOut;

    List<Fragment> listFragmentPepsiPoint = new ArrayList<Fragment>();
    List<String> listTags = new ArrayList<>();
    /**
     * Static, so newInstance can set it before the fragment exists. It is cleared once the
     * fragment attaches; getContext returns the attached context.
     */
    static Context mContext;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_hot_recording;
    }

    @Override
    protected void initializeView() {


        viewPager       = (ViewPager) myView().findViewById(R.id.viewPager);
        mSlidingTabLayout = (SlidingTabLayout) myView().findViewById(R.id.sliding_tabs);
        viewPager.addOnPageChangeListener(this);

        // Tab titles must be in the list before setViewPager, which hands it to the pager adapter.
        listTags.add("BXH TUẦN");
        listTags.add("BXH CHUNG CUỘC");

        setViewPager();

        /*banner*/
        final int arrBanner[] = {R.drawable.banner_header_3};
        imgBanner = (ImageView) myView().findViewById(R.id.imgBanner);
        imgBannerOut = (ImageView) myView().findViewById(R.id.imgBannerOut);

        imgBanner.setImageResource(arrBanner[count]);
        final Handler handler = new Handler();
        final Animation aniFadeInBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_2s);
        final Animation aniFadeOutBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_2s);

        // First tick at 1500 ms: isFirst is false, so nothing fades, and count goes from 0 to 1.
        // On later ticks count equals the length 1, so it resets to 0. The visible view then fades
        // out and the other one fades in with arrBanner[0], and isFadeOut flips.
        handler.postDelayed(new Runnable(){
            public void run(){
                if (isFirst) {
                    if (count == arrBanner.length)
                        count = 0;
                    if (isFadeOut) {
                        imgBannerOut.startAnimation(aniFadeOutBanner);
                        imgBanner.setVisibility(View.VISIBLE);
                        imgBannerOut.setVisibility(View.GONE);
                        isFadeOut = false;
                        imgBanner.setImageResource(arrBanner[count]);
                        imgBanner.startAnimation(aniFadeInBanner);
                    } else {
                        imgBanner.startAnimation(aniFadeOutBanner);
                        imgBanner.setVisibility(View.GONE);
                        imgBannerOut.setVisibility(View.VISIBLE);
                        isFadeOut = true;
                        imgBannerOut.setImageResource(arrBanner[count]);
                        imgBannerOut.startAnimation(aniFadeInBanner);
                    }
                }
                isFirst = true;
                count++;
                // The Runnable reposts itself, so after the first delay it ticks every 6000 ms.
                handler.postDelayed(this, 6000);
            }
        }, 1500);
        /*banner*/
    }

    @Override
    protected String setTitle() {
        return "Bảng xếp hạng";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = null;
    }

    public static FragmentPepsiPointRanking newInstance(Context context) {
        FragmentPepsiPointRanking fragment = new FragmentPepsiPointRanking();
        mContext = context;
        return fragment;
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that onUpdate refreshes the page the user is on.
        pageSelect = position;
        setColorSelectTabStrip(position);
        updatePagerItem(position);
    }

    @Override
    protected void onUpdate() {
        updatePagerItem(pageSelect);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /*
    Set color ActionBar
     */
    @Override
    public void onResume() {
        // The host activity must be a BaseActivity, since the next line casts it to set the action
        // bar colour.
        super.onResume();
        ((BaseActivity) getActivity()).setColorActionBar(Color.parseColor("#002872"));
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    /**
     * Appends one weekly (TYPE_WEEK) and one final (TYPE_FINAL) points page to the pager list.
     */
    private void createListFragmentSongBook(String title) {
        listFragmentPepsiPoint.add(FragmentPoints.newInstance(TYPE_WEEK));
        listFragmentPepsiPoint.add(FragmentPoints.newInstance(TYPE_FINAL));
    }

    private void updatePagerItem(int currentItem) {
        if (adapter != null) {
            // Each page must be a BaseFragmentPager2, because getItem's result is cast before
            // onUpdate is called. The null check covers calls made before setViewPager creates the
            // adapter.
            BaseFragmentPager2 baseFragment = (BaseFragmentPager2) adapter.getItem(currentItem);
            baseFragment.onUpdate();
        }
    }


    private void setViewPager() {
        for (int i = 0; i < listTags.size(); i++) {
            createListFragmentSongBook(listTags.get(i));
        }
        adapter = new PepsiPointsPagerAdapter(getChildFragmentManager(), listFragmentPepsiPoint, listTags);

        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive instead of destroying them
        // on swipe.
        viewPager.setOffscreenPageLimit(2);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));
        // The tab views exist only after the sliding layout is bound to the pager, so colouring,
        // fonts and the first page refresh come last.
        setColorSelectTabStrip(0);
        setTextFont();
        updatePagerItem(0);
    }

    private void setColorSelectTabStrip(int position) {
        // Assumes the sliding layout's first child is the tab strip and each strip child is a
        // TextView. For example, position 1 makes tab 1 yellow and tab 0 white.
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
            TextView txtText;
            txtText = (TextView) layoutTabStrip.getChildAt(i);
            txtText.setTextColor(getResources().getColor(i == position ? R.color.yellow : R.color.white));
        }
    }
    private void setTextFont() {
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
            TextView txtText;
            txtText = (TextView) layoutTabStrip.getChildAt(i);

            // The typeface is loaded from the app's assets once per tab.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Sofia Pro Semi Bold.otf");
            txtText.setTypeface(tf);
        }
    }
}
