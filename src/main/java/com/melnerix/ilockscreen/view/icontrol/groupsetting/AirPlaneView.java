/*
 * Runs the airplane-mode tile of the settings group. It listens for the system's airplane-mode
 * broadcast and redraws its icon from the current setting, and a tap opens the system airplane
 * settings instead of toggling anything. Detail gestures from the base class go straight to one
 * AnimationListener, which the owning row installs. The receiver is registered during
 * construction, so release must be called once when the tile is discarded.
 */
package com.melnerix.ilockscreen.view.icontrol.groupsetting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;

@SuppressLint("AppCompatCustomView")
public class AirPlaneView extends ImageBase {
    /**
     * Registered in init and unregistered in release, and both calls go through the same context
     * field, so the pair matches.
     */
    public Receiver receiver;
    public IntentFilter filter;
    public Context context;
    /**
     * May stay null: every callback below checks it before use.
     */
    public ImageBase.AnimationListener listener;

    public AirPlaneView(Context context) {
        super(context);
        init(context);
    }

    public AirPlaneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirPlaneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        receiver = new Receiver();
        // No icon is set here. The icon first shows the setting when an airplane-mode broadcast
        // arrives or the owner calls refreshIcon.
        filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The flag-taking overload and Context.RECEIVER_EXPORTED exist from API 33. Older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void performAction() {
        SystemSettingsHelper.openAirplaneSettings(context);
        // The listener hears onAction 300 ms after the settings screen is launched, on a Handler
        // bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAction();
                }
            }
        }, 300);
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
        // The receiver is no longer registered after the first call, so a second call makes
        // unregisterReceiver throw IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
    public void refreshIcon() {
        if (SystemSettingsHelper.isAirplaneModeOn(context)) {
            setImageResource(DrawableRes.ic_setting_airplane_on);
        } else {
            setImageResource(DrawableRes.ic_setting_airplane_off);
        }
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any change, on or off, redraws from the current setting rather than from the
            // intent's extras.
            refreshIcon();
        }
    }
}
