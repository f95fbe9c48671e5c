/*
 * Callback1 that delivers a list of SongObject on success or a String on failure.
 */
package com.vb.karaandroid.callback;

import com.vb.karaandroid.object.SongObject;

import java.util.List;

public interface GetMyRecordCallback extends Callback1<List<SongObject>, String> {

}
