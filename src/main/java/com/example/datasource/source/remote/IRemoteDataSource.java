/*
 * Defines the remote calls the data layer exposes, each returning an RxJava Observable of the
 * server response. Unlike ApiInterface, it accepts request objects such as RequestFeed and
 * UploadSong, and the implementation unpacks them into query parameters.
 */
package com.example.datasource.source.remote;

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

/**
 * Has a single genres method; the choice between a filtered list and the body-less variant is made
 * inside the implementation.
 */
public interface IRemoteDataSource {
    //data UploadFile
    Observable<ResponseUploadSong> UploadSongFile(MultipartBody.Part avatar,UploadSong descri);

    //Pepsi Point Tab
    Observable<BaseResponse<ResponseRankItem>> getPepsiPointRank(String type);

    //Feed Friend Tab
    Observable<BaseResponse<ResponseKaraIdolItem>> getDataFeedFriendTab(RequestFeed dataRequest);

    //SongBook Genres
    Observable<BaseResponse<ResponseGenres>> getGenresSongBook(RequestGenres req);
}
