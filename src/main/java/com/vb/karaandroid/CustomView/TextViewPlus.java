/*
 * Loads asset fonts through a static cache shared with ButtonPlus. fontOf resolves the XML
 * attribute to an asset path, font returns the cached Typeface or creates it, and setCustomFont
 * applies it.
 */
package com.vb.karaandroid.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vb.karaandroid.R;

import java.util.HashMap;

/**
 * TextView drawn with a font from assets: the customFont attribute, or the app's semi-bold font.
 */
public class TextViewPlus extends TextView {
    static final String DEFAULT_FONT = "Sofia Pro Semi Bold.otf";
    /**
     * Keyed by asset path. It is static, so one Typeface per font serves every view, and access
     * goes through the synchronized font method.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public TextViewPlus(Context context) {
        super(context);
        setCustomFont(context, DEFAULT_FONT);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, fontOf(context, attrs));
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, fontOf(context, attrs));
    }

    static String fontOf(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String font = a.getString(R.styleable.TextViewPlus_customFont);
        // The TypedArray is recycled before returning, as it is a pooled object.
        a.recycle();
        // A view without the customFont attribute gets DEFAULT_FONT.
        return font == null ? DEFAULT_FONT : font;
    }

    static synchronized Typeface font(Context ctx, String asset) {
        Typeface tf = fonts.get(asset);
        if (tf == null) {
            // If the asset is missing, this throws before the put, so failures are never cached
            // and a later call tries again.
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
            fonts.put(asset, tf);
        }
        return tf;
    }

    /** Returns false when the asset cannot be loaded; the view keeps its current font. */
    public boolean setCustomFont(Context ctx, String asset) {
        try {
            setTypeface(font(ctx, asset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
