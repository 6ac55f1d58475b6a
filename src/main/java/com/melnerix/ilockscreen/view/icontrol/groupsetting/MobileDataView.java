/*
 * Runs the mobile-data tile. A receiver for connectivity, Wi-Fi state and signal-strength
 * broadcasts redraws the icon. A tap either requests READ_PHONE_STATE or, once that is granted,
 * opens the data usage settings and sends the listener onAction 300 ms later. From API 29 every
 * tap also sends onSync, whichever branch ran. Detail gestures pass unchanged to the
 * AnimationListener set by the owner, and release undoes the registration made in init.
 */
package com.melnerix.ilockscreen.view.icontrol.groupsetting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;

@SuppressLint("AppCompatCustomView")
public class MobileDataView extends ImageBase {
    public Receiver receiver;
    public IntentFilter filter;
    public Context context;
    /**
     * May be null; every callback in this class checks it first.
     */
    public ImageBase.AnimationListener listener;

    public MobileDataView(Context context) {
        super(context);
        init(context);
    }

    public MobileDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;

        this.receiver = new Receiver();
        this.filter = new IntentFilter();
        // Wi-Fi actions are included because the icon is chosen from Wi-Fi availability in
        // refreshIcon. RSSI_CHANGED fires on every signal-strength change, so redraws can be
        // frequent.
        this.filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // The flag-taking overload exists from API 33; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }


    }


    @Override
    public void performAction() {
        // Without READ_PHONE_STATE the tap only requests it. That tap opens no settings screen and
        // sends no onAction.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            SystemSettingsHelper.startRecordPermission(context,
                    new String[] {
                            Manifest.permission.READ_PHONE_STATE
                    });
        } else {
            SystemSettingsHelper.openDataUsageSettings(context);
            // Sent 300 ms after the settings launch, on a Handler for the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            }, 300);
        }


        // Runs after either branch, so on API 29 and later a tap that only asked for the
        // permission still reaches onSync.
        if (Build.VERSION.SDK_INT >= 29) {
            if (listener != null) {
                listener.onSync();
            }
        }
    }

    @Override
    public void openDetail() {
        if (listener != null) {
            listener.onOpen();
        }
    }
    @Override
    public void closeDetail() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void refreshDetail() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setOnAnimationListener(ImageBase.AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Undoes the registration made in init; the control center calls it when it lets this tile go.
     */
    public void release() {
        // Unregisters the receiver object from init; a second call throws
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    public void refreshIcon() {
        // The choice rests only on isWifiUnavailable: true draws the antenna-on icon, false the
        // antenna-off one. init does not call this directly.
        if (SystemSettingsHelper.isWifiUnavailable(context)) {
            setImageResource(DrawableRes.ic_setting_anten_on);
        } else {
            setImageResource(DrawableRes.ic_setting_anten_off);
        }
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast, including the frequent signal-strength ones, redraws from
            // the helper and ignores the intent's contents.
            refreshIcon();
        }
    }
}
