/*
 * Gson model of one ranking row from getPepsiPointRank, with user identity, point totals and
 * follow lists. It is Parcelable for passing between components. The Parcel constructor reads
 * exactly what writeToParcel wrote, field by field in the same order.
 */
package com.example.datasource.source.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseRankItem extends ResponseModel implements Parcelable {
    public static final Parcelable.Creator<ResponseRankItem> CREATOR = new Parcelable.Creator<ResponseRankItem>() {
        public ResponseRankItem createFromParcel(Parcel in) {
            return new ResponseRankItem(in);
        }

        public ResponseRankItem[] newArray(int size) {
            return new ResponseRankItem[size];
        }
    };
    @SerializedName("avatarUrl")
    public String avatarUrl;
    /**
     * Both follow lists start empty, so a reply without them does not leave nulls after Gson
     * parsing.
     */
    @SerializedName("followers")
    public ArrayList<String> followers = new ArrayList<>();
    @SerializedName("following")
    public ArrayList<String> following = new ArrayList<>();
    @SerializedName("id")
    public String id;
    @SerializedName("pepsiPoints")
    public float pepsiPoints;
    @SerializedName("totalPoints")
    public float totalPoints;
    @SerializedName("username")
    public String username;

    public ResponseRankItem() {
    }

    protected ResponseRankItem(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.avatarUrl = in.readString();
        // Points are floats in both directions; switching one side to int or double would misread
        // every value after it.
        this.pepsiPoints = in.readFloat();
        this.totalPoints = in.readFloat();
        // following is parcelled before followers, the reverse of their declaration order, and
        // both methods must keep agreeing on that.
        this.following = in.createStringArrayList();
        this.followers = in.createStringArrayList();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.avatarUrl);
        dest.writeFloat(this.pepsiPoints);
        dest.writeFloat(this.totalPoints);
        dest.writeStringList(this.following);
        dest.writeStringList(this.followers);
    }
}
