/*
 * Single callback, with no arguments, for a message event.
 */
package com.vb.karaandroid.myInterface;

public interface ChatListener {
    void onMessage();
}
