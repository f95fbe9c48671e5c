/*
 * Callback1 that delivers a list of String on success or a String on failure.
 */
package com.vb.karaandroid.callback;

import java.util.List;

public interface GetGenresCallback extends Callback1<List<String>, String> {

}
