/*
 * Contract for a strategy that paints the progress arc and starts or stops its own animation.
 */
package fr.castorflex.android.circularprogressbar;

import android.graphics.Canvas;
import android.graphics.Paint;

// Drawing delegate of CircularProgressDrawable.
interface PBDelegate {
    void draw(Canvas canvas, Paint paint);

    void start();

    void stop();
}
