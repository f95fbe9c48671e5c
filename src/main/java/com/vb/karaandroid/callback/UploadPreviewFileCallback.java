/*
 * Callback1 with a String on success and a String on failure, shaped like UploadFileCallback.
 */
package com.vb.karaandroid.callback;

public interface UploadPreviewFileCallback extends Callback1<String, String> {

}
