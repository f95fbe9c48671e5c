package com.vb.karaandroid.object;

import java.util.Date;

/**
 * One comment on a record: its author, text and time; type and objectId name what it comments on.
 */
public class CommentObject extends BaseObject {
    /**
     * id is this comment's own id. objectId is the id of the object it comments on.
     */
    String id;
    String content;
    /**
     * Kind of the commented object, e.g. "record"; objectId is that object's id.
     */
    String type;
    String objectId;
    /**
     * The only time kept is updatedAt; there is no creation time.
     */
    Date updatedAt;
    User user;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The author of the comment. It stays null until set.
     */
    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
