/*
 * Callback1 that delivers a list of User on success or a String on failure.
 */
package com.vb.karaandroid.callback;

import com.vb.karaandroid.object.User;

import java.util.List;

public interface GetFollowCallback extends Callback1<List<User>, String> {

}
