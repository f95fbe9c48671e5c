/*
 * Listener with one callback for an item chosen in rankings.
 */
package com.vb.karaandroid.newcode.ui;

public interface OnRankFragmentInteractionListener<T> extends OnBaseInteractionListener {
    void onFragmentInteraction(T item);
}
