/*
 * Shows a paged feed of recordings, either as video items in a spanned grid or as audio items in a
 * vertical list, depending on the "type" argument, sorted by the "TabName" argument. onCreateView
 * picks the layout manager and attaches a scroll listener that asks for the next page when the
 * list end comes into view. onViewCreated either fetches the first page or reattaches an existing
 * adapter. getFriendFeed replaces the data, while loadMoreFriendFeed appends to it under the
 * mIsLoading guard; both advance mOffset. The FragmentFriendFeed two levels up supplies the item
 * click listener and receives the RecyclerView through setLayoutMenu.
 */
package com.vb.karaandroid.main.friendFeed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vb.karaandroid.BaseActivity;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.TSMessage;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.NewsFeedAdapter;
import com.vb.karaandroid.adapter.RecycleFriendFeedAdapter;
import com.vb.karaandroid.callback.FriendFeedCallback;
import com.vb.karaandroid.object.FriendFeedObject;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedTab extends Fragment {

    RecyclerView rclNewsFeed;
    List<FriendFeedObject> feedTabData = new ArrayList<>();
    /**
     * Values of the TabName argument, sent unchanged as the orderBy query parameter; TAB_HOT is
     * used when the argument is absent.
     */
    static final String TAB_HOT = "likeCount";
    static final String TAB_RECENT = "createdAt";
    /**
     * Callback for moving an item from one adapter position to another, returning a boolean
     * result.
     */
    public interface ItemTouchHelperAdapter {

        boolean onItemMove(int fromPosition, int toPosition);

    }
    /**
     * Values of the type argument; TYPE_VIDEO is the default, and any other value takes the audio
     * list path.
     */
    static final String TYPE_VIDEO = "video";
    static final String TYPE_AUDIO = "audio";
    Context mContext;
    FragmentFriendFeed fParent;
    // for tab
    String orderBy, type;
    NewsFeedAdapter audioAdapter;
    RecycleFriendFeedAdapter videoAdapter;
    SpannedGridLayoutManager videoLayoutManager;
    /**
     * True only while a loadMoreFriendFeed request is in flight; both scroll listeners check it so
     * a burst of scroll events does not start several page requests.
     */
    boolean mIsLoading = false;
    // for offset
    int limit = 20, mOffset = 0;
    public static NewsFeedTab newInstance(String tab, String type) {
        Bundle args = new Bundle();
        args.putString("TabName",tab);
        args.putString("type",type);
        NewsFeedTab fragment = new NewsFeedTab();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_feed_tab, container, false);
        rclNewsFeed = (RecyclerView) view.findViewById(R.id.rclNewsFeedList);
        rclNewsFeed.hasFixedSize();
        Bundle arg = getArguments();
        // Missing arguments fall back to the hot ordering and the video grid.
        orderBy = arg.getString("TabName", TAB_HOT);
        type = arg.getString("type",TYPE_VIDEO);

        if(type.equals(TYPE_VIDEO)) {
            // grid layout for video items
            videoLayoutManager = new SpannedGridLayoutManager(
                    new SpannedGridLayoutManager.GridSpanLookup() {
                        @Override
                        public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
                            // Each item starts as 1x1. Position 0 becomes one column by two rows,
                            // position 3 becomes two columns by one row, and positions 1, 2 and 4
                            // onward stay one by one.
                            SpannedGridLayoutManager.SpanInfo spanInfo = new SpannedGridLayoutManager.SpanInfo(1, 1);
                            if (position != 1 && position!=2)
                                if (position == 0) {
                                    spanInfo.columnSpan = 1;
                                    spanInfo.rowSpan = 2;
                                } else if (position == 3){
                                    spanInfo.rowSpan = 1;
                                    spanInfo.columnSpan = 2;
                                }else{
                                    spanInfo.columnSpan = 1;
                                    spanInfo.rowSpan = 1;
                                }
                            return spanInfo;
                        }
                    },
                    2,
                    1f
            );

            rclNewsFeed.setLayoutManager(videoLayoutManager);

            rclNewsFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (!mIsLoading) {
                        int visibleItemCount       = videoLayoutManager.getChildCount();
                        int totalItemCount         = videoLayoutManager.getItemCount();
                        int pastVisibleItems       = videoLayoutManager.getFirstVisibleItemPosition();

                        // Fires when the last item is on screen. For example, first visible 15
                        // plus 5 children is 20, which is at least 20 total items, so the next
                        // page is requested from mOffset.
                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                            // Video pages after the first are requested ten at a time; the audio
                            // listener below asks for twenty.
                            loadMoreFriendFeed(10, mOffset);
                        }
                    }
                }
            });
        }
        else {
            final LinearLayoutManager audioLayoutManager = new LinearLayoutManager(getActivity());
            rclNewsFeed.setLayoutManager(audioLayoutManager);

            rclNewsFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (!mIsLoading) {
                        int visibleItemCount       = audioLayoutManager.getChildCount();
                        int totalItemCount         = audioLayoutManager.getItemCount();
                        int pastVisibleItems       = audioLayoutManager.findFirstVisibleItemPosition();

                        if ((pastVisibleItems + visibleItemCount) >= totalItemCount) {
                            loadMoreFriendFeed(20, mOffset);
                        }
                    }
                }
            });
        }

        // The fragment must be nested two levels under a FragmentFriendFeed, since the grandparent
        // is cast without a check.
        fParent = (FragmentFriendFeed) getParentFragment().getParentFragment();
        fParent.setLayoutMenu(rclNewsFeed);
        return view;
    }

    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty list means no page is held yet (including a first request that returned
        // nothing), so the fetch starts at offset 0. Otherwise the fragment kept its data while
        // its view was rebuilt, and the existing adapter is reattached to the new RecyclerView.
        if (feedTabData.size() == 0) {
            getFriendFeed(limit, mOffset);
        } else {
            if (type.equals(TYPE_VIDEO)) {
                videoAdapter.notifyDataSetChanged();
                rclNewsFeed.setAdapter(videoAdapter);
            } else {
                audioAdapter.notifyDataSetChanged();
                rclNewsFeed.setAdapter(audioAdapter);
            }
        }
    }

    private void getFriendFeed(int limit, int offset) {
        // The query string is built by plain concatenation, so type and orderBy go out exactly as
        // given in the arguments.
        String url = "http://api.example/v2/record/feed?type=" + type + "&limit=" + limit + "&offset=" + offset + "&orderBy=" + orderBy;
        Util.getInstance().showLoading(getActivity());
        // This first load replaces the list and creates an adapter only if none exists yet. It
        // does not set mIsLoading, so a scroll during it can still start loadMoreFriendFeed.
        Service.getInstance().getFriendFeed(getActivity(), new FriendFeedCallback() {
            @Override
            public void onSuccess(List<FriendFeedObject> result) {
                if (type.equals(TYPE_VIDEO)) {

                    feedTabData = result;
                    mOffset = feedTabData.size();
                    if (videoAdapter == null) {
                        videoAdapter = new RecycleFriendFeedAdapter(getActivity(), feedTabData, orderBy);
                        videoAdapter.setItemClickListener(fParent.getListener());
                        rclNewsFeed.setAdapter(videoAdapter);
                    }
                    videoAdapter.notifyDataSetChanged();
                } else {
                    feedTabData = result;
                    mOffset = feedTabData.size();
                    if (audioAdapter == null) {
                        audioAdapter = new NewsFeedAdapter(getActivity(), feedTabData, orderBy);
                        audioAdapter.setItemClickListener(fParent.getListener());
                        rclNewsFeed.setAdapter(audioAdapter);
                    }
                    audioAdapter.notifyDataSetChanged();
                }
                // After each load the grandparent is handed the list again through setLayoutMenu.
                fParent.setLayoutMenu(rclNewsFeed);
                Util.getInstance().stopLoading();
            }

            @Override
            public void onFail(String errorMessage) {
                Util.getInstance().stopLoading();
                // The fragment may be detached when the response arrives, so the error message is
                // shown only while an activity is attached.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showTSMessage(TSMessage.ERROR, errorMessage);
                }
            }
        }, url);
    }

    private void loadMoreFriendFeed(int limit, int offset) {
        String url = "http://api.example/v2/record/feed?type=" + type + "&limit=" + limit + "&offset=" + offset + "&orderBy=" + orderBy;
        Util.getInstance().showLoading(getActivity());
        mIsLoading = true;
        Service.getInstance().getFriendFeed(getActivity(), new FriendFeedCallback() {
            @Override
            public void onSuccess(List<FriendFeedObject> result) {
                if (type.equals(TYPE_VIDEO)) {

                    // Builds a new list rather than adding to the held one. For example, 20 held
                    // plus 10 returned gives 30 items, and mOffset becomes 30 for the next
                    // request.
                    List<FriendFeedObject> newList = new ArrayList<>(feedTabData);
                    newList.addAll(result);
                    feedTabData = newList;
                    // The grid adapter receives the list through a Runnable posted to the
                    // RecyclerView, so that update runs later on the UI queue, while mOffset is
                    // advanced right away.
                    rclNewsFeed.post(new Runnable() {
                        @Override
                        public void run() {
                            videoAdapter.updateData(feedTabData);
                        }
                    });

                    mOffset = feedTabData.size();
                } else {
                    List<FriendFeedObject> newList = new ArrayList<>(feedTabData);
                    newList.addAll(result);
                    feedTabData = newList;
                    // The audio adapter is updated directly, without posting.
                    audioAdapter.updateData(feedTabData);

                    mOffset = feedTabData.size();
                }
                fParent.setLayoutMenu(rclNewsFeed);
                Util.getInstance().stopLoading();
                // The flag is cleared both here and in onFail, so the next scroll to the end can
                // request a page again, including a retry after a failure.
                mIsLoading = false;
            }

            @Override
            public void onFail(String errorMessage) {
                Util.getInstance().stopLoading();
                mIsLoading = false;
                ((BaseActivity) getActivity()).showTSMessage(TSMessage.ERROR, errorMessage);
            }
        }, url);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
