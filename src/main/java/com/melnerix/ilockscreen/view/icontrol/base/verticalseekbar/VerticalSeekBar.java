/*
 * Draws a rounded track with a white fill whose height follows the progress, and turns vertical
 * drags into progress changes. A touch reports start tracking, then becomes a drag once it passes
 * the touch slop, or a long press if the timer fires first. Within one touch these two exclude
 * each other. Progress is clamped on every set, and each set, from code or from a drag, is
 * reported to the listener.
 */
package com.melnerix.ilockscreen.view.icontrol.base.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The control center's tall slider: 0..255, filled from the bottom. Dragging moves the level by the
 * distance dragged (a full height is the whole range); holding still past the long-press timeout
 * reports a long press instead.
 */
public class VerticalSeekBar extends View {
    public static final int MAX = 255;

    /**
     * Kept within 0..MAX by setProgress.
     */
    public int progress;
    public OnSeekBarChangeListener listener;
    /**
     * Finger y and progress at touch down; a drag changes the level relative to these, so touching
     * a spot does not jump to it.
     */
    public float startY;
    public int startProgress;
    public boolean dragging;
    /**
     * Once set, later moves in the same touch are ignored.
     */
    public boolean longPressed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final Path clip = new Path();

    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires only for a touch that has not yet turned into a drag.
            if (!dragging) {
                longPressed = true;
                if (listener != null) {
                    listener.onLongPress(VerticalSeekBar.this);
                }
            }
        }
    };

    public VerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setColor(Color.argb(120, 60, 60, 60));
        fillPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public final void setProgress(int value, boolean fromUser) {
        // Clamps the value, so 300 becomes 255 and -5 becomes 0; the listener is called even when
        // the value is unchanged.
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The corner radius is a quarter of the shorter side, e.g. 24 px on a 96 px wide bar.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(bounds, trackPaint);
        // The fill top is height*(1-progress/255): at 128 on a 300 px bar, it starts about 149.4
        // px down.
        canvas.drawRect(0, getHeight() * (1f - progress / (float) MAX), getWidth(), getHeight(), fillPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar does not consume touches, so they can reach views behind it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startProgress = progress;
                dragging = false;
                longPressed = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The long-press timer; it is removed when a drag starts and on up or cancel.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    break;
                }
                // Positive when the finger moves up, which raises the progress.
                float dy = startY - event.getY();
                if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    handler.removeCallbacks(longPressRunnable);
                }
                if (dragging && getHeight() > 0) {
                    // A full-height drag covers the whole range: on a 300 px bar, moving up 60 px
                    // from 100 adds round(60*255/300)=51, giving 151.
                    setProgress(startProgress + Math.round(dy * MAX / getHeight()), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stop tracking is reported on both up and cancel, even after a long press.
                handler.removeCallbacks(longPressRunnable);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(VerticalSeekBar seekBar);

        void onLongPress(VerticalSeekBar seekBar);
    }
}
