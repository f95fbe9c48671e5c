/*
 * Applies the same asset fonts as TextViewPlus to a Button and shares its static Typeface cache,
 * so each font file is loaded once for both widget types.
 */
package com.vb.karaandroid.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with a font from assets, read like TextViewPlus (customFont attribute or the default).
 */
public class ButtonPlus extends Button {

    public ButtonPlus(Context context) {
        super(context);
        setCustomFont(context, TextViewPlus.DEFAULT_FONT);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, TextViewPlus.fontOf(context, attrs));
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, TextViewPlus.fontOf(context, attrs));
    }

    /**
     * Returns false when the asset cannot be loaded, leaving the button's current typeface in
     * place.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        try {
            setTypeface(TextViewPlus.font(ctx, asset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
