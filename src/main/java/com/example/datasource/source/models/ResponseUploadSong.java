/*
 * Gson model of the reply to UploadSongFile. It uses the same errorCode and errorMessage keys as
 * BaseResponse, but has a single String result instead of a list. It is Parcelable, writing
 * result, code and message in that order.
 */
package com.example.datasource.source.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResponseUploadSong implements Parcelable {
    public static final Parcelable.Creator<ResponseUploadSong> CREATOR = new Parcelable.Creator<ResponseUploadSong>() {
        public ResponseUploadSong createFromParcel(Parcel in) {
            return new ResponseUploadSong(in);
        }

        public ResponseUploadSong[] newArray(int size) {
            return new ResponseUploadSong[size];
        }
    };
    @SerializedName("errorCode")
    public int errcode;
    @SerializedName("errorMessage")
    public String errMessage;
    @SerializedName("result")
    public String result;

    public ResponseUploadSong() {
    }

    /**
     * Public, unlike the other Parcel constructors here. It must read in the order writeToParcel
     * writes, result first.
     */
    public ResponseUploadSong(Parcel in) {
        this.result = in.readString();
        this.errcode = in.readInt();
        this.errMessage = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.result);
        parcel.writeInt(this.errcode);
        parcel.writeString(this.errMessage);
    }
}
