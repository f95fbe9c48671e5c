package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.widget.VideoView;

/**
 * VideoView that fills the size it is given, ignoring the video's aspect ratio.
 */
public class StretchVideoView extends VideoView {

    public StretchVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes exactly the width and height offered, whatever the video's size. An UNSPECIFIED
        // dimension comes out as 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
