/*
 * Hosts the friend news feed as two NewsFeedContainer children swapped inside R.id.feed_container:
 * one ordered by likeCount ("hot"), one by createdAt ("recent"). The feed switch listener set on
 * MainActivity in initializeView picks the child, building each lazily and then reusing it.
 * Clicking a feed item stores it in the static feedObject and opens FragmentDetailSong with it.
 * setMediaListener then hooks MyMediaPlayer so that completion, stop or release reset the static
 * idSelect. A static Context, filled by newInstance and again by onAttach, backs getContext.
 */
package com.vb.karaandroid.main.friendFeed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.BaseFragment;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.MainActivity;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.FeedItemClickListener;
import com.vb.karaandroid.myInterface.FeedSwitchListener;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.FriendFeedObject;

public class FragmentFriendFeed extends BaseFragment {
    /**
     * Order field values passed to NewsFeedContainer as its "TabName" argument; the code below
     * repeats them as literals.
     */
    static final String TAB_HOT = "likeCount";
    static final String TAB_RECENT = "createdAt";

    /**
     * Static, so the selection and the clicked feed item outlive any one instance; the media
     * callbacks reset idSelect to "" when playback completes, stops or is released.
     */
    public static String idSelect = "";
    public static FriendFeedObject feedObject;

    NewsFeedContainer hotTab;
    NewsFeedContainer recentTab;
    boolean isPause;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_news_feed_container;
    }

    @Override
    protected void initializeView() {
        // On the first call both are null, so the hot container is created and shown. While the
        // recent tab has never been opened this stays true, so each later call builds and shows a
        // fresh hot container.
        if(hotTab == null || recentTab == null) {
            hotTab = NewsFeedContainer.newInstance("likeCount");
            changeTab(hotTab);
        }
        ((MainActivity) getActivity()).feedSwitchListener = new FeedSwitchListener() {
            @Override
            public void SwitchTab(int page) {
                // Page 2 selects the recent feed; every other page value falls back to the hot
                // feed.
                if (page == 2) {
                    if (recentTab == null){
                        recentTab = NewsFeedContainer.newInstance("createdAt");
                    }
                    changeTab(recentTab);
                } else {
                    if (hotTab == null) {
                        hotTab = NewsFeedContainer.newInstance("likeCount");
                    }
                    changeTab(hotTab);
                }
            }
        };
        ((BaseActivity) getActivity()).setColorActionBar(Color.WHITE);
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected ActionBar[] setIconActionBar() {
        ActionBar[] actionBar = {ActionBar.NOTIFICATION, ActionBar.SEARCH, ActionBar.NEWSFEEDSWITCH};
        return actionBar;
    }

    @Override
    protected boolean isRefresh() {
        return false;
    }

    /**
     * Static and returned by getContext in place of the framework's context; newInstance sets it
     * before attachment and onAttach overwrites it with the attaching context.
     */
    static Context mContext;

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
    }

    @Override
    protected void resume() {
        super.resume();
        // Registers the media callbacks again on every resume, based on whichever feedObject was
        // last clicked.
        setMediaListener();

        ((MainActivity) getActivity()).setColorActionBar(Color.WHITE);
    }

    public void setMediaListener(){
        // Does nothing until an item has been clicked. The branch depends only on whether the
        // stored item's file type is "video". Both listeners clear idSelect on completion, stop or
        // release, and toggle the play seek bar image on start and completion.
        if(feedObject != null && idSelect != ""){
            if (feedObject.getFileType().equals("video")){
                MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
                    @Override
                    public void onCompleteMedia() {
                        idSelect = "";
                        setImgPlaySeekBar(false);
                    }

                    @Override
                    public void onChange(StatusMedia statusMedia) {
                        if (statusMedia.equals(StatusMedia.Stop) || statusMedia.equals(StatusMedia.Release)) {
                            idSelect = "";
                        }
                    }

                    @Override
                    public void onStart() {
                        setImgPlaySeekBar(true);
                    }
                });
            }
            else{
                MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
                    @Override
                    public void onCompleteMedia() {
                        idSelect = "";
                        setImgPlaySeekBar(false);
                    }

                    @Override
                    public void onChange(StatusMedia status) {
                        // Statuses other than Stop and Release leave idSelect unchanged.
                        switch (status) {
                            case Stop:
                                idSelect = "";
                                break;
                            case Release:
                                idSelect = "";
                                break;
                        }
                    }

                    @Override
                    public void onStart() {
                        setImgPlaySeekBar(true);
                    }
                });
            }
        }
    }

    @Override
    protected void pause() {
        super.pause();
    }

    public static FragmentFriendFeed newInstance(Context context) {
        FragmentFriendFeed fragment = new FragmentFriendFeed();
        mContext = context;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Both callbacks store the clicked item in the static feedObject, call Service.setUserAction,
     * and open FragmentDetailSong with the item under "song" and this fragment's name under
     * "page". Only onItemClick uses changeFragment and installs the media listener right away;
     * onVideoClick uses changeaddFragment and does not call setMediaListener.
     */
    FeedItemClickListener getListener() {
        FeedItemClickListener tempListener = new FeedItemClickListener() {
            @Override
            public void onItemClick(FriendFeedObject feedObj) {
                feedObject = feedObj;

                Service.getInstance().setUserAction(getActivity());

                Bundle bundle = new Bundle();
                bundle.putSerializable("song", feedObj);
                bundle.putSerializable("page", "FragmentFriendFeed");
                changeFragment(new FragmentDetailSong(), bundle, true);
                setMediaListener();

            }

            @Override
            public void onVideoClick(FriendFeedObject friendFeedObject) {

                feedObject = friendFeedObject;

                Service.getInstance().setUserAction(getActivity());

                Bundle bundle = new Bundle();
                bundle.putSerializable("song", friendFeedObject);
                bundle.putSerializable("page", "FragmentFriendFeed");
                changeaddFragment(new FragmentDetailSong(), bundle, true);
            }
        };
        return tempListener;
    }

    private void changeTab(NewsFeedContainer tab) {
        // Each switch replaces the container's content and adds a back-stack entry, so back steps
        // through earlier switches, including repeated ones to the same tab.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.feed_container, tab);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
