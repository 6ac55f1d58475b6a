/*
 * A status-bar LinearLayout that holds a Wi-Fi icon, a background image for it and a cellular text
 * label, and switches between them as connectivity broadcasts arrive. Every constructor runs
 * initViews, which stores the context, finds the three child views and registers an inner
 * WifiBroadCast receiver on that context. The receiver stays registered until unregister or
 * unregisterReceiver is called. While Wi-Fi is enabled, onReceive shows the icon with a
 * signal-strength drawable; otherwise it can show the network generation label. applyTheme colours
 * all three children black or white, and hide and show fade and collapse the whole view through
 * one shared animator field.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

@SuppressLint("AppCompatCustomView")
public class WifiView extends LinearLayout {

    /**
     * Context passed to the constructor; the receiver is registered on it and has to be
     * unregistered from the same one.
     */
    public Context context;
    public ImageView wifiIcon;
    public ImageView wifiBackground;
    public TextView cellularLabel;
    public WifiBroadCast wifiReceiver;
    /**
     * Holds the last animation started by hide or show so the next call can cancel it first.
     */
    public ViewPropertyAnimator animator = null;

    public WifiView(Context context) {
        super(context);
        initViews(context);
    }

    public WifiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WifiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Shrinks the view vertically to zero and fades it out over 300 ms, then sets it GONE so it
     * stops taking layout space.
     */
    public void hide() {
        if (animator != null){
            animator.cancel ();
        }
        animator = animate().setDuration(300).scaleY(0).alpha(0).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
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

    /**
     * Grows the view back to full scale and alpha over 300 ms after any running animation is
     * cancelled. It is made VISIBLE as the animation starts, so a view left GONE by hide is seen
     * growing.
     */
    public void show() {
        if (animator != null){
            animator.cancel ();
        }
        animator = animate ().setDuration(300).scaleY(1).alpha(1).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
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
     * registered, and wifiReceiver is not cleared here, so call this once per registration.
     */
    public void unregisterReceiver() {
        if (wifiReceiver!=null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }

    public final void initViews(Context context) {
        this.context = context;
        // Attaches the inflated layout to this view, so the findViewById calls below find children
        // inside it.
        LayoutInflater.from(context).inflate(LayoutResources.view_wifi, this, true);
        wifiIcon = findViewById(ViewIds.wifi);
        wifiBackground = findViewById(ViewIds.wifi_background);
        cellularLabel = findViewById(ViewIds.tv3G);
        registerReceiver();
    }

    /**
     * Listens for connectivity and Wi-Fi state changes. From API 33 the overload taking
     * RECEIVER_EXPORTED is used, and earlier releases use the two-argument form; a copy of the
     * filter is passed.
     */
    public final void registerReceiver() {
        wifiReceiver = new WifiBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wifiReceiver, new IntentFilter(intentFilter), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(wifiReceiver, new IntentFilter(intentFilter));
        }
    }

    /**
     * true gives a white icon tint, the white background drawable and white label text; false
     * gives the black versions. SRC_ATOP tints only the icon's non-transparent pixels.
     */
    public void applyTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            wifiIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            wifiBackground.setImageDrawable(getResources().getDrawable(DrawableRes.icon_wifi_background_white));
            cellularLabel.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
        } else {
            wifiIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
            wifiBackground.setImageDrawable(getResources().getDrawable(DrawableRes.icon_wifi_background_dark));
            cellularLabel.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
        }
    }

    public class WifiBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return;
            // Enabled Wi-Fi takes precedence: the icon pair is shown and the cellular label
            // hidden, whether or not a network has been joined.
            if (wifiManager.isWifiEnabled()) {
                wifiIcon.setVisibility(VISIBLE);
                wifiBackground.setVisibility(VISIBLE);
                cellularLabel.setVisibility(GONE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int rssi = wifiInfo.getRssi();
                // calculateSignalLevel with 100 levels maps RSSI to 0..99. For example, level 95
                // gives ic_wifi_3, 75 gives ic_wifi_2, and any level below 60 gives ic_wifi_1.
                int level = WifiManager.calculateSignalLevel(rssi, 100);
                try {
                    if (level >= 90) {
                        wifiIcon.setImageResource(DrawableRes.ic_wifi_3);
                    } else if (level >= 60) {
                        wifiIcon.setImageResource(DrawableRes.ic_wifi_2);
                    } else if (level >= 30) {
                        wifiIcon.setImageResource(DrawableRes.ic_wifi_1);
                    } else {
                        wifiIcon.setImageResource(DrawableRes.ic_wifi_1);
                    }
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                }
            } else {
                wifiIcon.setVisibility(GONE);
                wifiBackground.setVisibility(GONE);
                // The label appears only when the network generation string is non-empty and
                // mobile data is connected; otherwise all three children end up hidden.
                if (!SystemSettingsHelper.getNetworkGeneration(context).isEmpty() && SystemSettingsHelper.isMobileDataConnected(getViewContext())){
                    cellularLabel.setVisibility(VISIBLE);
                    cellularLabel.setText(SystemSettingsHelper.getNetworkGeneration(context));
                }else{
                    cellularLabel.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Same as unregisterReceiver.
     */
    public void unregister() {
        unregisterReceiver();
    }

    // Light mode means white icons for a dark bar, which applyTheme(true) draws.
    public void setLightMode(boolean on) {
        applyTheme(on);
    }

    /**
     * Returns the context saved in initViews rather than the one onReceive is given.
     */
    private Context getViewContext() {
        return context;
    }
}
