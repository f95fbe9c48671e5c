/*
 * Shows a lyric line as an overlay whose width is animated to reveal it. setText styles the child
 * text view and stores the width that expand passes, with x, to a ResizeAnimation. Call setText
 * before expand, and expand before pauseAnimation or resumeAnimation.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vb.karaandroid.R;

public class LyricOverView extends RelativeLayout {
    LayoutInflater mInflater;
    TextView txtLyricOverlay;
    /**
     * Set only by setText and stays 0 until then.
     */
    float screenWidth;
    ResizeAnimation animation;

    public LyricOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
    }

    public LyricOverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
    }

    public LyricOverView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    public void setText(String text, float x, float y, float textSize, int color, float width) {
        getContext().getResources();
        // The child with this id must already be in the layout; it is looked up again on each
        // call.
        this.txtLyricOverlay = (TextView) findViewById(R.id.txtLyricOverlay);
        txtLyricOverlay.setText(text);
        txtLyricOverlay.setX(x);
        // The size is applied as raw pixels rather than scaled units.
        txtLyricOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txtLyricOverlay.setTextColor(color);
        this.screenWidth = width;
    }

    public void expand(int x, long time) {
        this.getLayoutParams().width = 0;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // The width starts at one pixel so the overlay grows from almost nothing.
        params.width = 1;
        this.setLayoutParams(params);
        animation = new ResizeAnimation(this);
        // The animation ends 100 ms before the given time, so 3000 gives 2900 ms.
        animation.setDuration(time - 100L);
        animation.setParams(x, (int) screenWidth);
        startAnimation(animation);
    }

    public void resumeAnimation() {
        // This uses the animation that expand creates.
        animation.resumeAnimation();
    }

    public void pauseAnimation() {
        animation.pauseAnimation();
    }
}
