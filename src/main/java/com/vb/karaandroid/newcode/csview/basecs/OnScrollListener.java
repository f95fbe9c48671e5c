/*
 * Receives a view's new and old scroll positions plus a direction flag.
 */
package com.vb.karaandroid.newcode.csview.basecs;

import android.view.View;

public interface OnScrollListener {
    void onScrollChanged(View view, int l, int t, int oldL, int oldT, boolean direction);
}
