/*
 * Shows the battery percentage and a two-layer battery icon, kept current by a battery-changed
 * broadcast receiver. initView inflates the layout and registers the inner receiver. The receiver
 * writes the text, picks the border and fill drawables, and tints the fill on each broadcast.
 * setLightMode and the receiver share lightMode and plainLevelShown, so a mode change can retint
 * the plain fill without undoing the green or yellow states. unregister must follow initView once
 * the view is no longer used.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class BatteryView extends FrameLayout {
    public Context context;
    public TextView batteryText;
    public ImageView batteryIcon;
    public ImageView batteryLevelIcon;
    public LinearLayout.LayoutParams textLayoutParams;
    /**
     * Set by setLightMode. setLightMode retints the text and the plain fill at once, but the
     * border drawable is chosen only in onReceive, so the border matches a new mode only after the
     * next battery broadcast.
     */
    public boolean lightMode;
    public PowerManager powerManager;
    public BatteryReceiver receiver;
    // false while the charging or power-saving icon is shown, so no tint is applied to the level icon
    public boolean plainLevelShown;
    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Registers the battery receiver on the given context; unregister() must be called when the
     * view is discarded, or the receiver lives as long as that context does.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_battery, this, true);
        batteryText = findViewById(ViewIds.tv_battery);
        this.textLayoutParams = (LinearLayout.LayoutParams) batteryText.getLayoutParams();
        batteryIcon = findViewById(ViewIds.ivBattery);
        batteryLevelIcon = findViewById(ViewIds.ivBatteryLevel);
        receiver = new BatteryReceiver();
        // API 33 added the overload that takes an export flag; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Battery-changed is a sticky broadcast, so registering also delivers the current
            // state and the icons fill in without waiting for the level to change.
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Starts true so a setLightMode call made before any broadcast still tints the plain fill
        // icon.
        this.plainLevelShown = true;
    }

    /**
     * The receiver is set in initView, so the guard passes after construction; calling this a
     * second time makes unregisterReceiver throw IllegalArgumentException.
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * The level icon is retinted only while it shows the plain drawable, so the untinted charging
     * or power-saving drawables keep their own colors.
     */
    public void setLightMode(boolean on) {
        this.lightMode = on;
        if (lightMode) {
            batteryText.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
            if (plainLevelShown) {
                batteryLevelIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            batteryText.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
            if (plainLevelShown) {
                batteryLevelIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0; a missing status reads as -1, which matches
            // neither constant and counts as not charging.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // FULL counts as charging, so a plugged-in phone at 100% keeps the green fill.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||

                    status == BatteryManager.BATTERY_STATUS_FULL;
            batteryText.setText(String.valueOf(level) + "%");
            if (lightMode) {
                batteryIcon.setImageResource(DrawableRes.ic_battery_border_white);
            }else {
                batteryIcon.setImageResource(DrawableRes.ic_battery_border_dark);
            }
            // Charging is checked before power saving, so a charging phone in power-save mode
            // shows green, not yellow.
            if (isCharging) {
                if (lightMode) {
                    batteryLevelIcon.setImageResource(DrawableRes.ic_battery_green);
                }else {
                    batteryLevelIcon.setImageResource(DrawableRes.ic_battery_green_dark);
                }
                batteryLevelIcon.clearColorFilter();
                plainLevelShown = false;
            } else if (powerManager.isPowerSaveMode()) {
                batteryLevelIcon.setImageResource(DrawableRes.ic_battery_yellow);
                batteryLevelIcon.clearColorFilter();
                plainLevelShown = false;
            } else {
                // Set before tinting so a later setLightMode knows this fill may be recolored.
                plainLevelShown = true;
                batteryLevelIcon.setImageResource(DrawableRes.ic_battery);
                if (lightMode) {
                    batteryLevelIcon.setColorFilter(BatteryView.this.context.getResources().getColor(ColorRes.colorWhite),
                            PorterDuff.Mode.SRC_ATOP);
                }else {
                    batteryLevelIcon.setColorFilter(BatteryView.this.context.getResources().getColor(ColorRes.colorBlack),
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
            // Integer division by ten turns the percentage into the drawable level: 57% gives 5,
            // 100% gives 10, and 9% gives 0.
            batteryLevelIcon.setImageLevel(level/10);
        }
    }
}
