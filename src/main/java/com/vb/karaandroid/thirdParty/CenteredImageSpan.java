package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span (an emoji icon) sized to the text's line height and centred on the line. The
 * drawable may be shared and come without bounds, so bounds are set on every measure and draw.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Drawable drawable) {
        super(drawable);
    }

    private Drawable sized(Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int h = fm.descent - fm.ascent;
        // Width keeps the drawable's aspect ratio: line height 40 and a 64x32 drawable give 80x40.
        // A drawable with no intrinsic height is drawn square.
        int w = d.getIntrinsicHeight() > 0 ? h * d.getIntrinsicWidth() / d.getIntrinsicHeight() : h;
        d.setBounds(0, 0, w, h);
        return d;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports the paint's own metrics, so the icon never makes the line taller or shorter than
        // the text.
        if (fm != null) paint.getFontMetricsInt(fm);
        return sized(paint).getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = sized(paint);
        canvas.save();
        // Centres the icon between the line's top and bottom, not on the baseline.
        canvas.translate(x, (top + bottom - d.getBounds().height()) / 2f);
        d.draw(canvas);
        canvas.restore();
    }
}
