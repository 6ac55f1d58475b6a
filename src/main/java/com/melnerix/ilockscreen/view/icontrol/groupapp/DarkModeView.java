/*
 * Adds a tile for dark mode. The icon and background are chosen once at construction from the
 * UiModeManager night mode, and any failure falls back to the "off" look. A click waits 300 ms,
 * notifies the listener, and then toggles the mode. If MODIFY_DAY_NIGHT_MODE is held, it flips the
 * night mode directly. If not, it opens the display settings screen. Any exception during the
 * toggle becomes a "Device not supported" toast. The look is not refreshed after a toggle.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;
import com.safedk.android.utils.Logger;

import unnamed.DrawableRes;
import unnamed.OnClickSettingListener;

public class DarkModeView extends ImageBase {
    public Context context;
    public Handler handler;
    public OnClickSettingListener listener;

    public DarkModeView(Context context) {
        super(context);
        this.initView(context);
    }

    public DarkModeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public DarkModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());

        try {
            UiModeManager uiModeManager = (UiModeManager) this.context.getSystemService(Context.UI_MODE_SERVICE);
            int nightMode = uiModeManager.getNightMode();

            // Only MODE_NIGHT_NO counts as off; MODE_NIGHT_YES, MODE_NIGHT_AUTO and any other
            // value show the "on" icon with a white background.
            if (nightMode == UiModeManager.MODE_NIGHT_NO) {
                setImageResource(DrawableRes.ic_dark_mode_off);
                setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                setBackgroundResource(DrawableRes.background_boder_radius_gray);
            } else {
                setImageResource(DrawableRes.ic_dark_mode_on);
                setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                setBackgroundResource(DrawableRes.background_boder_radius_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setImageResource(DrawableRes.ic_dark_mode_off);
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            setBackgroundResource(DrawableRes.background_boder_radius_gray);
        }
    }


    public final void toggleDarkMode() {
        try {
            // Checks the permission for the caller or for this app itself; when it is absent, the
            // user is sent to settings instead of the mode being changed.
            if (this.context.checkCallingOrSelfPermission("android.permission.MODIFY_DAY_NIGHT_MODE") == PackageManager.PERMISSION_GRANTED) {
                UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                int nightMode = uiModeManager.getNightMode();

                // Anything but MODE_NIGHT_NO is switched to NO. For example, MODE_NIGHT_AUTO
                // becomes NO, not YES, so from auto one click always turns the mode off.
                if (nightMode == UiModeManager.MODE_NIGHT_NO) {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                } else {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safeStartActivity(context, intent);
            }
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
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClickSetting();
                }
                toggleDarkMode();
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
