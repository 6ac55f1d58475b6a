/*
 * Adds a generic control tile that sets only the gray rounded background and no image of its own.
 * A click is forwarded after 300 ms, on the handler made at construction, to the tile's own
 * Listener if one is set. Press and release run the base class animations, and long click does
 * nothing.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.DrawableRes;

public class CustomControlImageView extends ImageBase {
    public Context context;
    public Handler handler;
    /**
     * Null until setOnCustomControlImageViewListener is called; the delayed click checks this when
     * it runs, not when it is posted.
     */
    public Listener listener;

    public CustomControlImageView(Context context) {
        super(context);
        this.initView(context);
    }

    public CustomControlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public CustomControlImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Bound to the constructing thread's looper, so construction must happen on a looper
        // thread.
        this.handler = new Handler();
        setBackgroundResource(DrawableRes.background_boder_radius_gray);
    }

    @Override
    public void onControlClick() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick();
                }
            }
        }, 300);
    }

    @Override
    public void onControlLongClick() {

    }

    @Override
    public void onControlPressed() {
        animatePress();
    }

    @Override
    public void onControlReleased() {
        animateRelease();
    }

    public void setOnCustomControlImageViewListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A single callback with no arguments, called once for each click after the delay.
     */
    public interface Listener {
        void onClick();
    }
}
