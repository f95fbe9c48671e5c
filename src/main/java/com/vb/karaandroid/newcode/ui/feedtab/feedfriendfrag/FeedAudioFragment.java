/*
 * Shows a vertical list of audio feed items and fills it page by page from the server. initData
 * builds one RequestFeed with type audio and the tab's order, asks FeedVideoPresenter for the
 * first page, then wires the RecyclerView and its scroll listener. The presenter calls back into
 * the FeedVideoView methods here and picks one by the label passed to getdata: first load, pull to
 * refresh or load more. Three flags, isloading, isRefresh and isNothingLoadmore, gate the scroll
 * listener so it starts one page request at a time and none after the feed has ended.
 */
package com.vb.karaandroid.newcode.ui.feedtab.feedfriendfrag;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.repository.DataRepositoryFactory;
import com.example.datasource.source.models.RequestFeed;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.utils.Utils;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.OnItemRecyclerClickListener;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.AudioViewItemAdapter;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

import java.util.ArrayList;

public class FeedAudioFragment extends ItemHomeFragment implements FeedVideoView ,SwipeRefreshLayout.OnRefreshListener ,OnItemRecyclerClickListener<ResponseKaraIdolItem> {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Sort key read from the arguments that newInstance writes; it becomes the request's orderBy
     * and is handed to the adapter.
     */
    private String typeTab;
    /**
     * One request object is reused for every call, and its offset and limit are overwritten before
     * each page is requested.
     */
    private RequestFeed  mReqData;
    private FeedVideoPresenter presenter;
    private AudioViewItemAdapter mAdapter;
    /**
     * Set when the server returns an empty page for a load more, which stops further paging until
     * a refresh or an error clears it.
     */
    private boolean isNothingLoadmore;
    private boolean isRefresh = false;
    /**
     * Every item shown so far; each callback replaces it with a new list that holds the old items
     * plus the new page, and its size is the next offset.
     */
    private ArrayList<ResponseKaraIdolItem> feedTabData;

    /**
     * True from the moment a load more is scheduled until its result or error comes back, so
     * scrolling cannot start a second one.
     */
    private boolean isloading;


    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_hot_feed_audio;
    }

    @Override
    protected void mapView(View mainView) {
        mRecyclerView = mainView.findViewById(R.id.recycler_view_au);
        mRefreshLayout = mainView.findViewById(R.id.fresh_layout);
    }

    @Override
    protected void initData() {
        feedTabData = new ArrayList<>();
        setcolorRefreshLayout();

        //get data from bundle
        typeTab = getArguments().getString("typeTab");
        //init presenter
        String token = Util.getInstance().getToken(getActivity());
        DataRepository dataRepository = DataRepositoryFactory.createDataRepository(getActivity(), token);
        presenter = new FeedVideoPresenter(getActivity(),dataRepository , this);
        mReqData = new RequestFeed();
        mReqData.limit = 20;
        mReqData.orderBy = typeTab;
        mReqData.type = "audio";
        mReqData.offset = 0;

        // The request goes out before the adapter is built, so ShowDataLoad relies on the response
        // arriving after settupLayoutList has run.
        getDataServer();
        settupLayoutList();
    }

    private void setcolorRefreshLayout(){
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void settupLayoutList(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isloading && !isNothingLoadmore && !isRefresh) {


                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if (!isloading) {
                        // Fires near the bottom: with 20 items, 6 children on screen and the last
                        // visible one at position 14, 14 + 6 = 20 reaches the total and a page is
                        // requested.
                        if ((lastVisibleItem + visibleItemCount) >= totalItemCount) {
                            Log.d("VideoV", feedTabData.size() + "");
                            // An empty list means the first page has not arrived yet, so nothing
                            // is requested.
                            if(feedTabData.size() > 0){
                                // The offset is the number of items held, so after a first page of
                                // 20 the next call asks for items from 20 on.
                                onLoadMoregetPosListener(20, feedTabData.size());
                            }
                        }
                    }
                }
            }
        });

        mAdapter = new AudioViewItemAdapter(typeTab);
        mAdapter.setItemRecyclerClickListener(this);
        mAdapter.setContext(getActivity());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataServer(){
        presenter.getdata(mReqData, "get_data_normal");
    }

    /**
     * Schedules a page request two seconds later; isloading is set first so scroll events during
     * the wait do not schedule more.
     */
    public void onLoadMoregetPosListener(final int limit, int offset){

        isloading = true;
        mReqData.offset = offset;
        mReqData.limit = limit;
        // This refers to the same object as mReqData, not a copy, so the request sends whatever
        // mReqData holds when the delayed call runs.
        final RequestFeed requestFeed = mReqData;
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getdata(requestFeed,"load_more");
            }
        },2000);
    }

    public static FeedAudioFragment newInstance(String typetab){
        FeedAudioFragment frag = new FeedAudioFragment();
        Bundle b = new Bundle();
        b.putString("typeTab", typetab);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void ShowDataLoad(ArrayList<ResponseKaraIdolItem> result, String type) {
        // The type argument is not used; the page is appended to a fresh copy of the list and the
        // whole list is handed to the adapter.
        ArrayList<ResponseKaraIdolItem> newList = new ArrayList<>(feedTabData);
        newList.addAll(result);
        feedTabData= newList;

        mRefreshLayout.setRefreshing(false);

        mAdapter.addItems(feedTabData);

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void ShowDataPullRefresh(ArrayList<ResponseKaraIdolItem> result, String type) {
        ArrayList<ResponseKaraIdolItem> newList = new ArrayList<>(feedTabData);
        newList.addAll(result);
        feedTabData= newList;

        isRefresh = false;
        mRefreshLayout.setRefreshing(false);
        // The refreshed list reaches the adapter only while a connection is reported; otherwise
        // feedTabData is still updated but the screen is not.
        if(Utils.checkConnectivity(getActivity())){
            mAdapter.notifyItemChanged(0);
            mAdapter.addItems(feedTabData);
        }
    }

    @Override
    public void ShowDataLoadmore(ArrayList<ResponseKaraIdolItem> result, String type) {
        // Cleared first so paging can resume whatever the connection state.
        isloading = false;
        ArrayList<ResponseKaraIdolItem> newList = new ArrayList<>(feedTabData);
        if(Utils.checkConnectivity(getActivity())){
            newList.addAll(result);
            feedTabData= newList;

            mAdapter.notifyItemInserted(feedTabData.size() - 1);
            mAdapter.addItems(feedTabData);
        }
        mAdapter.setErrorNetworkLoadMore();
    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void ShowError(String err) {
        mRefreshLayout.setRefreshing(false);
        // An error clears the end-of-feed flag and the pending load so paging can be tried again.
        isNothingLoadmore = false;
        isloading = false;
        if(!Utils.checkConnectivity(getActivity())){
            mAdapter.setErrorNetworkLoadMore();
        }
    }

    @Override
    public void ShowNothingLoadMore() {
        // Marks the end of the feed and clears the other two flags; the scroll listener stays idle
        // until onRefresh or ShowError clears isNothingLoadmore.
        mAdapter.showNothingLoadMore();
        isNothingLoadmore = true;
        isloading = false;
        isRefresh = false;

    }

    @Override
    public void NoHaveData() {

    }

    @Override
    public void onRefresh() {
        // isRefresh blocks the scroll listener until ShowDataPullRefresh runs, and the list is
        // emptied and the offset reset so the refreshed first page replaces the old items instead
        // of following them.
        isRefresh = true;
        isNothingLoadmore = false;
        feedTabData.clear();
        mReqData.offset = 0;
        mReqData.limit = 20;

        presenter.getdata(mReqData, "pull_refresh");


    }

    @Override
    public void onClickItemRecyc(int pos, ResponseKaraIdolItem itemobj) {
        // Hands the tapped item to the interaction listener inherited from ItemHomeFragment.
        mListenerFeedInterraction.onFragmentInteractionAudio(itemobj);
    }

    @Override
    public void setToolbar(ViewGroup mainlayout, String title) {
        //nothing toolbar
    }
}
