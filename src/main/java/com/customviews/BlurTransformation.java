/*
 * Blurs a picture for Glide by shrinking it to an eighth of each side, then running three box-blur
 * passes over its pixel array. The small blurred bitmap is returned as it is; outWidth and
 * outHeight are never read. Each pass blurs rows from pixels into temp and then columns from temp
 * back into pixels. After every pass, the result therefore sits in pixels again, ready for
 * setPixels.
 */
package com.customviews;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide transformation that blurs the picture with a box blur in plain Java. */
public class BlurTransformation extends BitmapTransformation {

    private static final int SAMPLING = 8;
    private static final int RADIUS = 4;
    private static final int PASSES = 3;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1: 1000×600 becomes 125×75, and a 5×5 input becomes
        // 1×1.
        int w = Math.max(1, toTransform.getWidth() / SAMPLING);
        int h = Math.max(1, toTransform.getHeight() / SAMPLING);
        // Always a new bitmap, so the input stays untouched.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        // When the size is unchanged, as for a 1×1 input, the scaled call can return the input
        // itself, so a mutable ARGB_8888 copy is used instead. Otherwise the scaled bitmap is
        // swapped for such a copy when setPixels could not write to it or its format differs.
        if (small == toTransform)
            small = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        else if (!small.isMutable() || small.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap copy = small.copy(Bitmap.Config.ARGB_8888, true);
            small.recycle();
            small = copy;
        }
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            blurLine(pixels, temp, w, h, 1, w);  // rows
            blurLine(temp, pixels, h, w, w, 1);  // columns
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * Box-blurs lines of {@code length} pixels, {@code step} apart inside a line and
     * {@code lineStep} apart between lines, from src into dst.
     */
    private static void blurLine(int[] src, int[] dst, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            // For rows, step is 1 and lineStep is w, so base is the start of a row. For columns,
            // step is w and lineStep is 1, so base is the column index.
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so n varies: with radius 4, pixel 0 averages
                // pixels 0..4 (n = 5), while inner pixels average 9.
                int from = Math.max(0, i - RADIUS);
                int to = Math.min(length - 1, i + RADIUS);
                for (int j = from; j <= to; j++) {
                    int c = src[base + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged on its own. Alpha is taken with an unsigned shift, so
                // an opaque 0xFF does not sign-extend into a negative sum.
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        return "com.customviews.BlurTransformation";
    }
}
