/*
 * Callback asking the implementer to switch to the tab at pos.
 */
package com.vb.karaandroid.myInterface;

public interface FeedSwitchListener {
    void SwitchTab(int pos);
}
