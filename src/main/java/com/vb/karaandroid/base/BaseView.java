/*
 * Contract for views that can show and hide a busy indicator.
 */
package com.vb.karaandroid.base;

public interface BaseView {
  void showIndicator();

  void hideIndicator();
}
