/*
 * Holds the record, song and user details of an invite as plain fields behind getters and setters,
 * serializable through BaseObject. No accessor checks, converts or copies anything. Each getter
 * returns exactly what the matching setter last stored, or the Java default when nothing was set.
 */
package com.vb.karaandroid.object;

import java.util.List;

public class InviteObject extends BaseObject {
    String recordId;
    String recordImg;
    String songName;
    String userName;
    /**
     * Stored as given; this class enforces no range for it.
     */
    int duetPart;
    String lyricUrl;

    String recordDescription;

    int viewCount;
    int likeCount;
    /**
     * Kept as a String rather than a Date, so no date parsing or formatting happens in this class.
     */
    String updatedDate;
    String userAvatar;
    String recordUrl;
    /**
     * Exposed as isVoiceOnly and setVoiceOnly, following the boolean accessor naming.
     */
    boolean isVoiceOnly;
    /**
     * A list of strings here, while FriendFeedObject keeps its singWith as a JSONArray; null until
     * set.
     */
    List<String> singWith;
    String composer;

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getRecordDescription() {
        return recordDescription;
    }

    public void setRecordDescription(String recordDescription) {
        this.recordDescription = recordDescription;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordImg() {
        return recordImg;
    }

    public void setRecordImg(String recordImg) {
        this.recordImg = recordImg;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public int getDuetPart() {
        return duetPart;
    }

    public void setDuetPart(int duetPart) {
        this.duetPart = duetPart;
    }

    public boolean isVoiceOnly() {
        return isVoiceOnly;
    }

    public void setVoiceOnly(boolean voiceOnly) {
        isVoiceOnly = voiceOnly;
    }

    public List<String> getSingWith() {
        return singWith;
    }

    public void setSingWith(List<String> singWith) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getSingWith.
        this.singWith = singWith;
    }

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }
}
