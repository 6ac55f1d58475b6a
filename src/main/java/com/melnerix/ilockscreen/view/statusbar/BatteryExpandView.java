/*
 * Draws a battery indicator from an inflated layout, either as the number over a battery back
 * image or as a level drawable inside a border, depending on the enable_battery_text setting. The
 * level comes either from a battery broadcast via updateFromIntent or from a BatteryManager
 * capacity query via refreshLevel, and both paths go through setBatteryLevel. darkTheme is a
 * public field read there to choose white or dark art, so it must be set before an update for a
 * theme change to show.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.textview.TextViewBold;

import unnamed.AppDataHelper;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class BatteryExpandView extends FrameLayout {

    public ImageView batteryBackground;

    public ImageView batteryLevelView;

    public ImageView chargingView;

    public RelativeLayout container;
    public TextViewBold batteryText;

    public Context context;

    /**
     * Capacity read at construction and by refreshLevel; updateFromIntent shows its level without
     * storing it here.
     */
    public int batteryPercent;

    public BatteryManager batteryManager;

    public AppDataHelper settings;

    public boolean ready = false;

    public boolean darkTheme;

    public BatteryExpandView(Context context) {
        super(context);
        init(context);
    }

    public BatteryExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_battery_expand, this, true);

        container  = findViewById(ViewIds.container);
        batteryBackground = findViewById(ViewIds.ivBattery);
        batteryLevelView = findViewById(ViewIds.ivBatteryLevel);
        chargingView = findViewById(ViewIds.im_charging);
        batteryText = findViewById(ViewIds.tv_battery);

        ready = true;
        settings = new AppDataHelper(this.context);
        batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        // The starting capacity is only stored; nothing reflects it until updateFromIntent or
        // refreshLevel runs.
        batteryPercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private void setBatteryLevel(int level){//level from 0 to 100
        // The setting is read on every call, so switching between text and icon mode takes effect
        // at the next update without rebuilding the view.
        if(settings.getBoolean("enable_battery_text",false)){
            batteryLevelView.setVisibility(GONE);
            batteryText.setVisibility(VISIBLE);
            batteryText.setText(String.valueOf(level));
            if(darkTheme){
                batteryText.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
                batteryBackground.setImageResource(DrawableRes.icon_batterry_back_white);
                chargingView.setColorFilter(context.getResources().getColor(ColorRes.color_white), PorterDuff.Mode.SRC_ATOP);
            }else{
                batteryText.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
                batteryBackground.setImageResource(DrawableRes.icon_batterry_back_black);
                chargingView.setColorFilter(context.getResources().getColor(ColorRes.color_black), PorterDuff.Mode.SRC_ATOP);
            }

            batteryText.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
            batteryBackground.setColorFilter(context.getResources().getColor(ColorRes.color_charging), PorterDuff.Mode.SRC_ATOP);
        }else{
            batteryLevelView.setVisibility(VISIBLE);
            batteryText.setVisibility(GONE);
            if(darkTheme){
                chargingView.setColorFilter(context.getResources().getColor(ColorRes.color_white), PorterDuff.Mode.SRC_ATOP);
                batteryBackground.setImageResource(DrawableRes.ic_battery_border_white);
            }else{
                chargingView.setColorFilter(context.getResources().getColor(ColorRes.color_black), PorterDuff.Mode.SRC_ATOP);
                batteryBackground.setImageResource(DrawableRes.ic_battery_border_dark);
            }
            batteryLevelView.setImageResource(DrawableRes.ic_battery);
            // The level tint is the same in both themes; only the border image and the charging
            // icon tint follow darkTheme.
            batteryLevelView.setColorFilter(context.getResources().getColor(ColorRes.color_charging), PorterDuff.Mode.SRC_ATOP);
            // Integer tenths of the percentage: 57 gives 5, 9 gives 0, 100 gives 10.
            batteryLevelView.setImageLevel(level / 10);
        }
    }

    public void updateFromIntent(Intent intent){
        // A broadcast without EXTRA_LEVEL is shown as level 0.
        setBatteryLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
    }

    public void refreshLevel(){
        batteryPercent = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        setBatteryLevel(batteryPercent);
    }
}
