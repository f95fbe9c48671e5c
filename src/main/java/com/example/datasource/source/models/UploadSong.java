/*
 * Metadata sent alongside the file by DataRepository.UploadSongFile: duration, mic and singWith,
 * all strings. It is Parcelable, writing and reading the three fields in declaration order.
 */
package com.example.datasource.source.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadSong implements Parcelable {
    public static final Parcelable.Creator<UploadSong> CREATOR = new Parcelable.Creator<UploadSong>() {
        public UploadSong createFromParcel(Parcel in) {
            return new UploadSong(in);
        }

        public UploadSong[] newArray(int size) {
            return new UploadSong[size];
        }
    };
    public String duration;
    public String mic;
    public String singWith;

    /**
     * Starts every field as an empty string, so an untouched instance holds no nulls.
     */
    public UploadSong() {
        this.duration = "";
        this.mic = "";
        this.singWith = "";
    }

    /**
     * Stores the given values as they are, null included.
     */
    public UploadSong(String duration, String mic, String singWith) {
        this.duration = duration;
        this.mic = mic;
        this.singWith = singWith;
    }

    /**
     * Reads in the order writeToParcel writes: duration, mic, then singWith.
     */
    protected UploadSong(Parcel in) {
        this.duration = in.readString();
        this.mic = in.readString();
        this.singWith = in.readString();
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMic(String mic) {
        this.mic = mic;
    }

    public void setSingWith(String singWith) {
        this.singWith = singWith;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.duration);
        parcel.writeString(this.mic);
        parcel.writeString(this.singWith);
    }
}
