/*
 * Passes a string message from a fragment to the main activity.
 */
package com.vb.karaandroid.myInterface;

public interface MainCallbacks {
    public void onMsgFromFragToMain(String strValue);
}
