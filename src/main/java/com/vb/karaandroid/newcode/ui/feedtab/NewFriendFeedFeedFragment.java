/*
 * Shows a two-tab feed, hot and recent, that switches between a video pager and an audio pager
 * sharing one tab strip from the host toolbar. setToolbar binds toolbar views into fields that
 * initData then uses, so the host must call setToolbar before initData. initData builds both
 * adapters from the same tab list, shows the video pager and hides the audio one. onClick swaps
 * the visible pager and rebinds the tab strip to it. The adapters get this fragment as their
 * listener, and the two onFragmentInteraction methods cast the item and hand it to the inherited
 * withItemClickListener.
 */
package com.vb.karaandroid.newcode.ui.feedtab;

import android.annotation.TargetApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.models.ResponseModel;
import com.vb.karaandroid.CustomView.TextViewPlus;
import com.vb.karaandroid.R;
import com.vb.karaandroid.newcode.ui.OnFeedFragmentInteractionListener;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.FFeedPagerAudioAdapter;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.FFeedPagerVideoAdapter;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.newcode.ui.feedtab.custom.CSViewTabLayout;
import com.vb.karaandroid.util.NewUtil;

import java.util.ArrayList;

public class NewFriendFeedFeedFragment<T> extends ItemHomeFragment implements View.OnClickListener, OnFeedFragmentInteractionListener<ResponseModel> {

    private ViewPager viewPagerVideo;
    private ViewPager viewPagerAudio;
    private FFeedPagerVideoAdapter adapterVideo;
    private FFeedPagerAudioAdapter adapterAudio;
    private ArrayList<String> listTab = new ArrayList<>();

    private ImageView mImageTypeChange;
    private TextViewPlus mTextTypeChange;
    private LinearLayout mLayoutChangeType;
    private CSViewTabLayout tabLayout;

    /**
     * Each holds the last position reported by that pager's onPageScrolled, starting at -1 before
     * any report; onClick uses it to put a pager back on its page when it becomes visible again.
     */
    private int previousChangePageVideo = -1;
    private int previousChangePageAudio = -1;
    private TextViewPlus titleText;
    private RelativeLayout groupParentToolbar;


    public static NewFriendFeedFeedFragment<ResponseModel> newInstance() {
        NewFriendFeedFeedFragment<ResponseModel> frag = new NewFriendFeedFeedFragment<>();
        return frag;
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_friend_feed;
    }

    @Override
    protected void mapView(View view) {
        viewPagerVideo = (ViewPager) view.findViewById(R.id.viewpager_feed_video);
        viewPagerAudio = (ViewPager) view.findViewById(R.id.viewpager_feed_audio);
        // Connectivity is only reported through NewUtil.toastShow; setup goes on whether or not
        // the device is online.
        checkinternet(view);
    }

    @Override
    protected void initData() {
        // mLayoutChangeType and tabLayout are assigned only in setToolbar, so without an earlier
        // setToolbar call this throws a NullPointerException.
        mLayoutChangeType.setOnClickListener(this);
        changeColorStatusBar();
        // The list is emptied first, so if initData runs again on the same instance it still holds
        // just the two tabs.
        listTab.clear();
        listTab.add(getResources().getString(R.string.hot));
        listTab.add(getResources().getString(R.string.recent));
        adapterVideo = new FFeedPagerVideoAdapter(getActivity(),
                getChildFragmentManager(), listTab, this);
        adapterAudio = new FFeedPagerAudioAdapter(getActivity(),
                getChildFragmentManager(), listTab, this);
        viewPagerVideo.setAdapter(adapterVideo);
        viewPagerVideo.setVisibility(View.VISIBLE);
        viewPagerAudio.setVisibility(View.GONE);
        // A limit equal to the tab count, here 2, keeps every page of each pager attached instead
        // of rebuilding pages on swipe.
        viewPagerVideo.setOffscreenPageLimit(listTab.size());
        viewPagerAudio.setAdapter(adapterAudio);
        viewPagerAudio.setOffscreenPageLimit(listTab.size());
        // The tab strip starts bound to the video pager because that is the visible one.
        tabLayout.setupWithViewPager(viewPagerVideo);
        viewPagerVideo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the index of the leftmost page on screen, so it can lag during a
                // drag, but once a swipe settles it equals the selected page.
                previousChangePageVideo = position;
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("onpage", "" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagerAudio.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                previousChangePageAudio = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void checkinternet(View view) {
        if (!NewUtil.checkConnectivity(getActivity())) {
            NewUtil.toastShow(getActivity(),view);
        }
    }

    @TargetApi(21)
    private void changeColorStatusBar() {
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect; the change is made on the host activity's window, so it
        // stays after this fragment leaves.
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.blue_statusbar));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_change_type:
                // This branch runs whenever video is showing, and also whenever audio is hidden,
                // so it switches to audio; the else branch switches back to video.
                if (viewPagerVideo.getVisibility() == View.VISIBLE || viewPagerAudio.getVisibility() == View.GONE) {
                    viewPagerVideo.setVisibility(View.GONE);
                    viewPagerAudio.setVisibility(View.VISIBLE);
                    mImageTypeChange.setImageResource(R.drawable.video_3x);
                    mTextTypeChange.setText("Video");
                    tabLayout.setupWithViewPager(viewPagerAudio);
                    // Putting the audio pager back on its last scrolled page keeps each pager's
                    // tab choice separate. A value of -1 means no scroll has been recorded yet.
                    viewPagerAudio.setCurrentItem(previousChangePageAudio);
                } else if (viewPagerAudio.getVisibility() == View.VISIBLE || viewPagerVideo.getVisibility() == View.GONE) {
                    viewPagerAudio.setVisibility(View.GONE);
                    viewPagerVideo.setVisibility(View.VISIBLE);
                    mImageTypeChange.setImageResource(R.drawable.audio_3x);
                    mTextTypeChange.setText("Audio");
                    tabLayout.setupWithViewPager(viewPagerVideo);
                    viewPagerVideo.setCurrentItem(previousChangePageVideo);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFragmentInteractionAudio(ResponseModel item) {
        // The cast throws ClassCastException if the adapter passes a ResponseModel that is not a
        // ResponseKaraIdolItem.
        withItemClickListener.onInteractionWithItemAudioListener((ResponseKaraIdolItem) item);
    }

    @Override
    public void onFragmentInteractionVideo(ResponseModel item) {
        withItemClickListener.onInteractionWithItemVideoListener((ResponseKaraIdolItem) item);
    }

    @Override
    public void setToolbar(ViewGroup view, String title) {
        Log.d("toolbar", "newFriendFeed");
        tabLayout = (CSViewTabLayout) view.findViewById(R.id.sliding_tabs_feed);
        mLayoutChangeType = (LinearLayout) view.findViewById(R.id.layout_change_type);
        mImageTypeChange = (ImageView) view.findViewById(R.id.img_type);
        mTextTypeChange = (TextViewPlus) view.findViewById(R.id.text_type);
        groupParentToolbar = (RelativeLayout) view.findViewById(R.id.layout_group);
        groupParentToolbar.setVisibility(View.VISIBLE);
        titleText = (TextViewPlus) view.findViewById(R.id.title_toolbar_normal);
        titleText.setVisibility(View.GONE);
    }
}
