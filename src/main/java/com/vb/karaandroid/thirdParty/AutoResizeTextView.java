/*
 * Refits the text after every layout and every text change. It measures the text at the largest
 * size and steps the size down one pixel at a time until the text fits the width or the minimum
 * size is reached.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, down to a minimum, until the text fits its width.
 */
public class AutoResizeTextView extends TextView {
    private float minTextSize, maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size from XML or the style at construction becomes the upper bound; later calls to
        // setTextSize never raise it.
        maxTextSize = getTextSize();
        // 8 sp converted to pixels for this display, for example 16 px at a scale of 2.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // The width is 0 before the first layout, so nothing is measured until the view has a
        // size.
        if (available <= 0 || maxTextSize == 0) return;
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        // Only the width of a single line is measured: from 40 px, a text measuring 500 px in a
        // 400 px space shrinks until it fits, or stops at the minimum if it never fits.
        while (size > minTextSize && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // Only set when the size differs, because setTextSize requests a new layout, which calls
        // fitText again; an equal size ends that cycle.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
