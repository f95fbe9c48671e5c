/*
 * Wraps one IRemoteDataSource and one PreferenceHelper in a lazily created process-wide instance.
 * Each request method forwards its argument unchanged to the remote source and returns that
 * Observable as is. Subscription, threading and error handling therefore stay with the caller and
 * the source.
 */
package com.example.datasource.repository;

import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestFeed;
import com.example.datasource.source.models.RequestGenres;
import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.models.ResponseRankItem;
import com.example.datasource.source.models.ResponseUploadSong;
import com.example.datasource.source.models.UploadSong;
import com.example.datasource.source.preference.PreferenceHelper;
import com.example.datasource.source.remote.IRemoteDataSource;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public class DataRepository {
    /**
     * Set by the first getInstance call and not reassigned anywhere in this class.
     */
    private static DataRepository INSTANCE;
    private PreferenceHelper mPreferenceHelper;
    private IRemoteDataSource mRemoteDataSource;

    public DataRepository(IRemoteDataSource remoteDataSource, PreferenceHelper preferenceHelper) {
        this.mPreferenceHelper = preferenceHelper;
        this.mRemoteDataSource = remoteDataSource;
    }

    /**
     * The arguments only matter on the first call. After that the stored instance is returned,
     * even if a different source or helper is passed.
     */
    public static DataRepository getInstance(IRemoteDataSource remoteDataSource, PreferenceHelper preferenceHelper) {
        if (INSTANCE == null) {
            INSTANCE = new DataRepository(remoteDataSource, preferenceHelper);
        }
        return INSTANCE;
    }

    /**
     * The multipart file part and its UploadSong metadata reach the source together in one call.
     */
    public Observable<ResponseUploadSong> UploadSongFile(MultipartBody.Part fileUpload, UploadSong singWith) {
        return this.mRemoteDataSource.UploadSongFile(fileUpload, singWith);
    }

    public Observable<BaseResponse<ResponseKaraIdolItem>> getDataFeedFriendTab(RequestFeed param) {
        return this.mRemoteDataSource.getDataFeedFriendTab(param);
    }

    public Observable<BaseResponse<ResponseRankItem>> getPepsiPointRank(String param) {
        return this.mRemoteDataSource.getPepsiPointRank(param);
    }

    public Observable<BaseResponse<ResponseGenres>> getGenresSongBook(RequestGenres param) {
        return this.mRemoteDataSource.getGenresSongBook(param);
    }
}
