/*
 * Given a layout, returns the view to treat as its scroll target.
 */
package com.vb.karaandroid.newcode.csview.basecs;

import android.view.View;

public interface ScrollTargetCallback {
    View callback(View layout);
}
