/*
 * Holds one song or recording: ids, name, composer, genre, media URLs, flags, counters, dates,
 * comments, author, points, duet data and a nested SongObject. Fields are set and read through
 * plain accessors, and setImgUrl is the only one that alters its input. Because originalSong is
 * itself a SongObject, serializing one also writes the song it refers to.
 */
package com.vb.karaandroid.object;

import java.util.Date;
import java.util.List;

public class SongObject extends BaseObject{
    String id;
    String name;
    String composer;
    String genre;
    String songUrl;
    String beatUrl;
    String lyricUrl;
    String description;
    String imgUrl;
    String fileUrl;
    String fileStyle;
    boolean isPublic;
    boolean isDuet;
    int duetPart;
    Date createdAt;
    Date updatedAt;
    int totalPlay;
    int totalLike;
    long time;
    /**
     * A single comment kept apart from listComment; neither setter touches the other.
     */
    CommentObject commentObject;
    User createdBy;
    boolean isLike;
    List<CommentObject> listComment;
    int songEffect;
    int scanLabel;
    /**
     * Public as well as having accessors, so code can read or change it directly without going
     * through getPoint or setPoint.
     */
    public int point;
    List<String> singWith;
    /**
     * Accessed through getOrgRecord and setOrgRecord rather than under its own name; orgRecordId
     * is a separate field that setOrgRecord does not update.
     */
    SongObject originalSong;
    String orgRecordId;
    String recordSingWithUrl;
    String duetUserAvatar;
    boolean isInvite;
    boolean isJustAudioRecord;
    boolean isIdol;
    String shareUrl;

    public boolean isIdol() {
        return isIdol;
    }

    public void setIdol(boolean idol) {
        isIdol = idol;
    }

    public boolean isJustAudioRecord() {
        return isJustAudioRecord;
    }

    public void setJustAudioRecord(boolean justAudioRecord) {
        isJustAudioRecord = justAudioRecord;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    public String getDuetUserAvatar() {
        return duetUserAvatar;
    }

    public void setDuetUserAvatar(String duetUserAvatar) {
        this.duetUserAvatar = duetUserAvatar;
    }

    public String getRecordSingWithUrl() {
        return recordSingWithUrl;
    }

    public void setRecordSingWithUrl(String recordSingWithUrl) {
        this.recordSingWithUrl = recordSingWithUrl;
    }

    public String getOrgRecordId() {
        return orgRecordId;
    }

    public void setOrgRecordId(String orgRecordId) {
        this.orgRecordId = orgRecordId;
    }

    /**
     * Returns originalSong, which stays null until setOrgRecord is called.
     */
    public SongObject getOrgRecord() {
        return originalSong;
    }

    public void setOrgRecord(SongObject orgRecord) {
        this.originalSong = orgRecord;
    }

    public List<String> getSingWith() {
        return singWith;
    }

    public void setSingWith(List<String> singWith) {
        this.singWith = singWith;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getScanLabel() {
        return scanLabel;
    }

    public void setScanLabel(int scanLabel) {
        this.scanLabel = scanLabel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public String getComposer() {
        return composer;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getGenre() {
        return genre;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setBeatUrl(String beatUrl) {
        this.beatUrl = beatUrl;
    }

    public String getBeatUrl() {
        return beatUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Passing null throws NullPointerException at the lastIndexOf call, before any field changes.
     */
    public void setImgUrl(String imgUrl) {
        // When the host occurs past the start, drop the leading host-length prefix
        int index = imgUrl.lastIndexOf("http://songapp.example");
        // Only a match after position 0 takes this branch; a match at the very start gives 0 and a
        // missing host gives -1, and both keep the value as passed.
        if(index > 0){
            // Drops the first 22 characters, the host string's length, regardless of their
            // content; for the host written twice followed by /a.jpg, the second copy starts at
            // index 22, leaving the host once followed by /a.jpg.
            this.imgUrl = imgUrl.substring("http://songapp.example".length(), imgUrl.length());
        }
        else {
            this.imgUrl = imgUrl;
        }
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

    public void setFileStyle(String fileStyle) {
        this.fileStyle = fileStyle;
    }

    public String getFileStyle() {
        return fileStyle;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setDuet(boolean duet) {
        isDuet = duet;
    }

    public int getDuetPart() {
        return duetPart;
    }

    /**
     * The value is stored as given, with no range check against a number of duet parts.
     */
    public void setDuetPart(int duetIdx) {
        this.duetPart = duetIdx;
    }

    public boolean isDuet() {
        return isDuet;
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

    public void setTotalPlay(int totalPlay) {
        this.totalPlay = totalPlay;
    }

    public int getTotalPlay() {
        return totalPlay;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setCommentObject(CommentObject commentObject) {
        this.commentObject = commentObject;
    }

    public CommentObject getCommentObject() {
        return commentObject;
    }

    /**
     * Stores the User reference itself, so later changes to that User object show through
     * getCreatedBy.
     */
    public void setCreatedBy(User user) {
        this.createdBy = user;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Stores the caller's list as is, with null allowed, unlike User's list setters.
     */
    public void setListComment(List<CommentObject> listComment) {
        this.listComment = listComment;
    }

    public List<CommentObject> getListComment() {
        return listComment;
    }

    public int getSongEffect() {
        return songEffect;
    }

    public void setSongEffect(int songEffect) {
        this.songEffect = songEffect;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
