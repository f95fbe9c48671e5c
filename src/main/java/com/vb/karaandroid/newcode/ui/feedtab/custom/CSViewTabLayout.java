package com.vb.karaandroid.newcode.ui.feedtab.custom;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Tab strip of the feed tab, switched between its video and audio pagers.
 */
public class CSViewTabLayout extends TabLayout {

    public CSViewTabLayout(Context context) {
        super(context);
    }

    /**
     * XML inflation calls this constructor. No behaviour is added over TabLayout.
     */
    public CSViewTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
