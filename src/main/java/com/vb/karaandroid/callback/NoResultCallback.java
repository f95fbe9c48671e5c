/*
 * Callback2 whose failure carries a String while success passes no value.
 */
package com.vb.karaandroid.callback;

public interface NoResultCallback extends Callback2<String> {

}
