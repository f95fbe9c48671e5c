/*
 * Shows a two-tab points ranking in a pager with a sliding tab strip, above a header banner that
 * alternates between two images with fades. initData builds the tabs through setViewPager and
 * starts a Handler loop that first runs after 1.5 s and then every 6 s. onDestroyView cancels that
 * loop. The adapter gets this fragment as its listener, and onFragmentInteraction forwards the
 * chosen rank item to the inherited withItemClickListener. setToolbar hides the toolbar's tab
 * group and shows a plain title instead.
 */
package com.vb.karaandroid.newcode.ui.feedtab;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.OnRankFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.newcode.ui.feedtab.custom.CSViewPagerNoScroll;
import com.vb.karaandroid.newcode.ui.ranktab.NewPepsiPointsPagerAdapter;
import com.vb.karaandroid.thirdParty.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewPepsiPointRankingFragment<T> extends ItemHomeFragment implements OnRankFragmentInteractionListener<ResponseRankItem> {

    CSViewPagerNoScroll viewPager;
    SlidingTabLayout mSlidingTabLayout;
    NewPepsiPointsPagerAdapter adapter;
    List<String> listTags = new ArrayList<>();
    private TextViewPlus titleText;
    private RelativeLayout groupParentToolbar;
    ImageView imgBanner;
    ImageView imgBannerOut;

    int pageSelect;
    /**
     * count is the index of the banner the loop shows next, and it survives view recreation on the
     * same instance. isFirst stays false until the loop's first run. isFadeOut is true while
     * imgBannerOut is the visible image.
     */
    int count;
    boolean isFirst;
    boolean isFadeOut;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment, and
     * every banner step runs there.
     */
    private final Handler handler = new Handler();

    public static NewPepsiPointRankingFragment<ResponseRankItem> newInstance() {
        NewPepsiPointRankingFragment<ResponseRankItem> frag = new NewPepsiPointRankingFragment<>();
        return frag;
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_pepsi_point_ranking;
    }

    @Override
    protected void initData() {
        listTags.clear();
        listTags.add("BXH TUẦN");
        listTags.add("BXH CHUNG CUỘC");
        setViewPager();

        final int[] arrBanner = {R.drawable.banner_header_3, R.drawable.banner_gift_box};
        // Because count outlives the view, a rebuilt view starts on the image the rotation had
        // reached. When count equals 2, one past the last index, it falls back to banner 0.
        if (count < arrBanner.length) {
            imgBanner.setImageResource(arrBanner[count]);
        }else{
            imgBanner.setImageResource(arrBanner[0]);
        }

        // Clearing pending callbacks first means a repeated initData leaves only one banner loop
        // running.
        handler.removeCallbacksAndMessages(null);
        final Animation aniFadeInBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_2s);
        final Animation aniFadeOutBanner = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_2s);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first run only sets isFirst and moves count from 0 to 1, so the banner
                // already shown stays. The next run shows arrBanner[1] in imgBannerOut and moves
                // count to 2. The run after that wraps count to 0 and shows arrBanner[0] in
                // imgBanner.
                if (isFirst) {
                    if (count==arrBanner.length)
                        count =0;
                    // The two image views take turns: the front one fades out and is hidden, while
                    // the other gets arrBanner[count] and fades in. isFadeOut records which view
                    // is now in front.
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
                        isFadeOut=true;
                        imgBannerOut.setImageResource(arrBanner[count]);
                        imgBannerOut.startAnimation(aniFadeInBanner);
                    }
                }
                isFirst = true;
                count++;
                // The runnable reposts itself until the view is destroyed.
                handler.postDelayed(this, 6000);
            }
        }, 1500);
    }

    @Override
    protected void mapView(View view) {
        viewPager = (CSViewPagerNoScroll) view.findViewById(R.id.view_pager_rank);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs_layout_rank);
        imgBanner = (ImageView)view.findViewById(R.id.img_banner);
        imgBannerOut = (ImageView)view.findViewById(R.id.img_banner_out);
    }

    @Override
    public void onDestroyView() {
        // Removing callbacks before the view goes away stops the loop from touching the banner
        // views of a destroyed layout.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setViewPager() {
        // The strip styling runs after mSlidingTabLayout.setViewPager, since both helpers read the
        // tab views already present in the strip.
        adapter = new NewPepsiPointsPagerAdapter(getChildFragmentManager(), listTags, this);
        viewPager.setAdapter(adapter);
        mSlidingTabLayout.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mSlidingTabLayout.setSmoothScrollingEnabled(true);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.blue_tabstrip));
        setColorSelectTabStrip(0);
        setTextFont();

    }

    @SuppressLint("ResourceType")
    private void setColorSelectTabStrip(int position) {

        // This assumes the strip's first child is a LinearLayout whose children are all TextViews;
        // any other tab view type throws ClassCastException. The color state list lets each tab's
        // text color follow its selected state.
        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {

            TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
            txtText.setTextColor(getResources().getColorStateList(R.color.text_tab));
        }

    }

    private void setTextFont() {

        LinearLayout layoutTabStrip = (LinearLayout) mSlidingTabLayout.getChildAt(0);
        for (int i = 0; i < layoutTabStrip.getChildCount(); i++) {

            TextView txtText = (TextView) layoutTabStrip.getChildAt(i);
            // The font is read from the app's assets folder once per tab; if the file is missing,
            // createFromAsset throws.
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "Sofia Pro Semi Bold.otf");
            txtText.setTypeface(face);

        }
    }

    @Override
    public void setToolbar(ViewGroup mainLayout, String title) {
        Log.d("toolbar", "PepsiPoint");
        groupParentToolbar = (RelativeLayout) mainLayout.findViewById(R.id.layout_group);
        groupParentToolbar.setVisibility(View.GONE);
        titleText = (TextViewPlus) mainLayout.findViewById(R.id.title_toolbar_normal);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Rank item taps from the adapter's pages arrive here and go to withItemClickListener
     * unchanged.
     */
    @Override
    public void onFragmentInteraction(ResponseRankItem item) {
        withItemClickListener.onInteractionRankTabWithItemListener(item);
    }
}
