/*
 * Exposes the repository's friend-feed call as an RxUserCase. The caller wraps a RequestFeed in
 * RequestValue, and buildParams passes it to DataRepository. It returns the resulting Observable
 * with emissions moved onto RxJava's io scheduler, and the map stage hands each response on
 * unchanged.
 */
package com.example.datasource.source.usercases;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestFeed;
import com.example.datasource.source.models.ResponseKaraIdolItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GetDataFeedFriendUserCase extends RxUserCase<BaseResponse<ResponseKaraIdolItem>, GetDataFeedFriendUserCase.RequestValue> {

    public GetDataFeedFriendUserCase(DataRepository mDataRepository) {
        super(mDataRepository);
    }

    @Override
    protected Observable<BaseResponse<ResponseKaraIdolItem>> buildParams(RequestValue param) {
        // observeOn shifts the map and every later stage onto io threads; it does not change the
        // thread on which the repository call is subscribed.
        return mDataRepository.getDataFeedFriendTab(param.req)
                .observeOn(Schedulers.io())
                .map(new Function<BaseResponse<ResponseKaraIdolItem>, BaseResponse<ResponseKaraIdolItem>>() {
                    @Override
                    public BaseResponse<ResponseKaraIdolItem> apply(BaseResponse<ResponseKaraIdolItem> responseFeedItemBaseResponse) throws Exception {
                        return responseFeedItemBaseResponse;
                    }
                });
    }

    /**
     * Holds the RequestFeed by reference for buildParams to read, with no copy and no null check.
     */
    public static class RequestValue implements RxUserCase.RequestValue {
        public RequestFeed req;

        public RequestValue(RequestFeed req) {
            this.req = req;
        }
    }
}
