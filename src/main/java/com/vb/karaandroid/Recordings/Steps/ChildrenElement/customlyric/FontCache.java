/*
 * Keeps one Typeface per asset path for the process lifetime. The first request for a path loads
 * it from the app's assets, and later requests for the same path return that same instance.
 */
package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String namefont, Context context)
    {
        // A cache miss and a previously stored null both lead to loading from assets.
        Typeface tf = fontCache.get(namefont);
        String typefont = "";
        typefont = typefont + namefont;

        if(tf == null)
        {
            tf = Typeface.createFromAsset(context.getAssets(), typefont);
            fontCache.put(namefont, tf);
        }
        return tf;
    }
}
