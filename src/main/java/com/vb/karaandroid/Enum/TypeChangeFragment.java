/*
 * Names two directions for a fragment change: left to right and right to left.
 */
package com.vb.karaandroid.Enum;

public enum TypeChangeFragment {

    LEFT_RIGHT, RIGHT_LEFT;
}
