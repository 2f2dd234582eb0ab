package fr.castorflex.android.circularprogressbar;

import android.graphics.Canvas;
import android.graphics.Paint;

// Drawing delegate of a_2.
interface f {
    void a(Canvas canvas, Paint paint); // draws

    void a(); // starts

    void b(); // stops
}
