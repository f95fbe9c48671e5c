/*
 * Shows video feed items in a two-column grid and pages them from the server through
 * FeedVideoPresenter, asking for 10 items per load more. initData builds one RequestFeed with type
 * video and the tab's order, requests the first page, then sets up the grid and its scroll
 * listener. Presenter callbacks append each page to feedTabData and push the whole list to the
 * adapter, while isloading, isRefresh and isNothingLoadmore decide whether scrolling may start
 * another page. A span lookup lets the row after the last item fill both columns, and onDestroy
 * stops the presenter.
 */
package com.vb.karaandroid.newcode.ui.feedtab.feedfriendfrag;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.repository.DataRepositoryFactory;
import com.example.datasource.source.models.RequestFeed;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.utils.Utils;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.OnItemRecyclerClickListener;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.VideoViewItemAdapter;
import com.vb.karaandroid.util.NewUtil;

import java.util.ArrayList;

public class FeedVideoFragment extends ItemHomeFragment implements FeedVideoView
        ,SwipeRefreshLayout.OnRefreshListener
        ,OnItemRecyclerClickListener<ResponseKaraIdolItem>
{
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private String typeTab;
    /**
     * Shared request object; onRefresh and onLoadMoregetPosListener overwrite its offset and limit
     * before each call.
     */
    private RequestFeed  mReqData;
    private FeedVideoPresenter presenter;
    private  VideoViewItemAdapter mAdapter;
    /**
     * Items shown so far, including any duplicate the presenter adds to even out an odd page; its
     * size is both the next offset and the footer position.
     */
    private ArrayList<ResponseKaraIdolItem> feedTabData;


    /**
     * True from scheduling a load more until its result or error arrives, which keeps the scroll
     * listener from stacking requests and makes onRefresh back off.
     */
    private boolean isloading = false;
    private boolean isNothingLoadmore = false, isRefresh = false;

    private View rootView;
    /**
     * Kept as a field because the span lookup is replaced on each first load, refresh and load
     * more.
     */
    private GridLayoutManager layoutManager;
    private int count = 0;


    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_hot_feed_video;
    }

    @Override
    protected void mapView(View mainView) {
        rootView = mainView;
        mRecyclerView = mainView.findViewById(R.id.recycler_view_vi_hot);
        mRefreshLayout = mainView.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected void initData() {

        feedTabData = new ArrayList<>();
        setColorRefreshLayout();
        //get data from bundle
        typeTab = getArguments().getString("typeTab");
        //init presenter
        String token = Util.getInstance().getToken(getActivity());
        DataRepository dataRepository = DataRepositoryFactory.createDataRepository(getActivity(), token);
        presenter = new FeedVideoPresenter(getActivity(),dataRepository , this);
        mReqData = new RequestFeed();
        mReqData.limit = 20;
        mReqData.orderBy = typeTab;
        mReqData.type = "video";
        mReqData.offset = 0;

        getDataServer();
        settupLayoutList();
    }

    private void setColorRefreshLayout(){
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void settupLayoutList(){

        layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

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
                        // Same bottom test as a list: with a total of 20, 8 attached cells and the
                        // last visible one at position 12, 12 + 8 = 20 triggers a page.
                        if ((lastVisibleItem + visibleItemCount) >= totalItemCount) {
                            Log.d("VideoV", feedTabData.size() + "");
                            if(feedTabData.size() > 0){
                                // Load more asks for 10 items from the current count: a first page
                                // of 20 gives offset 20, and a page of 9 that the presenter pads
                                // to 10 moves the offset by 10.
                                onLoadMoregetPosListener(10, feedTabData.size());
                            }
                        }
                    }
                }
            }
        });

        mAdapter = new VideoViewItemAdapter(typeTab);
        mAdapter.setItemRecyclerClickListener(this);
        mAdapter.setContext(getActivity());
        // Declares that adapter changes do not alter the RecyclerView's own size, so it does not
        // re-measure itself on updates.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataServer(){
        presenter.getdata(mReqData, "get_data_normal");
    }


    @Override
    public void showIndicator() {

    }

    @Override
    public void ShowDataLoad(ArrayList<ResponseKaraIdolItem> result, String type) {
        ArrayList<ResponseKaraIdolItem> newList = new ArrayList<>(feedTabData);
        newList.addAll(result);
        feedTabData= newList;

        // the footer row after the last item spans the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads feedTabData at call time, so the footer index follows later list
                // replacements: with 20 items, positions 0 to 19 take one column and position 20
                // takes both.
                return (position == feedTabData.size() ) ? 2 : 1;
            }
        });

        mAdapter.addItems(feedTabData);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void ShowDataPullRefresh(ArrayList<ResponseKaraIdolItem> result, String type) {
        // Cleared before the connectivity check, so the scroll listener is unblocked even when
        // offline.
        isRefresh = false;
        ArrayList<ResponseKaraIdolItem> newList = new ArrayList<>(feedTabData);
        newList.addAll(result);
        feedTabData= newList;

        // Online, the spinner stops and the adapter gets the list; offline, the list is still
        // updated, but the spinner stops only after a toast shown one second later.
        if(Utils.checkConnectivity(getActivity())) {

            mRefreshLayout.setRefreshing(false);
            mAdapter.addItems(feedTabData);
            mAdapter.notifyDataSetChanged();
            mAdapter.notifyItemChanged(feedTabData.size() -1);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewUtil.toastShow(getActivity(), rootView);
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);

        }
    }

    @Override
    public void ShowDataLoadmore(ArrayList<ResponseKaraIdolItem> result, String type) {
        isloading = false;
        ArrayList<ResponseKaraIdolItem> newList = new ArrayList<>(feedTabData);
        // Offline, the page is dropped and the adapter shows its network error row instead of
        // receiving items.
        if(Utils.checkConnectivity(getActivity())) {

            newList.addAll(result);
            feedTabData = newList;
        }
        if(Utils.checkConnectivity(getActivity())){
            mAdapter.notifyItemInserted(feedTabData.size() - 1);
            mAdapter.addItems(feedTabData);
        }else {
            mAdapter.setErrorNetworkLoadMore();
        }


    }

    @Override
    public void hideIndicator() {

    }

    @Override
    public void ShowError(String err) {
        // Clears both paging flags so the next scroll near the bottom retries; the adapter's
        // network error row is shown only when offline.
        mRefreshLayout.setRefreshing(false);
        isNothingLoadmore = false;
        isloading = false;

        if(!Utils.checkConnectivity(getActivity())){
            mAdapter.setErrorNetworkLoadMore();
        }
    }

    @Override
    public void ShowNothingLoadMore() {
        mAdapter.showNothingLoadMore();
        // Stops paging until onRefresh or ShowError clears this flag again.
        isNothingLoadmore = true;
        isloading = false;

    }

    @Override
    public void NoHaveData() {
        // Called for an empty first load or refresh; only a short toast is shown and the list is
        // left as it is.
        Toast.makeText(getActivity(),"Không có dữ liệu!",Toast.LENGTH_SHORT).show();

    }

    public static FeedVideoFragment newInstance(String typetab){
        FeedVideoFragment frag = new FeedVideoFragment();
        Bundle b = new Bundle();
        b.putString("typeTab", typetab);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onRefresh() {
        // A pull while a load more is pending is cancelled at once, so the refresh cannot
        // overwrite the offset that the pending request will send.
        if (isloading) {
            mRefreshLayout.setRefreshing(false);
        } else {
            count = 0;
            isRefresh = true;
            isNothingLoadmore = false ;
            // The list is emptied and the adapter notified right away, so the old items disappear
            // before the new first page arrives.
            feedTabData.clear();
            mReqData.offset = 0;
            mReqData.limit = 20;
            mAdapter.notifyDataSetChanged();
            // Every position takes one column while the list is empty, so no full-width footer is
            // laid out during the refresh.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            presenter.getdata(mReqData, "pull_refresh");
        }
    }

    /**
     * Sets isloading, writes the page window into mReqData, restores the full-width footer lookup
     * and sends the request two seconds later through a Handler on the calling thread's looper.
     */
    public synchronized void  onLoadMoregetPosListener(final int limit, int offset){

        Log.d("loadmore", offset+"");
        isloading = true;
        mReqData.offset = offset;
        mReqData.limit = limit;

        // Same object as mReqData, not a copy, so the request sends whatever mReqData holds when
        // the delayed call runs.
        final RequestFeed requestFeed = mReqData;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == feedTabData.size() ) ? 2 : 1;
            }
        });
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.getdata(requestFeed,"load_more");
            }
        },2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter, which calls dispose on its feed use case, before the list is
        // emptied.
        presenter.stop();
        feedTabData.clear();

    }

    @Override
    public void onClickItemRecyc(int pos, ResponseKaraIdolItem responseFeedItem) {
        // Hands the tapped item to the interaction listener inherited from ItemHomeFragment.
        mListenerFeedInterraction.onFragmentInteractionVideo(responseFeedItem);
    }

    @Override
    public void setToolbar(ViewGroup mainlayout, String title) {
        //nothing toolbar
    }
}
