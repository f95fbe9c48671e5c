/*
 * Package-private Gson model of one comment, with ids, content, type, ban and removal flags, and
 * timestamps. It is Serializable because ResponseKaraIdolItem writes its comment list into a
 * Parcel with writeSerializable.
 */
package com.example.datasource.source.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

class Comments implements Serializable {
    @SerializedName("content")
    public String content;
    @SerializedName("createdAt")
    public Date createdAt;
    @SerializedName("createdBy")
    public String createdBy;
    @SerializedName("id")
    public String id;
    @SerializedName("isBanned")
    public boolean isBanned;
    @SerializedName("isRemoved")
    public boolean isRemoved;
    @SerializedName("objectId")
    public String objectId;
    @SerializedName("type")
    public String type;
    @SerializedName("updatedAt")
    public Date updatedAt;

    public Comments() {
    }
}
