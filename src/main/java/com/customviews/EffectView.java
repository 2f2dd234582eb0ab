/*
 * Transparent overlay that reacts to each touch-down by scattering six white dots around the point
 * and playing a click. It returns false, so the touch still reaches the views beneath. onDraw
 * fades each dot linearly over 600 ms, drops expired dots and keeps asking for frames while any
 * remain. The click comes from a SoundPool built from the "keypad" preference. Playback waits
 * until the load listener marks that sample ready, and is skipped when "chkSound" is false.
 */
package com.customviews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

import hd.keypad.lockscreen.R;

/**
 * Transparent layer over the lock screen: where a touch starts it shows a few fading
 * dots and plays the keypad click. It never consumes touches.
 */
public class EffectView extends View {

    private static final long FADE_MS = 600;
    private static final int DOTS_PER_TOUCH = 6;

    private final ArrayList<Dot> dots = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float density;
    private SoundPool soundPool;
    private int clickId;
    /**
     * Stays false until the load listener sees clickId finish with status 0, so playClick never
     * plays a sample still loading.
     */
    private boolean clickReady;

    private static class Dot {
        float x, y, radius;
        long start;
    }

    public EffectView(Context context, int width, int height) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        createSoundPoolLegacy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            addDots(event.getX(), event.getY());
            playClick();
        }
        // Let the pager below take the touch.
        return false;
    }

    private void addDots(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Dots land within 12 dp of the touch on each axis, with radii between 3 and 8 dp.
        float spread = 24 * density;
        for (int i = 0; i < DOTS_PER_TOUCH; i++) {
            Dot dot = new Dot();
            dot.x = x + (random.nextFloat() - 0.5f) * spread;
            dot.y = y + (random.nextFloat() - 0.5f) * spread;
            dot.radius = (3 + random.nextFloat() * 5) * density;
            dot.start = now;
            dots.add(dot);
        }
        invalidate();
    }

    private void playClick() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (prefs.getBoolean("chkSound", true) && soundPool != null && clickReady)
            soundPool.play(clickId, 1, 1, 0, 0, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // Walks backwards so removing index i does not shift the entries still to be visited.
        for (int i = dots.size() - 1; i >= 0; i--) {
            Dot dot = dots.get(i);
            long age = now - dot.start;
            if (age >= FADE_MS) {
                dots.remove(i);
                continue;
            }
            // Alpha falls linearly with age; at 150 ms of 600 it is 255*450/600 = 191.
            paint.setAlpha((int) (255 * (FADE_MS - age) / FADE_MS));
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
        }
        if (!dots.isEmpty())
            postInvalidateOnAnimation();
    }

    /** Clears the dots. */
    public void updateDots() {
        dots.clear();
        invalidate();
    }

    /** Makes a new SoundPool and loads the chosen keypad click into it. */
    @SuppressWarnings("deprecation")
    public void createSoundPoolLegacy() {
        // The old pool is released before it is replaced. clickReady is reset, so no click plays
        // from the new pool until its sample loads.
        if (soundPool != null)
            soundPool.release();
        clickReady = false;
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Comparing with soundPool ignores late callbacks from a pool already replaced,
                // and the sampleId check ignores any other sample.
                if (pool == soundPool && status == 0 && sampleId == clickId)
                    clickReady = true;
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        int res = prefs.getInt("keypad", R.raw.click10);
        // A stored 0 loads nothing. clickReady then stays false, and no click plays.
        clickId = res != 0 ? soundPool.load(getContext(), res, 1) : 0;
    }
}
