/*
 * Draws a grey rounded tile with a screen-mirroring icon that can open the system's wireless
 * display settings. The overridden press hooks only switch between the pressed and normal looks,
 * and a long press does nothing. scheduleSettingsClick waits 300 ms on the main thread, tells the
 * optional listener, and then tries the wireless display screen. If that screen is missing it
 * tries the cast screen, and if that also fails it shows a toast.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;
import com.safedk.android.utils.Logger;

import unnamed.DrawableRes;
import unnamed.OnClickSettingListener;

public class ScreenMirroringView extends ImageBase {

    private Context context;
    private Handler mainHandler;
    private OnClickSettingListener clickSettingListener;

    public ScreenMirroringView(Context context) {
        super(context);
        initView(context);
    }

    public ScreenMirroringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScreenMirroringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Bound to the main looper, so the delayed click always runs on the UI thread, whichever
        // thread schedules it.
        mainHandler = new Handler(Looper.getMainLooper());
        setImageResource(DrawableRes.ic_screen_mirroring);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundResource(DrawableRes.background_boder_radius_gray);
    }

    @Override
    public void onPressStart() {
        this.showPressedState();
    }

    @Override
    public void onPressEnd() {
        this.showNormalState();
    }

    @Override
    public void onLongPressAction() {
    }

    @Override
    public void scheduleSettingsClick() {
        // The listener is told before the settings screen opens; with no listener set, only the
        // screen is opened.
        this.mainHandler.postDelayed(new Runnable() {
            public void run() {
                if (ScreenMirroringView.this.clickSettingListener != null) {
                    ScreenMirroringView.this.clickSettingListener.onClickSetting();
                }

                ScreenMirroringView.this.openMirroringSettings();
            }
        }, 300L);
    }

    private void openMirroringSettings() {
        try {
            Intent intent = new Intent("android.settings.WIFI_DISPLAY_SETTINGS");
            // Needed because the stored context need not be an Activity, and starting an activity
            // from another context without a new task fails.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityWithLog(context, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            // Only ActivityNotFoundException reaches this fallback; any other failure of the first
            // attempt propagates out of the runnable.
            try {
                Intent intent = new Intent("android.settings.CAST_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithLog(context, intent);
            } catch (Exception ex) {
                // Any failure of the cast screen ends in this toast, not just a missing activity.
                Toast.makeText(context, "Device not supported", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Logs the call even for a null intent, then returns quietly on null instead of starting
     * anything.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public void setOnClickSettingListener(OnClickSettingListener listener) {
        this.clickSettingListener = listener;
    }
}
