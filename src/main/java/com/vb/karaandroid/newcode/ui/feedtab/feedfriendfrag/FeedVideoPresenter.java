/*
 * Fetches one page of feed items per getdata call through GetDataFeedFriendUserCase and routes the
 * result to a FeedVideoView. getdata records the request label and runs the use case with a new
 * observer. The observer checks for an empty page, pads an odd page, puts the media host in front
 * of image paths, then calls the view method that matches the label. The audio and video fragments
 * each create their own instance.
 */
package com.vb.karaandroid.newcode.ui.feedtab.feedfriendfrag;

import android.content.Context;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestFeed;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.usercases.GetDataFeedFriendUserCase;
import com.vb.karaandroid.base.BasePresenter;

import io.reactivex.observers.DisposableObserver;

public class FeedVideoPresenter implements BasePresenter {
    private FeedVideoView videoView;
    private Context mContext;
    private DataRepository mDataRes;
    /**
     * Label of the latest getdata call; the observer reads it when a result arrives, so routing
     * follows the most recent call rather than the one that produced the result.
     */
    private String mTypeRequest;
    private GetDataFeedFriendUserCase getDataFeedFriendUserCase;
    public FeedVideoPresenter(Context context, DataRepository dataRepository, FeedVideoView view){
        mContext = context;
        mDataRes = dataRepository;
        videoView = view;

        getDataFeedFriendUserCase = new GetDataFeedFriendUserCase(mDataRes);
    }

    @Override
    public void create() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Disposes the feed use case; FeedVideoFragment calls this from onDestroy.
        getDataFeedFriendUserCase.dispose();
    }

    public void getdata(RequestFeed reqest, String type){
        mTypeRequest = type;
        videoView.showIndicator();
        GetDataFeedFriendUserCase.RequestValue requestValue = new GetDataFeedFriendUserCase.RequestValue(reqest);
        getDataFeedFriendUserCase.execute(new DataFeedFriendObserver(),requestValue);

    }

    private class DataFeedFriendObserver extends DisposableObserver<BaseResponse<ResponseKaraIdolItem>>{

        @Override
        public void onNext(BaseResponse<ResponseKaraIdolItem> responseFeed) {
            // An empty page ends paging for a load more, but for a first load or refresh it is
            // reported as no data.
            if(responseFeed.results.size()== 0){
                //no have data
                if("load_more".equals(mTypeRequest)){
                    videoView.ShowNothingLoadMore();
                    videoView.hideIndicator();
                }else {
                    videoView.NoHaveData();
                    videoView.hideIndicator();
                }
            }else {

                // pad an odd count with a copy of the last item so the grid rows stay full
                int size = responseFeed.results.size();
                // A page of 9 becomes 10 by adding the object at index 8 a second time.
                if(size % 2 !=0){
                    responseFeed.results.add(responseFeed.results.get(size - 1));
                }

                // size was read before the duplicate was added, and the duplicate is the last item
                // itself, so each item's paths are prefixed once: avatar paths only when they lack
                // http in any letter case, image paths always.
                for (int i = 0; i < size; i++){
                    if (!responseFeed.results.get(i).createBy.avatarUrl.toLowerCase().contains("http")) {
                        responseFeed.results.get(i).createBy.avatarUrl = "http://media.example" + responseFeed.results.get(i).createBy.avatarUrl;
                    }
                    responseFeed.results.get(i).imgUrl = "http://media.example" + responseFeed.results.get(i).imgUrl;

                }
                // A label other than these three matches no case and the page is dropped; the
                // second argument passed on is always the same label.
                switch (mTypeRequest) {
                    case "get_data_normal":
                        videoView.ShowDataLoad(responseFeed.results, "get_data_normal");
                        break;
                    case "pull_refresh":
                        videoView.ShowDataPullRefresh(responseFeed.results, "get_data_normal");
                        break;
                    case "load_more":
                        videoView.ShowDataLoadmore(responseFeed.results, "get_data_normal");
                        break;
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // A failed request never reaches onComplete, so hideIndicator is called here as well.
            videoView.hideIndicator();
            videoView.ShowError(throwable.getMessage());
        }

        @Override
        public void onComplete() {
            videoView.hideIndicator();
        }



    }
}
