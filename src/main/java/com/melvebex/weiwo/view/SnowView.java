/*
 * Animates snowflakes as white circles that fall and drift sideways in an area given by setView.
 * Each flake's position, speed, size and drift live in parallel arrays indexed by flake number.
 * onDraw both paints and advances every flake, then schedules the next frame every 40 ms while the
 * view is visible, so speed is in pixels per frame. Flakes that leave the area are sent back to
 * the top at a random x. Nothing is drawn until setView has filled the arrays.
 */
package com.melvebex.weiwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Falling snow drawn over the screen (shown by the home screen in the winter season). */
public class SnowView extends View {
    /**
     * Number of flakes and the frame delay; 40 ms gives about 25 frames a second.
     */
    private static final int FLAKES = 60;
    private static final long FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Parallel arrays of length FLAKES, null until setView; onDraw returns early while they are
     * null.
     */
    private float[] x, y, speed, radius, drift;
    private int areaHeight, areaWidth;

    public SnowView(Context context) {
        this(context, null);
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(220);
    }

    /** Sets the area the snow falls in and scatters the flakes over it. */
    public void setView(int height, int width) {
        areaHeight = height;
        areaWidth = width;
        float density = getResources().getDisplayMetrics().density;
        x = new float[FLAKES];
        y = new float[FLAKES];
        speed = new float[FLAKES];
        radius = new float[FLAKES];
        drift = new float[FLAKES];
        for (int i = 0; i < FLAKES; i++) {
            // nextInt needs a positive bound, so a zero size is raised to 1 and every flake then
            // starts at 0.
            x[i] = random.nextInt(Math.max(1, width));
            y[i] = random.nextInt(Math.max(1, height));
            // Radius is 1.5–4dp, fall speed 1–3dp per frame and drift from −0.5 to +0.5dp per
            // frame; at density 2 a flake falls 2–6 pixels, or 50–150 pixels a second.
            radius[i] = (1.5f + random.nextFloat() * 2.5f) * density;
            speed[i] = (1 + random.nextFloat() * 2) * density;
            drift[i] = (random.nextFloat() - 0.5f) * density;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (x == null) {
            return;
        }
        for (int i = 0; i < FLAKES; i++) {
            canvas.drawCircle(x[i], y[i], radius[i], paint);
            y[i] += speed[i];
            x[i] += drift[i];
            // A flake that falls past the bottom or drifts past either side goes back to y 0 at a
            // new random x, so the count stays constant.
            if (y[i] > areaHeight || x[i] < 0 || x[i] > areaWidth) {
                y[i] = 0;
                x[i] = random.nextInt(Math.max(1, areaWidth));
            }
        }
        // The next frame is only scheduled while the view is visible, so a hidden view stops
        // animating.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
