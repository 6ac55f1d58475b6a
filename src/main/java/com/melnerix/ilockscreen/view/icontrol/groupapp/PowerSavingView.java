/*
 * Adds a tile for battery saver. At construction it reads PowerManager.isPowerSaveMode once to
 * pick the icon and a white or gray background, and any failure falls back to the "off" look. A
 * click waits 300 ms on a main-thread handler, notifies the optional listener, and opens the
 * battery saver settings screen; the mode itself is never changed here. A failure to open the
 * screen becomes a "Device not supported" toast. The look is not refreshed after construction.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;
import com.safedk.android.utils.Logger;

import unnamed.DrawableRes;
import unnamed.OnClickSettingListener;

public class PowerSavingView extends ImageBase {
    public Context context;
    public Handler handler;
    public OnClickSettingListener listener;

    public PowerSavingView(Context context) {
        super(context);
        this.initView(context);
    }

    public PowerSavingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public PowerSavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Bound to the main looper, so the delayed settings launch and any toast run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());

        try {
            PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            boolean isPowerSaveMode = powerManager.isPowerSaveMode();

            // In power save mode the tile gets the "on" icon with a white background, and
            // otherwise the plain icon with gray, the same pairing the other tiles use.
            if (isPowerSaveMode) {
                setImageResource(DrawableRes.ic_battery_low_on);
                setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                setBackgroundResource(DrawableRes.background_boder_radius_white);
            } else {
                setImageResource(DrawableRes.ic_battery_low);
                setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                setBackgroundResource(DrawableRes.background_boder_radius_gray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setImageResource(DrawableRes.ic_battery_low);
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setBackgroundResource(DrawableRes.background_boder_radius_gray);
        }
    }

    public final void openPowerSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safeStartActivity(this.context, intent);
        } catch (Exception e) {
            Toast.makeText(context, "Device not supported", Toast.LENGTH_LONG).show();
        }
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onControlClick() {
        // The listener is notified inside the delayed runnable, just before the settings screen
        // opens, so both happen 300 ms after the click.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClickSetting();
                }
                openPowerSettings();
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

    public void setOnClickSettingListener(OnClickSettingListener listener) {
        this.listener = listener;
    }
}
