/*
 * Names the icons a screen can ask for in its action bar, such as BACK.
 */
package com.vb.karaandroid.Enum;

public enum ActionBar {
    SKIP,
    CONTINUE,
    BACK,
    SETTING,
    SEARCH,
    ADD_FRIEND,
    NOTIFICATION,
    DOWN,
    SING,
    SAVE,

    NEWSFEEDSWITCH

}
