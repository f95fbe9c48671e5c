/*
 * Callback1 fixed to a String on success and a String on failure.
 */
package com.vb.karaandroid.callback;

public interface UploadFileCallback extends Callback1<String, String> {

}
