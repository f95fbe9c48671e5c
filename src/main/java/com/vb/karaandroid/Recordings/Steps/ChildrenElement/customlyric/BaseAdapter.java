/*
 * Generic RecyclerView adapter base that holds the backing list, a click listener for subclasses
 * to call, and a Context for subclasses to use. Every mutator ignores a null argument. Each
 * mutator either replaces the whole list or replaces its first element, then calls
 * notifyDataSetChanged, so the view rebinds all rows rather than animating a single change.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starts as an empty list. updateItems can swap it for the caller's own list object.
     */
    protected List<T> mItems = new ArrayList<>();
    protected OnItemRecyclerClickListener<T> mListenerClick;
    protected Context mContext;
    public void setItemRecyclerClickListener(OnItemRecyclerClickListener<T> listener) {
        mListenerClick = listener;
    }

    public void setContext( Context context){
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits the caller makes to
     * it appear here once the adapter is notified.
     */
    public void updateItems(List<T> items) {
        if (items != null) {
            mItems = items;
            notifyDataSetChanged();
        }
    }
    public void addItems(List<T> items) {
        if (items != null) {
            // Empties the list first, so this swaps in the given items rather than appending.
            mItems.clear();
            mItems.addAll(0, items);
            notifyDataSetChanged();
        }
    }
    public void addItem(T item) {
        if (item != null) {
            // Takes the place of the first item; on an empty list it is simply added.
            if (!mItems.isEmpty()) mItems.remove(0);
            mItems.add(0, item);
            notifyDataSetChanged();
        }
    }
    /**
     * index is only checked against the item count and does not pick what is removed. The first
     * element equal to item is dropped, then addItem puts item at position 0 in place of whatever
     * is first there.
     */
    public void replace(int index, T item) {
        if(item != null){
            if (mItems.size() > 0 && index < getItemCount()) mItems.remove(item);
            addItem(item);
        }
    }

    /**
     * A position at or past the end gives null instead of an exception.
     */
    public T getItemByPosition(int position) {
        if (position < getItemCount())
            return mItems.get(position);
        return null;
    }

    /**
     * Counts a null list as empty.
     */
    public int getSizeList() {
        return mItems == null ? 0 : mItems.size();
    }
}
