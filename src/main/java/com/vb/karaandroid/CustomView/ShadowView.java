/*
 * Declares an empty class with no fields or methods.
 */
package com.vb.karaandroid.CustomView;

public class ShadowView {
}
