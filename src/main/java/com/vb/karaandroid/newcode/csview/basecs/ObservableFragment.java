/*
 * Fragment contract for SmoothAppBarLayout: expose its scrolling view and react to app bar offset
 * changes.
 */
package com.vb.karaandroid.newcode.csview.basecs;

import android.view.View;

import com.vb.karaandroid.newcode.csview.SmoothAppBarLayout;

public interface ObservableFragment {
    View getScrollTarget();
    boolean onOffsetChanged(SmoothAppBarLayout appbar, View topView, int verticalOffset);
}
