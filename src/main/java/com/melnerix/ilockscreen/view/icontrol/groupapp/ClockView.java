/*
 * Adds a tile that opens the clock. A click first checks the SET_ALARM permission. If it is
 * denied, the listener is notified at once and, 300 ms later,
 * SystemSettingsHelper.startRecordPermission is asked for that permission. Otherwise the
 * notification and SystemSettingsHelper.openClock both run together after 300 ms. The delayed work
 * runs on the handler created at construction.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;
import unnamed.OnClickSettingListener;

public class ClockView extends ImageBase {
    public Context context;
    public Handler handler;
    public OnClickSettingListener listener;

    public ClockView(Context context) {
        super(context);
        this.initView(context);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The no-argument Handler binds to the looper of the constructing thread, so the view must
        // be built on a thread that has one, normally the UI thread.
        this.handler = new Handler();
        setImageResource(DrawableRes.ic_clock);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundResource(DrawableRes.background_boder_radius_gray);
    }

    @Override
    public void onControlClick() {
        // The two branches differ in timing: on the denied path the listener fires right away,
        // before the delay, but on the granted path it fires inside the delayed runnable.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SET_ALARM) == PackageManager.PERMISSION_DENIED) {
            if (listener != null) {
                listener.onClickSetting();
            }
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes a one-element array that names only SET_ALARM.
                    SystemSettingsHelper.startRecordPermission(context, new String[]{Manifest.permission.SET_ALARM});
                }
            }, 300);
        } else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClickSetting();
                    }
                    SystemSettingsHelper.openClock(context);
                }
            }, 300);

        }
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

    public void setOnClickSettingListener(OnClickSettingListener listener) {
        this.listener = listener;
    }
}
