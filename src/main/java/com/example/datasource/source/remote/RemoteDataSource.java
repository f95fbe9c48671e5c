/*
 * Implements IRemoteDataSource by forwarding each call to Retrofit ApiInterface proxies created
 * from ApiClient. A process-wide INSTANCE may start with only the no-token proxy; a later
 * getInstance call fills in the token proxy. Upload, feed and genre calls go through
 * mApiInterface, and the rank call goes through mApiInterfaceNoToken, so the no-token instance
 * serves only the rank call.
 */
package com.example.datasource.source.remote;

import android.content.Context;

import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestFeed;
import com.example.datasource.source.models.RequestGenres;
import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.models.ResponseRankItem;
import com.example.datasource.source.models.ResponseUploadSong;
import com.example.datasource.source.models.UploadSong;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public class RemoteDataSource implements IRemoteDataSource {
    /**
     * Stays null until the two-argument constructor or getInstance sets it; the upload, feed and
     * genre methods all dereference it.
     */
    private ApiInterface mApiInterface;
    private ApiInterface mUploadSongClient;
    private ApiInterface mApiInterfaceNoToken;

    private static RemoteDataSource INSTANCE;

    /**
     * The token interface is built on the token client, and the other on the no-token client.
     */
    public RemoteDataSource(Context context,String token){
        mApiInterface = ApiClient.getClient(context,token).create(ApiInterface.class);
        mApiInterfaceNoToken = ApiClient.getClientNoToken(context).create(ApiInterface.class);
    }

    /**
     * Sets only the no-token proxy.
     */
    public RemoteDataSource(Context mContext){
        mApiInterfaceNoToken =  ApiClient.getClientNoToken(mContext).create(ApiInterface.class);
    }

    /**
     * Leaves all three proxy fields null.
     */
    public RemoteDataSource(){
    }
    /**
     * Like getInstanceNotoken, whichever runs first fixes the instance; the first token given fixes
     * the token for the whole process.
     */
    public synchronized static RemoteDataSource getInstance(Context context,String token) {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource(context,token);
        } else if (INSTANCE.mApiInterface == null) {
            INSTANCE.mApiInterface = ApiClient.getClient(context,token).create(ApiInterface.class);
        }
        return INSTANCE;
    }

    /**
     * Returns an existing INSTANCE as is; if getInstance created it, that instance already holds
     * both proxies.
     */
    public synchronized static RemoteDataSource getInstanceNotoken(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public Observable<ResponseUploadSong> UploadSongFile(MultipartBody.Part avatar,UploadSong decrip) {
        // Only duration, mic and singWith from the description are sent, as query parameters
        // alongside the file part.
        return mApiInterface.UploadSongFile(decrip.duration,decrip.mic,decrip.singWith,avatar);
    }

    @Override
    public Observable<BaseResponse<ResponseKaraIdolItem>> getDataFeedFriendTab(RequestFeed req) {
        // Unpacks RequestFeed into the four query parameters expected by ApiInterface.
        return mApiInterface.getDataFeedFriendTab(req.type, req.limit,req.offset,req.orderBy);
    }

    @Override
    public Observable<BaseResponse<ResponseRankItem>> getPepsiPointRank(String type) {
        return mApiInterfaceNoToken.getPepsiPointRank(type);
    }

    @Override
    public Observable<BaseResponse<ResponseGenres>> getGenresSongBook(RequestGenres param) {
        Observable<BaseResponse<ResponseGenres>> res;
        // Only the first genre is checked. If it equals this literal, the list is dropped and
        // getGenresSongBookAll posts an empty NoRequestGenres body; otherwise param is posted as
        // given. An empty genres list makes get(0) throw IndexOutOfBoundsException before any
        // request is built.
        if(param.genres.get(0).equals("Tất cả")){
            NoRequestGenres noRes = new NoRequestGenres();
            res = mApiInterface.getGenresSongBookAll(noRes);
        }else {
            res = mApiInterface.getGenresSongBook(param);
        }
        return res;
    }
}
