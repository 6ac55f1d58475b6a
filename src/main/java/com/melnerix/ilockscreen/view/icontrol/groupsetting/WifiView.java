/*
 * A control-center tile that shows whether Wi-Fi is on and toggles it when tapped. Each
 * constructor calls initView, which registers a broadcast receiver for connectivity, Wi-Fi state
 * and signal-strength changes and then calls refresh. Every broadcast also calls refresh, which
 * reads the WifiManager state into wifiEnabled and then picks the on or off icon from that field.
 * Touch-down, touch-up and long-click events go to an optional AnimationListener, and a click does
 * too but only on Android Q and later. The receiver stays registered until release is called.
 */
package com.melnerix.ilockscreen.view.icontrol.groupsetting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;

@SuppressLint("AppCompatCustomView")
public class WifiView extends ImageBase
{
    public Context context;

    // Broadcast Receiver for Wi-Fi state change
    public WifiStateReceiver stateReceiver;
    public IntentFilter intentFilter;

    /**
     * Cached result of the last readWifiState call; updateIcon reads only this field, so the state
     * must be read before the icon is chosen.
     */
    public boolean wifiEnabled;

    public Handler handler;

    public AnimationListener animationListener;

    public WifiView(Context context)
    {
        super(context);
        initView(context);
    }

    public WifiView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public WifiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here, so the receiver is registered once per instance; release
     * unregisters it.
     */
    private void initView(Context context)
    {
        this.context = context;

        handler = new Handler();

        // Register Broadcast Receiver for Wi-Fi state change
        stateReceiver = new WifiStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // From Android 13 the receiver is registered with an explicit exported flag; older
        // releases use the two-argument overload, which has no such parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(stateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            context.registerReceiver(stateReceiver, intentFilter);
        }

        // Sets the icon from the current state right away instead of waiting for the first
        // broadcast.
        refresh();
    }

    @Override
    public void onClickAction()
    {
        SystemSettingsHelper.toggleWifi(context);

        // The toggle above runs on every version, but the click animation is played only from
        // Android Q onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            if (animationListener != null)
            {
                animationListener.onClickAnimation();
            }
        }
    }


    @Override
    public void onLongClickAction()
    {
        if (animationListener != null)
        {
            animationListener.onLongClickAnimation();
        }
    }

    @Override
    public void onTouchDownAction()
    {
        if (animationListener != null)
        {
            animationListener.onTouchDownAnimation();
        }
    }

    @Override
    public void onTouchUpAction()
    {
        if (animationListener != null)
        {
            animationListener.onTouchUpAnimation();
        }
    }

    public final void updateIcon()
    {
        if (wifiEnabled)
        {
            setImageResource(DrawableRes.ic_wifi_on);
        }
        else
        {
            setImageResource(DrawableRes.ic_wifi_off);
        }
    }

    public final void readWifiState()
    {
        // WifiManager is taken from the application context; isWifiEnabled is true only in the
        // enabled state, so the enabling and disabling phases show the off icon.
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
        {
            wifiEnabled = true;
        }
        else
        {
            wifiEnabled = false;
        }
    }

    // Broadcast Receiver for Wi-Fi state change
    public class WifiStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The intent is not inspected: any of the three registered actions re-reads the state
            // from WifiManager.
            refresh();
        }
    }

    public void refresh()
    {
        // Reading must come before updateIcon, which only looks at the cached flag.
        readWifiState();
        updateIcon();
    }

    public void setOnAnimationListener(AnimationListener listener)
    {
        this.animationListener = listener;
    }

    /**
     * Undoes the registration made in initView; the control center calls it when it lets this tile
     * go.
     */
    public void release()
    {
        // A second call throws IllegalArgumentException, because the receiver is no longer
        // registered.
        context.unregisterReceiver(stateReceiver);
    }
}
