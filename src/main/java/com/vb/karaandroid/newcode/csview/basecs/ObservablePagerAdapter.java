/*
 * Pager adapter contract giving the ObservableFragment at a given position.
 */
package com.vb.karaandroid.newcode.csview.basecs;

public interface ObservablePagerAdapter {
    ObservableFragment getObservableFragment(int position);
}
