// Stand-in for FFmpegAndroid: LoadBinaryResponseHandler (no-op callbacks to override).
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
