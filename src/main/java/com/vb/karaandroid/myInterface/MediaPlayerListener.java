/*
 * Playback callbacks: start, changes among the four StatusMedia values, and completion.
 */
package com.vb.karaandroid.myInterface;

public interface MediaPlayerListener {
    enum StatusMedia {
        Pause,
        Play,
        Stop,
        Release
    }

    void onStart();
    void onChange(StatusMedia status);
    void onCompleteMedia();

}
