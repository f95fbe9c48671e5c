/*
 * Callback1 fixed to a User on success and a String message on failure.
 */
package com.vb.karaandroid.callback;

import com.vb.karaandroid.object.User;

public interface CreateCallback extends Callback1<User, String> {

}
