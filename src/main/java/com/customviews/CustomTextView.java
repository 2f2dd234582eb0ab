/*
 * Paints a text view's glyphs with a three-stop gradient that slides across the text, and redraws
 * itself every 40 ms while shown. setColors turns the effect on and drops the gradient, and a size
 * change drops it too. onDraw rebuilds the gradient lazily at the current width, then shifts it
 * one step before drawing the text.
 */
package com.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView whose text shines with a gradient moving across it. */
public class CustomTextView extends TextView {

    private static final int FRAME_DELAY = 40;

    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private int fromColor;
    private int toColor;
    private boolean hasColors;
    private int gradientWidth;
    private float translate;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int from, int to) {
        fromColor = from;
        toColor = to;
        hasColors = true;
        setTextColor(from);
        gradient = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (hasColors && width > 0) {
            if (gradient == null) {
                gradientWidth = width;
                // The gradient runs from -width to 0 as from, to, from, so its bright middle
                // starts left of the view. The clamped ends fill everything else with fromColor.
                gradient = new LinearGradient(-width, 0, 0, 0,
                        new int[]{fromColor, toColor, fromColor}, null,
                        Shader.TileMode.CLAMP);
                translate = 0;
            }
            // Each frame shifts the gradient by a twentieth of the width and wraps once past two
            // widths. At 200 px that is 10 px a frame and 41 frames, about 1.6 s per sweep.
            translate += gradientWidth / 20f;
            if (translate > 2 * gradientWidth)
                translate = 0;
            matrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
        // isShown() is false once the view is detached or hidden
        if (hasColors && isShown())
            postInvalidateDelayed(FRAME_DELAY);
    }
}
