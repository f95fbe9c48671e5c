/*
 * Callbacks for the exit and reset choices of a headset alert.
 */
package com.vb.karaandroid.myInterface;

public interface HeadsetAlertListener {
    void onExitClick();
    void onResetClick();
}
