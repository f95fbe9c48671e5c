/*
 * Gson model of a song's id, name, composer, genre and media URLs, nested in ResponseGenres and
 * ResponseKaraIdolItem. It is Serializable so the latter can put it into a Parcel.
 */
package com.example.datasource.source.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Song implements Serializable {
    @SerializedName("beatUrl")
    public String beatUrl;
    @SerializedName("composer")
    public String composer;
    @SerializedName("genre")
    public String genre;
    @SerializedName("id")
    public String id;
    @SerializedName("lyricUrl")
    public String lyricUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("songUrl")
    public String songUrl;
}
