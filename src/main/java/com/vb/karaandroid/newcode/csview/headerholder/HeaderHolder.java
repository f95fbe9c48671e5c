package com.vb.karaandroid.newcode.csview.headerholder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Holder for a header or footer row inflated from a layout.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    public HeaderHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false. RecyclerView attaches the row itself, and parent only supplies
        // the layout params.
        super(inflater.inflate(layoutId, parent, false));
    }
}
