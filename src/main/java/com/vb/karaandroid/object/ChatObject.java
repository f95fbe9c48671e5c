package com.vb.karaandroid.object;

import java.util.Date;

/**
 * One chat message with a user; a null content means no message yet.
 */
public class ChatObject extends BaseObject {
    /**
     * All fields are package-private and start null, with type starting at 0.
     */
    User user;
    String content;
    Date createAt;
    /**
     * Row type for the chat list: 0 is a friend's message (the default), 1 is one of our own.
     */
    int type;

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public Date getCreateAt() {
        return createAt;
    }

    /**
     * Stored unchecked. Only 0 (friend) and 1 (own) are defined.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
