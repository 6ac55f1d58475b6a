/*
 * Shows the battery as a themed card: a ring filled to the charge level, the level as text, and a
 * charger icon while charging or full. Building the view inflates the layout, looks up its
 * children, registers a receiver for battery broadcasts and applies the light or dark theme. From
 * then on, each broadcast updates the text, ring, icon and ring color. The receiver stays
 * registered until release is called, so every card that is built needs one matching release call.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import unnamed.DrawableRes;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.ColorRes;

public class BatteryWidgetView extends MaskView {

    /**
     * Used for registration, resources and preferences; release unregisters through this same
     * context.
     */
    public Context hostContext;
    public TextView levelText;
    public ImageView chargerIcon;
    public ImageView batteryIcon;
    public ImageBackgroundView background;
    public RelativeLayout topLayout;
    public BatteryReceiver receiver;
    public CircularProgressBar progressBar;
    public PowerManager powerManager;

    public BatteryWidgetView(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.hostContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.layout_battery_widget, this, true);
        background = findViewById(ViewIds.background);
        topLayout = findViewById(ViewIds.ll_top);
        setViewBackground(background);

        progressBar = findViewById(ViewIds.batteryProgressBar);
        levelText = findViewById(ViewIds.tv_battery);

        batteryIcon = findViewById(ViewIds.ivBattery);
        chargerIcon = findViewById(ViewIds.ivBatteryCharger);

        receiver =  new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the latest
        // battery state and the card fills in without waiting for a change. Each constructor call
        // registers one more receiver.
        hostContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // onReceive calls powerManager, so it must be set before the first broadcast is handled.
        powerManager = (PowerManager) hostContext.getSystemService(Context.POWER_SERVICE);

        // With a maximum of 100, the raw EXTRA_LEVEL value is used directly as the progress: a
        // level of 42 fills 42 of the 100 steps.
        progressBar.setProgressMax(100);

        applyTheme();
    }

    public void applyTheme() {


        // Any nonzero APP_THEME_NOTY value selects the dark palette; 0, which is also the default
        // when the value is unset, selects the light one.
        int theme = PreferencesHelper.getInstance(hostContext).getInt("APP_THEME_NOTY", 0);

        if (theme != 0) {
            topLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusDark1));
            levelText.setTextColor(hostContext.getResources().getColor(ColorRes.colorWhite));
            batteryIcon.setImageResource(DrawableRes.icon_image_control_background_white);
            chargerIcon.setImageResource(DrawableRes.ic_charger_white);
            progressBar.setBackgroundProgressBarColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite4));
        } else {
            topLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));
            levelText.setTextColor(hostContext.getResources().getColor(ColorRes.colorBlack));
            batteryIcon.setImageResource(DrawableRes.icon_image_control_background_black);
            chargerIcon.setImageResource(DrawableRes.ic_charger_dark);
            progressBar.setBackgroundProgressBarColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusDark2));
        }

        // Requests a redraw so the new colors show at once.
        invalidate();
    }

    /**
     * Undoes the registration in initView, once, when the panel that holds the card is released.
     */
    public void release() {
        hostContext.unregisterReceiver(receiver);
    }

    public class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read battery level and status
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // A missing level extra reads as 0, which is shown as 0% and drawn red unless power
            // saving is on. A missing status reads as -1 and hides the charger icon.
            int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            levelText.setText(String.valueOf(batteryLevel) + "%");
            progressBar.setProgress(batteryLevel);
            // Check if the device is charging or fully charged
            if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                    batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                // A full battery shows the charger icon too; discharging, not-charging and unknown
                // statuses hide it.
                chargerIcon.setVisibility(VISIBLE);
            } else {
                chargerIcon.setVisibility(GONE);
            }

            // Power saving wins over the level and gives yellow at any charge. Otherwise the cut
            // is at 15: level 14 gives red and level 15 gives green.
            if (powerManager.isPowerSaveMode()) {
                progressBar.setProgressBarColor(hostContext.getResources().getColor(ColorRes.battery_yellow));
            } else {
                if (batteryLevel < 15) {
                    progressBar.setProgressBarColor(hostContext.getResources().getColor(ColorRes.battery_red));
                } else {
                    progressBar.setProgressBarColor(hostContext.getResources().getColor(ColorRes.battery_green));
                }
            }

        }
    }

    public BatteryWidgetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryWidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



}
