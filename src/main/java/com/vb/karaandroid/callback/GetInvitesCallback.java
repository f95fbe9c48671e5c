/*
 * Callback1 that delivers a list of InviteObject on success or a String on failure.
 */
package com.vb.karaandroid.callback;

import com.vb.karaandroid.object.InviteObject;

import java.util.List;

public interface GetInvitesCallback extends Callback1<List<InviteObject>, String> {

}
