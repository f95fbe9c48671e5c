/*
 * Listener with one callback for an item chosen in songbooks.
 */
package com.vb.karaandroid.newcode.ui;

public interface OnSongBookFragmentInteractionListener<T> extends OnBaseInteractionListener{
    void onFragmentInteraction(T item);
}
