/*
 * Shows the status-bar battery indicator and keeps it current from system battery broadcasts. init
 * inflates the layout and registers BatteryChargeReceiver for battery-changed and charger connect
 * and disconnect. The receiver stores level and charging state in batteryLevel and charging, then
 * redraws through updateBattery. updateBattery picks text or icon mode from the
 * enable_battery_text setting, then charging, power-save and theme variants. setDarkTheme, refresh
 * and the text-color setters reuse the stored state, and fadeIn and fadeOut animate the whole view
 * in and out. The registration lasts until unregister is called.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.textview.TextViewBold;

import unnamed.AppDataHelper;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class BatteryNotyView extends LinearLayout {

    public ImageView batteryBackground;

    public ImageView batteryLevelView;

    public ImageView chargingIcon;

    public RelativeLayout container;

    public Context context;
    /**
     * Created and registered in init for the life of the view; unregister releases it.
     */
    public BatteryChargeReceiver receiver;

    /**
     * Starts from a BatteryManager capacity query and is overwritten by each broadcast that
     * carries EXTRA_LEVEL.
     */
    public int batteryLevel;

    /**
     * True for status CHARGING or FULL; setDarkTheme, setTextColor and setTextColorBitmap leave
     * the text color alone while it is set, so the white charging text stays.
     */
    public boolean charging;

    public TextViewBold batteryText;

    public BatteryManager batteryManager;

    public AppDataHelper settings;

    /**
     * Set through setDarkTheme; updateBattery reads it to pick white or dark images and colors.
     */
    public boolean darkTheme;

    public BatteryNotyView(Context context) {
        super(context);
        init(context);
    }

    public BatteryNotyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryNotyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Last fade started, kept so the next fade can cancel it before starting.
     */
    public ViewPropertyAnimator animator = null;

    public void fadeOut() {
        if(animator != null){
            animator.cancel();
        }
        // animate() returns the view's single ViewPropertyAnimator, so setListener replaces
        // whatever listener the last fade set. scaleY 0 collapses the view vertically while it
        // fades, and only at the end does GONE release its layout space.
        animator = animate()
                .setDuration(300)
                .scaleY(0.0f)
                .alpha(0.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        animator.start();
    }
    public void fadeIn() {
        if(animator != null){
            animator.cancel();
        }
        // The start listener makes a GONE view visible again before it grows and fades back to
        // full size over 300 ms.
        animator = animate()
                .setDuration(300)
                .scaleY(1.0f)
                .alpha(1.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        animator.start();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so this must run once for the registration made in init.
     */
    public void unregister(){
        if(receiver != null){
            context.unregisterReceiver(receiver);
        }
    }

    public final void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_battery_noty, this, true);

        container  = findViewById(ViewIds.container);
        batteryText = findViewById(ViewIds.tv_battery);
        batteryBackground = findViewById(ViewIds.ivBattery);
        batteryLevelView = findViewById(ViewIds.ivBatteryLevel);
        chargingIcon = findViewById(ViewIds.ic_Charging);

        receiver = new BatteryChargeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // API 33 and later take an explicit export flag; older releases offer only the
        // two-argument overload.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }else{
            this.context.registerReceiver(receiver, filter);
        }

        // powerManager and plainLevelShown must be set before any broadcast reaches updateBattery.
        // ACTION_BATTERY_CHANGED is sticky and can be delivered right after registration.
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        plainLevelShown = true;
        settings = new AppDataHelper(this.context);
        batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Forwards the battery intents that carry the level to the service and updates level and
     * charging state from them; the charger broadcasts only start or stop the charging animation.
     */
    public class BatteryChargeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if( ILockCenterService.getInstance() != null && intent.hasExtra(BatteryManager.EXTRA_LEVEL)){
                ILockCenterService.getInstance().deliverNoticeIntent(intent);
            }
            // Defaults to true; this setting gates only the service's charging animation, not the
            // indicator update below.
            if(settings.getBoolean("enable_animation_charging",true)){
                if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                    if( ILockCenterService.getInstance() != null){
                        ILockCenterService.getInstance().showChargingBattery();
                    }
                } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    if( ILockCenterService.getInstance() != null){
                        ILockCenterService.getInstance().hideChargingBattery();
                    }
                }
            }
            // POWER_CONNECTED and POWER_DISCONNECTED carry no EXTRA_LEVEL or EXTRA_STATUS.
            if (!intent.hasExtra(BatteryManager.EXTRA_LEVEL)) {
                return;
            }
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // A missing EXTRA_STATUS reads as -1, which counts as not charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            updateBattery(batteryLevel, charging);
        }
    }
    public final void updateBattery(int level, boolean charge){
        // Text mode shows the number over a back image. While charging it uses white text, a
        // charging tint on the back and a white charging icon; when not charging it clears the
        // tint, hides the icon and keeps the theme text color.
        if(settings.getBoolean("enable_battery_text",false)){
            batteryLevelView.setVisibility(GONE);
            batteryText.setVisibility(VISIBLE);
            batteryText.setText(String.valueOf(level));

            if(darkTheme){
                batteryText.setTextColor(context.getResources().getColor(ColorRes.colorTextDark));
                batteryBackground.setImageResource(DrawableRes.icon_batterry_back_white);
            }else{
                batteryText.setTextColor(context.getResources().getColor(ColorRes.colorTextWhite));
                batteryBackground.setImageResource(DrawableRes.icon_batterry_back_black);
            }

            if(charge){
                batteryText.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
                batteryBackground.setColorFilter(context.getResources().getColor(ColorRes.color_charging), PorterDuff.Mode.SRC_ATOP);
                chargingIcon.setVisibility(VISIBLE);
                chargingIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            }else{
                batteryBackground.clearColorFilter();
                chargingIcon.setVisibility(GONE);
            }
        }else{
            // Icon mode hides the text and charging icon and clears any tint that text mode left
            // on the back image.
            batteryLevelView.setVisibility(VISIBLE);
            batteryText.setVisibility(GONE);
            chargingIcon.setVisibility(GONE);

            batteryBackground.clearColorFilter();
            if(darkTheme){
                batteryBackground.setImageResource(DrawableRes.ic_battery_border_white);
            }else{
                batteryBackground.setImageResource(DrawableRes.ic_battery_border_dark);
            }
            // Charging and power-save show fixed colored drawables with no tint; only the plain
            // drawable follows the theme.
            if(charge){
                if(darkTheme){
                    batteryLevelView.setImageResource(DrawableRes.ic_battery_green);
                }else{
                    batteryLevelView.setImageResource(DrawableRes.ic_battery_green_dark);
                }
                batteryLevelView.clearColorFilter();
                // plainLevelShown marks whether the plain tinted level drawable is shown;
                // setDarkTheme retints only in that state.
                plainLevelShown = false;
            }else{
                if(powerManager.isPowerSaveMode()){
                    batteryLevelView.setImageResource(DrawableRes.ic_battery_yellow);
                    batteryLevelView.clearColorFilter();
                    plainLevelShown = false;
                }else{
                    plainLevelShown = true;
                    batteryLevelView.setImageResource(DrawableRes.ic_battery);
                    batteryLevelView.clearColorFilter();
                    // Below 10 percent the plain drawable is left untinted, so its own colors
                    // show; setDarkTheme uses the same threshold.
                    if(level >= 10){
                        if(darkTheme){
                            batteryLevelView.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
                        }else{
                            batteryLevelView.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
            // Integer tenths of the level, set for every icon variant: 47 gives 4, 9 gives 0, 100
            // gives 10.
            batteryLevelView.setImageLevel(level/10);
        }
    }
    public PowerManager powerManager;
    public boolean plainLevelShown;
    /**
     * Changes only theme-dependent images and colors in place, using the stored charging,
     * batteryLevel and plainLevelShown rather than redrawing through updateBattery.
     */
    public void setDarkTheme(boolean darkTheme){
        this.darkTheme = darkTheme;
        if(settings.getBoolean("enable_battery_text",false)){
            if(darkTheme){
                if(!charging){
                    batteryText.setTextColor(context.getResources().getColor(ColorRes.colorTextDark));
                }
                // setImageResource keeps the ImageView's color filter, so a charging tint on the
                // back image survives the image swap.
                batteryBackground.setImageResource(DrawableRes.icon_batterry_back_white);
            }else{
                if(!charging){
                    batteryText.setTextColor(context.getResources().getColor(ColorRes.colorTextWhite));
                }
                batteryBackground.setImageResource(DrawableRes.icon_batterry_back_black);
            }
        }else{
            if(darkTheme){
                batteryBackground.setImageResource(DrawableRes.ic_battery_border_white);
                if(plainLevelShown && batteryLevel>=10){
                    batteryLevelView.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }else{
                batteryBackground.setImageResource(DrawableRes.ic_battery_border_dark);
                if(plainLevelShown && batteryLevel>=10){
                    batteryLevelView.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
                }
            }

        }
    }
    /**
     * Reapplies the stored level and charging state through updateBattery, for example after
     * enable_battery_text or the theme changes.
     */
    public void refresh(){
        if(settings.getBoolean("enable_battery_text",false)){
            batteryText.setVisibility(VISIBLE);
        }else{
            batteryText.setVisibility(GONE);
        }
        updateBattery(batteryLevel,charging);
    }

    /**
     * Ignored while charging so the white charging text is kept.
     */
    public void setTextColor(int textColor) {
        if(!charging){
            batteryText.setTextColor(textColor);
        }
    }

    /**
     * Samples the pixel at batteryText's getX and getY, which are relative to its parent. The
     * bitmap must share that coordinate space and contain the point, or getPixel throws
     * IllegalArgumentException.
     */
    public void setTextColorBitmap(Bitmap sourceBitmap){
        if(!charging && batteryText.getVisibility() == VISIBLE){
            int pixel = sourceBitmap.getPixel((int) batteryText.getX(), (int) batteryText.getY());
            batteryText.setTextColor(pixel);
        }
    }
}
