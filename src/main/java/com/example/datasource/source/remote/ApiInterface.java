/*
 * Declares the service endpoints as Retrofit methods returning RxJava2 Observables; the HTTP call
 * runs when the Observable is subscribed. Query and path values come straight from the arguments.
 * Bodies are written by the client's Gson converter, and the upload's MultipartBody.Part carries
 * its own part name and content.
 */
package com.example.datasource.source.remote;

import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestGenres;
import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.example.datasource.source.models.ResponseRankItem;
import com.example.datasource.source.models.ResponseUploadSong;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    //Multipart Part
    @Multipart
    @POST("v2/files/upload?")
    Observable<ResponseUploadSong> UploadSongFile(
            @Query("duration") String duration
            , @Query("mic") String mic
            , @Query("singWith") String singWith
            , @Part MultipartBody.Part file);


    /**
     * A path that starts with a slash resolves from the host root rather than from the base URL's
     * path; type fills the {type} segment.
     */
    @GET("/v2/user/{type}")
    Observable<BaseResponse<ResponseRankItem>> getPepsiPointRank(@Path("type") String type);

    /**
     * limit and offset are sent as plain query integers; this relative path is appended to the
     * base URL's path.
     */
    @GET("v2/record/feed?")
    Observable<BaseResponse<ResponseKaraIdolItem>> getDataFeedFriendTab(
            @Query("type") String type
            ,@Query("limit") int limit
            ,@Query("offset") int offset
            ,@Query("orderBy") String orderBy);

    @POST("/v2/song/genres")
    Observable<BaseResponse<ResponseGenres>> getGenresSongBook(@Body RequestGenres genresItem);

    /**
     * Posts to the same endpoint as getGenresSongBook, but the body is a NoRequestGenres, which
     * Gson writes as an empty object {}.
     */
    @POST("/v2/song/genres")
    Observable<BaseResponse<ResponseGenres>> getGenresSongBookAll(@Body NoRequestGenres genresItem);


}
