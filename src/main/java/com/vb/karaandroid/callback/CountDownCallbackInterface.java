/*
 * One no-argument finish hook for code that waits on a countdown to end.
 */
package com.vb.karaandroid.callback;

public interface CountDownCallbackInterface {
    void finish();

}
