/*
 * Applies its stored typeface to the paint both when text is measured and when it is drawn, so
 * widths match the glyphs. The family name only reaches the superclass, whose typeface handling
 * both overrides replace.
 */
package com.customviews;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** Span that draws and measures its text in a given typeface. */
public class FontSpan extends TypefaceSpan {

    private final Typeface typeface;

    public FontSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
