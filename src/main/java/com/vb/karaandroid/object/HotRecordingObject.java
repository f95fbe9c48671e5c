/*
 * Plain data holder for one recording in the tag lists, with a getter and setter pair for each
 * field. It has no logic except the null check in setListComment.
 */
package com.vb.karaandroid.object;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A recording listed under a tag (hot, recommended, sing with an idol): its recorder, song,
 * counters and comments.
 */
public class HotRecordingObject extends BaseObject {
    String id;
    /**
     * The image, media file and share addresses are kept as plain strings, and nothing here checks
     * their form.
     */
    String imgUrl;
    String fileUrl;
    /**
     * "audio" or "video".
     */
    String fileType;
    String shareUrl;
    String description;
    /**
     * The counts and the liked flag are set separately, so setLiked leaves likeCount unchanged.
     */
    int viewCount;
    int likeCount;
    boolean isLiked;
    Date updatedAt;
    User user;
    /**
     * Creator of the original record for sing-with-idol recordings; an empty User otherwise.
     */
    User user2;
    SongObject songObject;
    /**
     * Starts as an empty list, so a recording built without comments still has a list that callers
     * can iterate or add to.
     */
    List<CommentObject> listComment = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * The field is named isLiked, while the accessors follow the boolean bean pattern setLiked and
     * isLiked.
     */
    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser2(User user2) {
        this.user2 = user2;
    }

    public User getUser2() {
        return user2;
    }

    public void setSongObject(SongObject songObject) {
        this.songObject = songObject;
    }

    public SongObject getSongObject() {
        return songObject;
    }

    /**
     * A null argument is ignored, so getListComment never returns null.
     */
    public void setListComment(List<CommentObject> listComment) {
        if (listComment != null) {
            // The list is stored by reference, not copied, so later changes to the caller's list
            // are visible here.
            this.listComment = listComment;
        }
    }

    public List<CommentObject> getListComment() {
        return listComment;
    }
}
