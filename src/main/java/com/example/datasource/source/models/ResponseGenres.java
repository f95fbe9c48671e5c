/*
 * Gson model of one song-book entry returned inside BaseResponse by getGenresSongBook. It holds
 * media and lyric URLs, metadata and a nested Song.
 */
package com.example.datasource.source.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class ResponseGenres {
    @SerializedName("beatUrl")
    public String beatUrl;
    @SerializedName("composer")
    public String composer;
    @SerializedName("createdAt")
    public Date createdAt;
    @SerializedName("genre")
    public String genre;
    @SerializedName("id")
    public String id;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("lyricDuetUrl")
    public String lyricDuetUrl;
    @SerializedName("lyricFemaleUrl")
    public String lyricFemaleUrl;
    @SerializedName("lyricMaleUrl")
    public String lyricMaleUrl;
    @SerializedName("lyricUrl")
    public String lyricUrl;
    @SerializedName("melodyUrl")
    public String melodyUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("scanLabel")
    public int scanLabel;
    /**
     * The Java name differs from the JSON key "searchKeyword". The field can be renamed, but the
     * annotation must keep that key.
     */
    @SerializedName("searchKeyword")
    public ArrayList<String> searchKewordList = new ArrayList<>();
    /**
     * Pre-filled so that a reply without "song" still leaves a non-null, empty Song here.
     */
    @SerializedName("song")
    public Song song = new Song();
    @SerializedName("songUrl")
    public String songUrl;
    @SerializedName("updatedAt")
    public Date updatedAt;
}
