/*
 * Gson model of the user who created a feed entry, with id, username, email, avatar and idol flag.
 * It is Serializable so ResponseKaraIdolItem can parcel it.
 */
package com.example.datasource.source.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCreateBy implements Serializable {
    @SerializedName("avatarUrl")
    public String avatarUrl;
    @SerializedName("email")
    public String email;
    @SerializedName("id")
    public String id;
    @SerializedName("isIdol")
    public boolean isIdol;
    @SerializedName("username")
    public String username;
}
