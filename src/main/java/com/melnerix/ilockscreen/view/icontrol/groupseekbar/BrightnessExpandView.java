/*
 * An expanded brightness panel where a vertical seek bar writes the system screen brightness, and
 * three buttons switch automatic brightness and night mode. Each button shows a white background
 * while its feature is on and an overlay background while it is off. initView inflates the layout,
 * wires the buttons to onClick, reads the current brightness mode and night mode to pick the
 * starting backgrounds, then syncs the icon and bar through updateBrightnessUi. The dark and eyes
 * buttons both act on the same UiModeManager night mode. Without MODIFY_DAY_NIGHT_MODE, either
 * button opens display settings and closes the control centre instead.
 */
package com.melnerix.ilockscreen.view.icontrol.groupseekbar;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.icontrol.base.verticalseekbar.VerticalSeekBar;

import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class BrightnessExpandView extends ConstraintLayout
        implements View.OnClickListener {

    public Context context;
    public VerticalSeekBar brightnessSeekBar;
    public ImageView brightnessIcon;

    /**
     * Last value read from or written to screen_brightness, on the system's 0–255 scale; a drag
     * always writes at least 1.
     */
    public int brightness;

    public LinearLayout darkModeButton;
    public LinearLayout autoModeButton;
    public LinearLayout eyesModeButton;

    public BrightnessExpandView(Context context) {
        super(context);

        initView(context);
    }

    public BrightnessExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BrightnessExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutResources.layout_brightness_expanded, this, true);

        brightnessSeekBar = this.findViewById(ViewIds.seekbar_brightness);
        brightnessIcon = this.findViewById(ViewIds.icon_brightness_expand);
        darkModeButton = this.findViewById(ViewIds.ll_dark_brightness_action);
        autoModeButton = this.findViewById(ViewIds.ll_auto_brightness_action);
        eyesModeButton = this.findViewById(ViewIds.ll_eyes_brightness_action);

        darkModeButton.setOnClickListener(this);
        autoModeButton.setOnClickListener(this);
        eyesModeButton.setOnClickListener(this);

        try {
            // screen_brightness_mode is 1 for automatic and 0 for manual; any other value leaves
            // the layout's background, and a missing setting is only logged.
            int automaticBrightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
            if (automaticBrightness == 1) {
                autoModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
            } else if (automaticBrightness == 0) {
                autoModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        try {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            // Only MODE_NIGHT_NO counts as off, so MODE_NIGHT_YES, MODE_NIGHT_AUTO and any other
            // mode show the button as on; any exception falls back to the off style.
            if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_NO) {
                darkModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
            } else {
                darkModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
            }
        } catch (Exception e) {
            e.printStackTrace();
            darkModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
        }

        try {
            // Repeats the same night-mode check, so the eyes and dark buttons always start with
            // the same background.
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_NO) {
                eyesModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
            } else {
                eyesModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
            }
        } catch (Exception e) {
            e.printStackTrace();
            eyesModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
        }

        // Runs before the seek bar listener is attached, so this first setProgress reaches no
        // listener.
        updateBrightnessUi();

        brightnessSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar view) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar view, int value, boolean fromUser) {
                // Only changes flagged fromUser write the setting; every other progress change is
                // ignored here.
                if (fromUser) {
                    brightness = value;
                    // Clamped so the bottom of the bar never writes 0: for example, a value of 0
                    // writes 1, which updateBrightnessUi then shows as progress 0.
                    if (brightness < 1) {
                        brightness = 1;
                    }
                    // Manual mode (0) is written before the level, so any drag leaves automatic
                    // brightness off.
                    Settings.System.putInt(context.getContentResolver(),
                            "screen_brightness_mode", 0);
                    Settings.System.putInt(context.getContentResolver(),
                            "screen_brightness", brightness);
                    updateBrightnessUi();
                }
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar view) {

            }

            @Override
            public void onLongPress(VerticalSeekBar view) {

            }
        });
    }

    /**
     * Reads the mode and writes the opposite, enabling the bar only in manual mode and restyling
     * the auto button; a mode other than 0 or 1 is left unchanged, and a missing setting is only
     * logged.
     */
    public final void toggleAutoMode() {
        try {
            int automaticBrightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
            if (automaticBrightness == 1) {
                Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
                brightnessSeekBar.setEnabled(true);
                autoModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
            } else if (automaticBrightness == 0) {
                Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
                brightnessSeekBar.setEnabled(false);
                autoModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void toggleDarkMode() {
        try {
            // Without the permission, display settings open with FLAG_ACTIVITY_NEW_TASK, which a
            // start from a non-activity context requires, and the control centre is then closed
            // through the service singleton.
            if (context.checkCallingOrSelfPermission("android.permission.MODIFY_DAY_NIGHT_MODE") == PackageManager.PERMISSION_GRANTED) {
                UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                // Any mode other than MODE_NIGHT_NO is switched to NO, so automatic night mode
                // turns off after one tap.
                if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_NO) {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                    darkModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
                } else {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                    darkModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ILockCenterService.getInstance().closeControlCenter();
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from setNightMode or no activity for the
            // settings intent, ends in this toast and leaves the background unchanged.
            Toast.makeText(context, "Device not supported", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as toggleDarkMode: it flips night mode and restyles the eyes button.
     */
    public final void toggleEyesMode() {
        try {
            if (context.checkCallingOrSelfPermission("android.permission.MODIFY_DAY_NIGHT_MODE") == PackageManager.PERMISSION_GRANTED) {
                UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_NO) {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                    eyesModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
                } else {
                    uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                    eyesModeButton.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_overlay_50));
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ILockCenterService.getInstance().closeControlCenter();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Device not supported", Toast.LENGTH_LONG).show();
        }
    }

    public void updateBrightnessUi() {
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
            // The level becomes a fraction of 255 to pick the icon: for example, 51 gives 0.2
            // (black1), 128 gives about 0.50 (black2) and 200 gives about 0.78 (black).
            float brightnessInFloat = (float)brightness / 255.0f;
            if (brightnessInFloat < .3f) {
                brightnessIcon.setImageResource(DrawableRes.ic_brightness_black1);
            } else if (.3f < brightnessInFloat && brightnessInFloat < .6f) {
                brightnessIcon.setImageResource(DrawableRes.ic_brightness_black2);
            } else if (.6f < brightnessInFloat) {
                brightnessIcon.setImageResource(DrawableRes.ic_brightness_black);
            }

            // The seek bar clamps writes to 1, so show that minimum as an empty bar.
            if (brightness == 1) {
                brightnessSeekBar.setProgress(0);
            } else {
                brightnessSeekBar.setProgress(brightness);
            }

            brightnessSeekBar.setEnabled(true);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the identity of the clicked view; clicks on any other view do nothing.
        if (v == autoModeButton) {
            toggleAutoMode();
        } else if (v == darkModeButton) {
            toggleDarkMode();
        } else if (v == eyesModeButton) {
            toggleEyesMode();
        }
    }
}
