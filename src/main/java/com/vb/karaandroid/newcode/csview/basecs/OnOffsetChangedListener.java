/*
 * Receives a SmoothAppBarLayout's new vertical offset and whether the view can expand.
 */
package com.vb.karaandroid.newcode.csview.basecs;

import com.vb.karaandroid.newcode.csview.SmoothAppBarLayout;

public interface OnOffsetChangedListener {
    void onOffsetChanged(SmoothAppBarLayout appBarLayout, int verticalOffset, boolean canExpandView);
}
