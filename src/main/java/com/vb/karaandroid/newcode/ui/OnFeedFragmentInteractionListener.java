/*
 * Listener for feed items, with separate video and audio callbacks.
 */
package com.vb.karaandroid.newcode.ui;

public interface OnFeedFragmentInteractionListener<T> extends OnBaseInteractionListener {
    void onFragmentInteractionVideo(T item);

    void onFragmentInteractionAudio(T item);
}
