/*
 * Callback1 with the same shape: a SongObject list on success, a String on failure.
 */
package com.vb.karaandroid.callback;

import com.vb.karaandroid.object.SongObject;

import java.util.List;

public interface GetSongByGeneresCallback extends Callback1<List<SongObject>, String> {

}
