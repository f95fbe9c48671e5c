/*
 * Holds one notification: its id and text, two User references, a song, an invite, an event type
 * string and a timestamp. It is a serializable bean with plain setters and getters.
 */
package com.vb.karaandroid.object;

import java.util.Date;

public class NotificationObject extends BaseObject {
    String id;
    String content;
    User user;
    /**
     * Stored separately from user; the class itself gives neither reference a fixed role.
     */
    User target;
    SongObject songObject;
    Date updateAt;
    String eventType;
    InviteObject inviteObject;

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

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Named updateAt rather than getUpdateAt, so callers read the timestamp through updateAt().
     */
    public Date updateAt() {
        return updateAt;
    }

    public void setSongObject(SongObject songObject) {
        this.songObject = songObject;
    }

    public SongObject getSongObject() {
        return songObject;
    }

    public void setTarget(User target) {
        this.target = target;
    }

    public User getTarget() {
        return target;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setInviteObject(InviteObject inviteObject) {
        this.inviteObject = inviteObject;
    }

    public InviteObject getInviteObject() {
        return inviteObject;
    }

}
