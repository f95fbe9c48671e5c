/*
 * Empty generic base type that the fragment interaction listeners extend.
 */
package com.vb.karaandroid.newcode.ui;

public interface OnBaseInteractionListener<T> {
}
