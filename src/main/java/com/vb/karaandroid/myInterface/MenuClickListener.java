/*
 * Callback receiving the id of the tapped menu item.
 */
package com.vb.karaandroid.myInterface;

public interface MenuClickListener {
    void onMenuClick(int itemId);
}
