// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar (the ColorSeekBar library, not served by any registry):
// a bar that picks a colour and an alpha by touch position and reports both positions and the mixed colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The upper half is the colour bar, the lower half the alpha bar. Both positions run from 0 to
 * {@link #MAX_POSITION}; alpha position 0 is opaque and the last position fully transparent.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public static final int MAX_POSITION = 255;
    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean touchingAlpha;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    /**
     * Custom XML attributes in attrs are not read in this stub, so the colours, bar sizes and
     * alpha bar stay fixed, unlike the library, which takes such settings from its own layout
     * attributes.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = clamp(position);
        changed();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = clamp(position);
        changed();
    }

    public int getColorBarPosition() {
        return colorBarPosition;
    }

    public int getAlphaBarPosition() {
        return alphaBarPosition;
    }

    /** The colour under the colour bar's position, with the alpha of the alpha bar's position. */
    public int getColor() {
        float t = colorBarPosition * (COLORS.length - 1) / (float) MAX_POSITION;
        int i = Math.min((int) t, COLORS.length - 2);
        float f = t - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.argb(MAX_POSITION - alphaBarPosition,
                mix(Color.red(from), Color.red(to), f),
                mix(Color.green(from), Color.green(to), f),
                mix(Color.blue(from), Color.blue(to), f));
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }

    private static int clamp(int position) {
        return Math.max(0, Math.min(MAX_POSITION, position));
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingAlpha = event.getY() > getHeight() / 2f;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        int position = clamp(Math.round(event.getX() * MAX_POSITION / getWidth()));
        if (touchingAlpha) {
            alphaBarPosition = position;
        } else {
            colorBarPosition = position;
        }
        changed();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float half = getHeight() / 2f;
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, half * 0.2f, w, half * 0.8f, paint);
        int opaque = getColor() | 0xFF000000;
        paint.setShader(new LinearGradient(0, 0, w, 0, opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, half * 1.2f, w, half * 1.8f, paint);
        paint.setShader(null);
        paint.setColor(Color.GRAY);
        float r = half * 0.4f;
        canvas.drawCircle(colorBarPosition * w / MAX_POSITION, half * 0.5f, r, paint);
        canvas.drawCircle(alphaBarPosition * w / MAX_POSITION, half * 1.5f, r, paint);
    }
}
