/*
 * Callback1 fixed to a String result on success and a String on failure.
 */
package com.vb.karaandroid.callback;

public interface CreateRecordCallback extends Callback1<String, String> {

}
