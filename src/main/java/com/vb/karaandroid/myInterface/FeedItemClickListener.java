/*
 * Callbacks for a tap on a feed item or its video, passing the item.
 */
package com.vb.karaandroid.myInterface;

import com.vb.karaandroid.object.FriendFeedObject;

public interface FeedItemClickListener {
    void onItemClick(FriendFeedObject object);
    void onVideoClick(FriendFeedObject object);
}
