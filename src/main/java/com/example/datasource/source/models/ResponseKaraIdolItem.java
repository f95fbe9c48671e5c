/*
 * Gson model of one feed entry from getDataFeedFriendTab, also Parcelable so it can be passed
 * between Android components. Plain fields go into the Parcel one by one. The dates, creator, song
 * and comment list go through Java serialization, which is why Song, UserCreateBy and Comments
 * implement Serializable. The Parcel constructor and writeToParcel must list fields in the same
 * order with the same types.
 */
package com.example.datasource.source.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class ResponseKaraIdolItem extends ResponseModel implements Parcelable {
    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<ResponseKaraIdolItem> CREATOR = new Parcelable.Creator<ResponseKaraIdolItem>() {
        public ResponseKaraIdolItem createFromParcel(Parcel in) {
            return new ResponseKaraIdolItem(in);
        }

        public ResponseKaraIdolItem[] newArray(int size) {
            return new ResponseKaraIdolItem[size];
        }
    };
    @SerializedName("createdAt")
    public Date createdAt;
    @SerializedName("createdBy")
    public UserCreateBy createBy;
    @SerializedName("description")
    public String description;
    @SerializedName("duetPart")
    public int duetPart;
    @SerializedName("fileType")
    public String fileType;
    @SerializedName("fileUrl")
    public String fileUrl;
    @SerializedName("genre")
    public String genre;
    @SerializedName("id")
    public String id;
    @SerializedName("imgUrl")
    public String imgUrl;
    @SerializedName("isDuet")
    public boolean isDuet;
    /**
     * Typed as a String, unlike isDuet, so it is parcelled with writeString rather than as a byte.
     */
    @SerializedName("isVoiceOnly")
    public String isVoiceOnly;
    @SerializedName("jsonValue")
    public String jonvalue;
    @SerializedName("likeCount")
    public int likeCount;
    @SerializedName("points")
    public int points;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("song")
    public Song song;
    @SerializedName("tags")
    public String tags;
    @SerializedName("updatedAt")
    public Date updatedAt;
    @SerializedName("viewCount")
    public int viewCount;
    /**
     * Package-private, unlike the other fields, so only code in this package can reach the
     * comments directly.
     */
    @SerializedName("comments")
    ArrayList<Comments> listComment;

    /**
     * Gson builds instances through this constructor, so the creator, song and comment list exist
     * even when the JSON omits them.
     */
    public ResponseKaraIdolItem() {
        ArrayList<Comments> arrayList = new ArrayList<>();
        this.listComment = arrayList;
        this.createBy = new UserCreateBy();
        this.song = new Song();
    }

    /**
     * Bypasses the no-arg constructor, so anything written as null comes back null, including
     * createBy, song and listComment.
     */
    protected ResponseKaraIdolItem(Parcel in) {
        this.id = in.readString();
        this.description = in.readString();
        this.points = in.readInt();
        this.imgUrl = in.readString();
        this.fileUrl = in.readString();
        this.fileType = in.readString();
        this.tags = in.readString();
        this.shareUrl = in.readString();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        this.isDuet = in.readByte() != 0;
        this.duetPart = in.readInt();
        this.genre = in.readString();
        this.isVoiceOnly = in.readString();
        this.jonvalue = in.readString();
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
        this.createBy = (UserCreateBy) in.readSerializable();
        this.song = (Song) in.readSerializable();
        // Comes back as a deserialized copy, not as the list instance that was written.
        this.listComment = (ArrayList<Comments>) in.readSerializable();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     * Otherwise every later read shifts onto the wrong data.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.description);
        dest.writeInt(this.points);
        dest.writeString(this.imgUrl);
        dest.writeString(this.fileUrl);
        dest.writeString(this.fileType);
        dest.writeString(this.tags);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeByte(this.isDuet ? (byte) 1 : 0);
        dest.writeInt(this.duetPart);
        dest.writeString(this.genre);
        dest.writeString(this.isVoiceOnly);
        dest.writeString(this.jonvalue);
        dest.writeSerializable(this.createdAt);
        dest.writeSerializable(this.updatedAt);
        dest.writeSerializable(this.createBy);
        dest.writeSerializable(this.song);
        dest.writeSerializable(this.listComment);
    }
}
