package com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap by shrinking it by scale and box-blurring the small copy; the view that shows
 * it stretches it back, which smooths it further.
 */
public class BlurBuilder {
    private static final int RADIUS = 3;

    public static Bitmap blur(Context context, Bitmap image, float scale) {
        // Each side is at least 1px, so a tiny scale never makes an empty bitmap. For example,
        // 1080 wide at 0.1 gives 108.
        int w = Math.max(1, Math.round(image.getWidth() * scale));
        int h = Math.max(1, Math.round(image.getHeight() * scale));
        // The copy is mutable ARGB_8888, as setPixels requires, and the channel maths assumes
        // 8-bit ARGB. The input bitmap is never written.
        Bitmap out = Bitmap.createScaledBitmap(image, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        // The first pass runs along rows (step 1, stride w) and the second along columns (step w,
        // stride 1). Together they give a 2D box blur.
        boxBlur(px, w, h, 1, w);
        boxBlur(px, h, w, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with RADIUS neighbours along one axis (step) for every line (stride). */
    private static void boxBlur(int[] px, int len, int lines, int step, int stride) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            // The line is copied first so the averages read the pass's input, not pixels already
            // blurred.
            for (int i = 0; i < len; i++) line[i] = px[base + i * step];
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it. With
                // RADIUS 3, i=0 averages 4 pixels, and an inner pixel averages 7.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
                    int c = line[k];
                    // Alpha uses >>> so a set top bit does not make it negative.
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                px[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
