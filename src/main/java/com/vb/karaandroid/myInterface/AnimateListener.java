/*
 * Callbacks fired when an animation starts and when it ends.
 */
package com.vb.karaandroid.myInterface;

public interface AnimateListener {
    void onAnimateStart();
    void onAnimateEnd();
}
