/*
 * Shows the system rotation-lock state and switches auto-rotate when the tile is tapped. Presses
 * and releases from the base class only scale the tile. A tap inside it reaches onTileClick, which
 * either asks for the write-settings permission or flips the setting and refreshes the icons.
 * updateIcon reads the icons and background from the current setting each time it runs: on
 * inflation, after a toggle and when the lock flag changes.
 */
package com.melnerix.ilockscreen.view.icontrol.groupscreen;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.melnerix.ilockscreen.view.icontrol.base.RelativeLayoutBase;

import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.OnClickSettingListener;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

/**
 * Rotation-lock tile: a tap switches auto-rotate (accelerometer_rotation), which needs
 * WRITE_SETTINGS; without it the panel closes and the permission is asked for instead.
 */
public class RotateView extends RelativeLayoutBase {
    /**
     * Kept for the settings checks and helper calls made on each tap.
     */
    public Context context;
    public ImageView lockIcon;
    public ImageView arrowIcon;
    /**
     * Called just before the permission request is started.
     */
    public OnClickSettingListener clickListener;
    /**
     * Called after a successful toggle, once the icons show the new state.
     */
    public OnRotateChangeListener rotateListener;
    /**
     * While set, taps are ignored; the panel clears it each time it shows again.
     */
    public boolean locked;

    public RotateView(Context context) {
        super(context);
        init(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        // Inflates into this view itself, so the icons can be found only after this call, and
        // updateIcon needs them.
        LayoutInflater.from(context).inflate(LayoutResources.layout_rotate, this, true);
        lockIcon = findViewById(ViewIds.rotate_lock);
        arrowIcon = findViewById(ViewIds.rotate_arrow);
        updateIcon();
    }

    @Override
    public void onPressed() {
        playPressAnimation();
    }

    @Override
    public void onReleased() {
        playReleaseAnimation();
    }

    @Override
    public void onTileClick() {
        if (locked) {
            return;
        }
        // Below API 23 there is no runtime grant for writing system settings, so the toggle goes
        // ahead directly.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            if (clickListener != null) {
                clickListener.onClickSetting();
            }
            SystemSettingsHelper.startRecordPermission(context, new String[]{Manifest.permission.WRITE_SETTINGS});
            return;
        }
        SystemSettingsHelper.toggleAutoRotate(context);
        // Reads the setting again rather than assuming what the toggle produced.
        updateIcon();
        if (rotateListener != null) {
            rotateListener.onRotateChange();
        }
    }

    /**
     * Rotation lock is on when auto-rotate is off.
     */
    public final void updateIcon() {
        if (SystemSettingsHelper.isAutoRotateOff(context)) {
            lockIcon.setImageResource(DrawableRes.ic_rotate_lock_on);
            arrowIcon.setImageResource(DrawableRes.ic_rotate_lock_on_arrow);
            setBackgroundResource(DrawableRes.background_boder_radius_white);
        } else {
            lockIcon.setImageResource(DrawableRes.ic_rotate_lock_off);
            arrowIcon.setImageResource(DrawableRes.ic_rotate_lock_off_arrow);
            setBackgroundResource(DrawableRes.background_boder_radius_gray);
        }
    }

    public void setLocked(boolean locked) {
        // Also refreshes the icons from the current system setting, whether the tile is being
        // locked or unlocked.
        this.locked = locked;
        updateIcon();
    }

    public void setOnClickSettingListener(OnClickSettingListener listener) {
        this.clickListener = listener;
    }

    public void setOnRotateChangeListener(OnRotateChangeListener listener) {
        this.rotateListener = listener;
    }

    public interface OnRotateChangeListener {
        void onRotateChange();
    }
}
