package fr.castorflex.android.circularprogressbar;

import hd.keypad.lockscreen.R;

// Resource ids read by a_2.a_3.
final class h {
    static final class b_2 {
        static final int cpb_default_color = R.color.cpb_default_color;
    }

    static final class c {
        static final int cpb_default_stroke_width = R.dimen.cpb_default_stroke_width;
    }

    static final class d {
        static final int cpb_default_min_sweep_angle = R.integer.cpb_default_min_sweep_angle;
        static final int cpb_default_max_sweep_angle = R.integer.cpb_default_max_sweep_angle;
    }
}
