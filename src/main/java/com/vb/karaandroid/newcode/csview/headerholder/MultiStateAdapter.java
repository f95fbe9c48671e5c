/*
 * Declares adapter methods that read and set visibility values by position, optionally picking
 * header or footer through Constants.Type, and that register listeners which receive the header
 * and footer visibility together.
 */
package com.vb.karaandroid.newcode.csview.headerholder;

public interface MultiStateAdapter {
    int getVisibility(@Visibility int position);
    int getVisibility(@Visibility int position, Constants.Type type);

    void addOnVisibilityChanged(OnVisibilityChangedListener listener);
    void setVisibility(@Visibility int position, @Visibility int value);
    void setVisibility(@Visibility int position, @Visibility int value, Constants.Type type);

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(MultiStateAdapter adapter, @Visibility int headerVisibility, @Visibility int footerVisibility);
    }
}
