/*
 * A scrollable view that exposes itself and accepts an OnScrollListener.
 */
package com.vb.karaandroid.newcode.csview.basecs;

import android.view.View;

public interface Observer {
    void setOnScrollListener(OnScrollListener listener);
    View getView();
}
