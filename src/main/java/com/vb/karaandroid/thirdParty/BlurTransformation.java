package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.squareup.picasso.Transformation;
import com.vb.karaandroid.R;

/**
 * Picasso transformation that blurs a loaded image with the RenderScript blur intrinsic and falls
 * back to a placeholder image on failure.
 */
public class BlurTransformation implements Transformation {

    Context context;

    RenderScript rs;

    public BlurTransformation(Context context) {
        super();
        this.context = context;
        // One RenderScript context is created per instance and reused for every transform call.
        rs = RenderScript.create(context);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurredBitmap;
        try {
            // Create another bitmap that will hold the results of the filter.
            blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(rs, blurredBitmap,
                    Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
            Allocation output = Allocation.createTyped(rs, input.getType());
            int currentapiVersion = Build.VERSION.SDK_INT;
            // The blur intrinsic is only used above JELLY_BEAN; on older levels the source is
            // returned unchanged.
            if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN) {
                // Load up an instance of the specific script that we want to use.
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setInput(input);
                // Set the blur radius
                script.setRadius(10.0f);
                // Start the ScriptIntrinisicBlur
                script.forEach(output);
                // Copy the output to the blurred bitmap
                output.copyTo(blurredBitmap);
                // The source is recycled only after the blur has been copied into the separate
                // mutable copy, so the returned bitmap stays valid.
                source.recycle();
            } else {
                // The blur intrinsic is unavailable here, so the image is returned unblurred
                blurredBitmap = source;
            }
        } catch (Exception exp) {
            Log.e("Transform Image : ", exp.toString());
            // On any failure the placeholder is decoded and returned instead, and the source is
            // still recycled.
            blurredBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.imgthumbnail);
            source.recycle();
        }
        return blurredBitmap;
    }

    /**
     * Picasso uses this key for caching, so every instance with the same key shares cached results
     * whatever its settings.
     */
    @Override
    public String key() {
        return "blur";
    }

}
