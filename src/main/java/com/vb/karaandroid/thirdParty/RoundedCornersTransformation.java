/*
 * Produces a rounded, centre-cropped copy of a Glide bitmap at the requested size. transform sizes
 * the output, takes or creates the target bitmap, maps the source onto it through a scaling shader
 * and paints a single rounded rectangle. getId gives Glide a key that differs for each radius and
 * margin, so cached results are not shared between settings.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation: centre-crops the image to the target size, then draws it with rounded
 * corners (radius px), inset by margin px. The output bitmap comes from Glide's pool.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;
    private final int radius;
    private final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // A non-positive requested size falls back to the source's own dimension.
        int width = outWidth > 0 ? outWidth : source.getWidth();
        int height = outHeight > 0 ? outHeight : source.getHeight();
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        // The pool returns null when it holds no matching bitmap, so a new one is created.
        if (bitmap == null) bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The larger ratio makes the image cover the target in both directions; a 200x100 source
        // into 100x100 gives max(0.5, 1.0) = 1.0, so 100 px of width is cropped.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image; in the example above the x offset is (100 - 200) / 2 = -50,
        // trimming 50 px from each side.
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        // CLAMP repeats edge pixels wherever the shader is sampled outside the source.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only the inset rounded rectangle is painted; nothing is drawn in the margin band or
        // outside the corners.
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // Wrapping the bitmap with the pool lets Glide return it to the same pool when the
        // resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ")";
    }
}
