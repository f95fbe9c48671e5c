/*
 * One no-argument onUpdate hook that a pager fragment's owner can call.
 */
package com.vb.karaandroid.callback;

public interface UpdatePagerFragment {
    void onUpdate();
}
