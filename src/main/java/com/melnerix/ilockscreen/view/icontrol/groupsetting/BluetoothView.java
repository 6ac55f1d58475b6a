/*
 * Runs the Bluetooth tile. It keeps its own on/off flag, draws the icon from that flag, and flips
 * the flag on a tap, so the icon changes before the adapter does. The real toggle and the listener
 * call follow 300 ms later on the handler made in init. readAdapterState resets the flag from the
 * default adapter, and refreshState pairs that read with a redraw; init runs it once and the owner
 * may call it again. A receiver for adapter and connection broadcasts is registered during
 * construction, and release must undo it.
 */
package com.melnerix.ilockscreen.view.icontrol.groupsetting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
public class BluetoothView extends ImageBase {

    /**
     * Created in init, so its delayed work runs on the looper of the thread that built the view.
     */
    public Handler handler;

    public Receiver receiver;
    public IntentFilter filter;
    /**
     * Displayed state. readAdapterState sets it from the adapter, and performAction inverts it
     * before the system toggle runs, so for up to 300 ms it can differ from the real adapter.
     */
    public boolean enabled;
    public Context context;
    public ImageBase.AnimationListener listener;

    public BluetoothView(Context context) {
        super(context);
        init(context);
    }

    public BluetoothView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new Handler();

        this.receiver = new Receiver();
        // Covers adapter on/off changes as well as connection and ACL link events.
        filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, filter);
        }
        // Reads the adapter and draws the icon once at construction.
        refreshState();
    }

    @Override
    public void performAction() {
        // Example: with the adapter on, enabled becomes false and the off icon is drawn at once;
        // toggleBluetooth then runs 300 ms later.
        enabled = !enabled;
        updateIcon();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SystemSettingsHelper.toggleBluetooth();
                if (listener != null) {
                    // SettingView's listener reads isBluetoothOn here, so it gets the flag flipped
                    // at the tap rather than a fresh adapter read.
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



    public void refreshState() {
        readAdapterState();
        updateIcon();
    }
    public final void readAdapterState() {
        // getDefaultAdapter returns null on devices without Bluetooth, which read as off.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            enabled = false;
        } else {
            enabled = true;
        }
    }

    public final void updateIcon() {
        if (!enabled) {
            setImageResource(DrawableRes.ic_bluetooth_off);
        } else {
            setImageResource(DrawableRes.ic_bluetooth_on);
        }
    }

    /**
     * Returns the cached flag, not a live adapter query.
     */
    public boolean isBluetoothOn() {
        return enabled;
    }

    public void setOnAnimationListener(ImageBase.AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Undoes the registration made in init; the control center calls it when it lets this tile go.
     */
    public void release() {
        // Unregisters the same receiver object that init registered; a second call throws
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
