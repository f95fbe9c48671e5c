/*
 * Holds one feed entry: author, song, URLs, counters, comments, flags and dates, in a serializable
 * bean that callers fill and read through plain setters and getters. Only setImgUrl changes its
 * input; every other setter just assigns. Custom serialization writes the default fields first and
 * then the singWith array as JSON text. readObject reads them back in that same order to rebuild
 * the array.
 */
package com.vb.karaandroid.object;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendFeedObject extends BaseObject {
    String id;
    /**
     * Read by both getCreateBy and getCreatedBy; setCreateBy is the only setter for it.
     */
    User createBy;
    String shareUrl;
    String fileUrl;
    SongObject songObject;
    String description;
    String dataUrl;
    String imgUrl;
    int viewCount;
    int likeCount;
    int commentCount;
    List<CommentObject> listComment;
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it as a JSON
     * string instead.
     */
    transient JSONArray singWith;
    Date createdAt;
    Date updatedAt;
    boolean isLike;
    boolean isPublic;
    String fileType;
    boolean isDuet;
    SongObject orgSong;
    int duetPart;

    public int getDuetPart() {
        return duetPart;
    }

    public void setDuetPart(int duetPart) {
        this.duetPart = duetPart;
    }

    public User getCreateBy() {
        return createBy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * A null argument throws NullPointerException at the lastIndexOf call.
     */
    public void setImgUrl(String imgUrl) {
        // When the host occurs past the start, drop the leading host-length prefix
        int index = imgUrl.lastIndexOf("http://songapp.example");
        // lastIndexOf finds the last occurrence, so index is 0 when the host string only begins
        // imgUrl and -1 when it is absent; both cases keep the value unchanged.
        if(index > 0){
            // Removes as many leading characters as the host string has, 22, whatever they are;
            // for the host written twice followed by /a.jpg, index is 22 and the stored value is
            // the host once followed by /a.jpg.
            this.imgUrl = imgUrl.substring("http://songapp.example".length(), imgUrl.length());
        }
        else {
            this.imgUrl = imgUrl;
        }
    }

    public String getImgUrl() {
        return imgUrl;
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

    public void setListComment(List<CommentObject> listComment) {
        this.listComment = listComment;
    }

    public List<CommentObject> getListComment() {
        return listComment;
    }

    public void setSingWith(JSONArray singWith) {
        this.singWith = singWith;
    }

    public JSONArray getSingWith() {
        return singWith;
    }


    public void setCreateBy(User createBy) {
        this.createBy = createBy;
    }

    /**
     * Same value as getCreateBy; both getters read the one createBy field.
     */
    public User getCreatedBy() {
        return createBy;
    }

    public void setSongObject(SongObject songObject) {
        this.songObject = songObject;
    }

    public SongObject getSongObject() {
        return songObject;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setDuet(boolean duet) {
        isDuet = duet;
    }

    public boolean isDuet() {
        return isDuet;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public SongObject getOrgSong() {
        return orgSong;
    }

    public void setOrgSong(SongObject orgSong) {
        this.orgSong = orgSong;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes the array's JSON text, or null, after the default fields; readObject depends on
        // this exact order.
        out.writeObject(singWith != null ? singWith.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Must run before the extra string is read, mirroring the order in writeObject.
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            // A null string restores a null array, so an unset singWith survives a round trip as
            // null.
            singWith = json != null ? new JSONArray(json) : null;
        } catch (JSONException e) {
            // Malformed JSON is rethrown as InvalidObjectException, an IOException, so it reaches
            // the caller as a stream error.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
