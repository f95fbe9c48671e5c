/*
 * Callbacks for the back, sing and save actions of an action bar.
 */
package com.vb.karaandroid.myInterface;

public interface ActionBarClickListener {
    void onBackClickListener();
    void onSingClickListener();
    void onSaveClickListener();
}
