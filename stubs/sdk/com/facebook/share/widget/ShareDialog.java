// Stand-in for the Facebook Android SDK: ShareDialog; show() records the content in lastShared and shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static ShareLinkContent lastShared;

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content, Mode mode) {
        lastShared = content;
    }

    public enum Mode { AUTOMATIC }
}
