/*
 * Callback for a tapped row, giving its position and item.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

public interface OnItemRecyclerClickListener<T> {
    void onClickItemRecyc(int position, T item);
}
