/*
 * Hosts the song book screen: a ViewPager of genre pages under a SlidingTabLayout, with a rotating
 * banner on top. initializeView starts the loading indicator and schedules createSongBook 400 ms
 * later, which builds one FragmentListSongBook per tab and sets up the adapter, tabs, fonts and
 * first selection. Page changes flow through onPageSelected into pageSelect and updatePage, which
 * asks the selected page to refresh. It also installs a ScanLogoListener on MainActivity that, on
 * a successful result, clears the returned song's scan label on every page.
 */
package com.vb.karaandroid.main.songBook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.SongBookPagerAdapter;
import com.vb.karaandroid.myInterface.ScanLogoListener;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSongBook extends BaseFragment implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    SlidingTabLayout mSlidingTabLayout;
    SongBookPagerAdapter adapter;
    /**
     * Index of the current tab; read by onUpdate and by the scan listener to pick which page
     * unlocks by position.
     */
    int pageSelect;
    /**
     * The context passed to newInstance for this instance.
     */
    Context mContext;
    /**
     * Filled once by createListFragmentSongBook, in the same order as the tab titles, and handed
     * to the pager adapter.
     */
    List<FragmentListSongBook> listFragmentSongBook = new ArrayList<>();
    ImageView imgBanner, imgBannerOut;
    /**
     * Starts true and is set to false by FragmentListSongBook.getData; being static, it is shared
     * by all instances.
     */
    static boolean isShowLoading = true;
    /**
     * isFadeOut says which of the two banner views is showing; isFirst skips the swap on the first
     * timer tick; count indexes the next banner.
     */
    boolean isFadeOut, isFirst;
    int count;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_song_book;
    }

    @Override
    protected void initializeView() {
        viewPager = (ViewPager) myView().findViewById(R.id.viewPager);
        mSlidingTabLayout = (SlidingTabLayout) myView().findViewById(R.id.sliding_tabs);
        Util.getInstance().showLoading(getActivity());
        viewPager.addOnPageChangeListener(this);
        // The tabs are built 400 ms after the view, so adapter stays null until then and
        // updatePage does nothing. If the user has left by then, the cached view is dropped, so
        // the next visit builds it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    removeKey();
                    return;
                }
                createSongBook();
            }
        }, 400);

        //handle banner top home
        final int[] arrBanner = new int[]{R.drawable.banner_dong_nhi, R.drawable.banner_isaac, R.drawable.banner_monstar,
                R.drawable.banner_dong_nhi_2, R.drawable.banner_gift_box, R.drawable.banner_noo};
        imgBanner = (ImageView) myView().findViewById(R.id.imgBanner);
        imgBannerOut = (ImageView) myView().findViewById(R.id.imgBannerOut);
        // count is 0 on a fresh instance, so the first banner shows first.
        imgBanner.setImageResource(arrBanner[count]);
        final Handler handler = new Handler();

        final Animation aniFadeInBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_2s);
        final Animation aniFadeOutBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_2s);
        // The first tick after 1500 ms only sets isFirst and advances count to 1; every later
        // tick, 6000 ms apart, cross-fades to arrBanner[count] by swapping which ImageView is
        // visible. With six banners the ticks show indexes 1, 2, 3, 4, 5, then count reaches 6 and
        // wraps to 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (isFirst) {
                    // count is checked before use, so it never indexes past the array even though
                    // it is incremented after every tick.
                    if (count == arrBanner.length) {
                        count = 0;
                    }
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
                // Reschedules itself while the fragment is attached; once it is gone the loop ends.
                handler.postDelayed(this, 6000);
            }
        }, 1500);

        // Runs before the delayed build, so pageSelect becomes 1 while adapter is still null and
        // updatePage does nothing; createSongBook later resets the selection to 0.
        onPageSelected(1);
        ((MainActivity) getActivity()).scanLogoListener = new ScanLogoListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only RESULT_OK is handled; position defaults to 0 when the extra is absent.
                if (resultCode == Activity.RESULT_OK) {
                    int position = data.getIntExtra("position", 0);
                    String songId = data.getStringExtra("songId");
                    // Every page is visited: the selected one unlocks by position and, through
                    // doUnlockScanLogo, opens the recording screen again; the others unlock by id.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (i == pageSelect) {
                            ((FragmentListSongBook) adapter.getItem(i)).doUnlockScanLogo(position);
                        } else {
                            ((FragmentListSongBook) adapter.getItem(i)).doUnlockScanLogoById(songId);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void pause() {
        super.pause();
        // The adapter exists only after createSongBook, so the null check covers a pause within
        // the first 400 ms.
        if (adapter != null) {
            Log.d("adapter", "" + adapter.getCount());
        }
    }

    @Override
    protected void resume() {
        super.resume();
    }


    @Override
    protected String setTitle() {
        return "Danh sách bài hát";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = new ActionBar[]{ActionBar.SEARCH};
        return actionBar;
    }

    @Override
    protected void onUpdate() {
        // Refreshes the current tab through the same path as a tab change.
        updatePage(pageSelect);
    }

    /**
     * Returns the context from newInstance, not the fragment's own host.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    /**
     * The context is kept in a plain field, not in fragment arguments.
     */
    public static FragmentSongBook newInstance(Context context) {
        FragmentSongBook fragment = new FragmentSongBook();
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setColorSelectTabStrip(position);
        updatePagerItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //highlight the selected tab
    private void setColorSelectTabStrip(int position) {
        // Treats the first child of the SlidingTabLayout as the tab strip and each of its children
        // as a TextView; the tab at position turns yellow and the rest white.
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
            TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
            txtText.setTextColor(getResources().getColor(i == position ? R.color.yellow : R.color.white));
        }
    }

    private void setTextFont() {
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {
            TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
            // A typeface is loaded from assets once for each tab.
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "Sofia Pro Semi Bold.otf");
            txtText.setTypeface(face);
        }
    }

    private void createListFragmentSongBook(List<String> listGenres) {
        for (int i = 0; i < listGenres.size(); i++) {
            // Each page gets a null song list; the page fetches its own songs.
            listFragmentSongBook.add(FragmentListSongBook.newInstance(listGenres.get(i), null));
        }
    }

    private void updatePagerItem(int position) {
        pageSelect = position;
        updatePage(position);
    }

    //handle update data every tab
    private void updatePage(int position) {
        // Before createSongBook has run, adapter is null and nothing happens.
        if (adapter != null) {
            // The page must extend BaseFragmentPager2; its onUpdate is called.
            BaseFragmentPager2 baseFragmentPager2 = (BaseFragmentPager2) adapter.getItem(position);
            baseFragmentPager2.onUpdate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createSongBook() {
        // These strings become the tab titles, in this order; the second is also the value
        // FragmentListSongBook treats as all genres.
        List<String> result = new ArrayList<>();
        result.add("Hát với thần tượng");
        result.add("Tất cả");
        result.add("Pop");
        result.add("Bolero");
        result.add("Dance");
        result.add("Hip hop");
        result.add("Rock");

        List<String> listGenres = new ArrayList<>();
        // Maps each tab title to the genre name sent to the server; for example "Rock" becomes
        // "Nhạc rock", while "Hát với thần tượng" and "Tất cả" pass through unchanged. Positions
        // stay aligned, so tab i shows page i of listFragmentSongBook.
        for (int i = 0; i < result.size(); i++) {
            String genreName = result.get(i);
            if (genreName.equals("Dance")) {
                listGenres.add("Nhạc dance");
            } else if (genreName.equals("Rock")) {
                listGenres.add("Nhạc rock");
            } else if (genreName.equals("Pop")) {
                listGenres.add("Nhạc trẻ");
            } else if (genreName.equals("Bolero")) {
                listGenres.add("Nhạc bolero");
            } else if (genreName.equals("Hip hop")) {
                listGenres.add("Nhạc hip hop");
            } else {
                listGenres.add(genreName);
            }
        }
        createListFragmentSongBook(listGenres);

        adapter = new SongBookPagerAdapter(getChildFragmentManager(),
                listFragmentSongBook, result);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all seven pages in memory instead of recreating
        // them on swipe.
        viewPager.setOffscreenPageLimit(result.size());

        mSlidingTabLayout.setDistributeEvenly(false);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));
        setTextFont();
        setColorSelectTabStrip(0);
        // Selects the first tab in state and refreshes it; the ViewPager itself starts on page 0.
        updatePagerItem(0);
    }
}
