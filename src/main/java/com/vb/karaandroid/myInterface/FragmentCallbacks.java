/*
 * Passes a string message from the main activity to a fragment.
 */
package com.vb.karaandroid.myInterface;

public interface FragmentCallbacks {
    public void onMsgFromMainToFragment(String strValue);
}
