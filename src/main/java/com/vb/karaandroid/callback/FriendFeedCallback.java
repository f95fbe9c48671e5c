/*
 * Callback1 that delivers a list of FriendFeedObject on success or a String on failure.
 */
package com.vb.karaandroid.callback;

import com.vb.karaandroid.object.FriendFeedObject;

import java.util.List;

public interface FriendFeedCallback extends Callback1<List<FriendFeedObject>, String> {

}
