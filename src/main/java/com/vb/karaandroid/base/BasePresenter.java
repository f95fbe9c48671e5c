/*
 * Lifecycle contract for presenters, with separate create, start and stop steps.
 */
package com.vb.karaandroid.base;

public interface BasePresenter {
  void create();

  void start();

  void stop();
}
