/*
 * Builds the song-book screen: a ViewPager of seven titled tabs driven by NewSongBookPagerAdapter,
 * a SwipeRefreshLayout shared between this fragment and that adapter, and a banner that
 * cross-fades between two image views. mapView wires the views, defers createSongBook to a later
 * main-thread message and starts the banner loop, which onDestroyView stops. A pull-to-refresh
 * goes to the adapter only when a connection is present; otherwise the spinner stops after one
 * second and a toast is shown. The adapter calls back here to stop the spinner or to toggle the
 * swipe gesture, and item clicks from the pages are forwarded to withItemClickListener.
 */
package com.vb.karaandroid.newcode.ui.feedtab;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.datasource.source.models.ResponseGenres;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.OnSongBookFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.newcode.ui.songbooktab.NewSongBookPagerAdapter;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;
import com.vb.karaandroid.util.NewUtil;

import java.util.ArrayList;
import java.util.List;

public class NewSongBookFragment<T> extends ItemHomeFragment implements ViewPager.OnPageChangeListener, OnSongBookFragmentInteractionListener<ResponseGenres>, SwipeRefreshLayout.OnRefreshListener, NewSongBookPagerAdapter.OnRefreshLayoutListenerStopPager {

    private static boolean isShowLoading = true;

    private ViewPager viewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Written only by updatePagerItem.
     */
    private int pageSelect;
    private NewSongBookPagerAdapter adapter;

    private RelativeLayout groupParentToolbar;
    private TextViewPlus titleText;

    /**
     * Also handed to the pager adapter, so both this fragment and the adapter change its
     * refreshing and enabled state.
     */
    private SwipeRefreshLayout swipeContainer;

    private View rootView;

    @Override
    protected void initData() {

    }

    private ImageView imgBanner, imgBannerOut;
    /**
     * Index of the next banner image; as a field it outlives a rebuilt view, so it can be left
     * equal to the array length and is wrapped on its next use.
     */
    private int count;
    /**
     * True while imgBannerOut is the visible view, which tells the runnable which of the two views
     * to fade out next.
     */
    private boolean isFadeOut;
    /**
     * False until the banner runnable has run once, so the first tick only advances the index
     * without animating; it stays true if the view is rebuilt.
     */
    private boolean isFirst;
    /**
     * Kept so onDestroyView can remove the self-reposting banner runnable.
     */
    private Handler bannerHandler;
    private Runnable bannerRunnable;

    @Override
    protected void mapView(View view) {

        rootView = view;

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs_song_book);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeContainer.setOnRefreshListener(this);

        viewPager.addOnPageChangeListener(this);

        // Runs createSongBook after mapView returns, as a later message on this thread's looper,
        // not inside this call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                createSongBook();
            }
        });

        final int[] arrBanner = {R.drawable.banner_dong_nhi, R.drawable.banner_isaac, R.drawable.banner_monstar, R.drawable.banner_dong_nhi_2, R.drawable.banner_gift_box, R.drawable.banner_noo};
        imgBanner = (ImageView) view.findViewById(R.id.imgBanner);
        imgBannerOut = (ImageView) view.findViewById(R.id.imgBannerOut);
        // count can equal the array length, because it is incremented after the last image is
        // shown, so that case falls back to the first image.
        if (count < arrBanner.length) {
            imgBanner.setImageResource(arrBanner[count]);
        } else {
            imgBanner.setImageResource(arrBanner[0]);
        }
        final Handler handler = new Handler();
        final Animation aniFadeInBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_2s);
        final Animation aniFadeOutBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_2s);
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Trace with six images from count 0: the tick at 1500 ms only sets isFirst and
                // moves count to 1; the tick at 7500 ms shows image 1 in imgBannerOut; the next
                // shows image 2 in imgBanner; after image 5 count becomes 6 and the following tick
                // wraps it to 0.
                if (isFirst) {
                    if (count == arrBanner.length) {
                        count = 0;
                    }
                    // The two views take turns: the visible one fades out and is hidden while the
                    // other receives the next image and fades in.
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
                // Reposts itself until onDestroyView removes the callback.
                handler.postDelayed(this, 6000);
            }
        };
        // First tick after 1.5 s, then every 6 s while the callback stays posted.
        handler.postDelayed(runnable, 1500);
        bannerHandler = handler;
        bannerRunnable = runnable;
        onPageSelected(1);
    }


    @Override
    protected int getResourcesLayout() {

        return R.layout.fragment_new_song_book;
    }

    @Override
    public void onDestroyView() {
        // Removing the callback stops the loop from touching the image views after the view is
        // destroyed.
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
        super.onDestroyView();
    }

    //set toolbar
    @Override
    public void setToolbar(ViewGroup mainLayout, String title) {
        Log.d("toolbar", "Songbook");
        // Switches the shared toolbar to its plain-title form; mainLayout must contain both
        // layout_group and title_toolbar_normal.
        groupParentToolbar = (RelativeLayout) mainLayout.findViewById(R.id.layout_group);
        groupParentToolbar.setVisibility(View.GONE);

        titleText = (TextViewPlus) mainLayout.findViewById(R.id.title_toolbar_normal);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void createSongBook() {


        List<String> listTagTitle = new ArrayList<>();
        listTagTitle.add("Hát với thần tượng");
        listTagTitle.add("Tất cả");
        listTagTitle.add("Pop");
        listTagTitle.add("Bolero");
        listTagTitle.add("Dance");
        listTagTitle.add("Hip hop");
        listTagTitle.add("Rock");
        // The order of this list is the order of the tabs, and index 0 is the first page.
        adapter = new NewSongBookPagerAdapter(getChildFragmentManager(), listTagTitle, NewSongBookFragment.this, swipeContainer);
        adapter.setListenerRefresh(this);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all seven pages alive instead of destroying those
        // off-screen.
        viewPager.setOffscreenPageLimit(listTagTitle.size());

        mSlidingTabLayout.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mSlidingTabLayout.setSmoothScrollingEnabled(true);
        mSlidingTabLayout.setDistributeEvenly(true);
        // setViewPager builds the tab views, so it must run before the font and color loops below,
        // which read them.
        mSlidingTabLayout.setViewPager(viewPager);

        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));

        // set font for tab bar
        setTextFont();


        setColorSelectTabStrip(0);

    }

    private void setColorSelectTabStrip(int position) {

        // Relies on the first child of SlidingTabLayout being the LinearLayout of tab TextViews;
        // each tab gets the text_tab color state list, so selected and unselected colors come from
        // that resource.
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
            TextView v = (TextView) layoutTabStrip.getChildAt(i);
            v.setTextColor(getResources().getColorStateList(R.color.text_tab));
        }
    }

    private void setTextFont() {
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
            TextView v = (TextView) layoutTabStrip.getChildAt(i);
            // A typeface is created from the asset file once for each tab.
            Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "Sofia Pro Semi Bold.otf");
            v.setTypeface(light);
        }
    }


    //swipe refresh
    @Override
    public void onRefreshLayoutCS() {
        // Called by the adapter when its refresh finishes, to hide the spinner.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onEnableScrollSwipe() {
        swipeContainer.setEnabled(true);
    }

    @Override
    public void onDisableScrollSwipe() {
        // While disabled, a pull no longer reaches onRefresh until onEnableScrollSwipe runs.
        swipeContainer.setEnabled(false);
    }


    //for songbook
    private void updatePagerItem(int position) {

        pageSelect = position;
    }

    @Override
    public void onFragmentInteraction(ResponseGenres item) {
        // Requires setWithItemClickListener to have been called before a page reports a click.
        withItemClickListener.onInteractionSongBookTabWithItemListener(item);
    }

    public static NewSongBookFragment<ResponseGenres> newInstance() {
        // No arguments bundle is attached.
        NewSongBookFragment<ResponseGenres> frag = new NewSongBookFragment<>();

        return frag;
    }

    @Override
    public void onRefresh() {
        // With a connection, the adapter refreshes its pages and is expected to call
        // onRefreshLayoutCS when done.
        if (NewUtil.checkConnectivity(getActivity())) {
            adapter.onRefreshLayoutCS();
        } else {
            // Without a connection the spinner keeps showing for 1000 ms, then stops and NewUtil
            // shows its toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                    NewUtil.toastShow(getActivity(), rootView);
                }
            }, 1000);
        }
    }
}
