/*
 * Hosts the compact row of four tiles (airplane, mobile data, Wi-Fi and Bluetooth) and merges
 * their AnimationListener callbacks into one SettingView.Listener for the owner. Open gestures
 * notify the owner and call expand, refresh gestures call expand, and close gestures call
 * collapse. Action callbacks go out as onAction, except Bluetooth's, which reports the tile's
 * cached flag through onBluetoothState. updateState and open redraw all four tiles, and release
 * unregisters each tile's receiver, so the owner calls it once when discarding the row.
 */
package com.melnerix.ilockscreen.view.icontrol.groupsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.melnerix.ilockscreen.view.icontrol.base.ConstraintLayoutBase;
import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.LayoutResources;
import unnamed.ViewIds;

public class SettingView extends ConstraintLayoutBase {
    public Context context;
    /**
     * Set by setOnSettingListener. The mobile-data and Wi-Fi onSync forwards call it without a
     * null check, so it must be set before either tile sends onSync.
     */
    public Listener listener;

    public AirPlaneView airplaneView;
    public MobileDataView mobileDataView;
    public WifiView wifiView;
    public BluetoothView bluetoothView;

    public SettingView(Context context) {
        super(context);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_control_setting, this, true);
        // Each result is assigned to its tile type, so the ids must name views of those classes in
        // the layout, or the assignment throws ClassCastException.
        airplaneView = findViewById(ViewIds.airplane_action);
        mobileDataView = findViewById(ViewIds.data_action);
        wifiView = findViewById(ViewIds.wifi_action);
        bluetoothView = findViewById(ViewIds.bluetooth_action);

        airplaneView.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onOpen() {
                // expand runs only when an owner listener is set; with none, an open gesture does
                // nothing.
                if (listener != null) {
                    listener.onOpen();
                    expand();
                }
            }
            @Override
            public void onAction() {
                if (listener != null) {
                    listener.onAction();
                }
            }
            @Override
            public void onSync() {
            }
            @Override
            public void onRefresh() {
                // Refresh expands even when no owner listener is set.
                expand();
            }
            @Override
            public void onClose() {
                collapse();
            }
        });

        mobileDataView.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onOpen() {
                if (listener != null) {
                    listener.onOpen();
                    expand();
                }
            }

            @Override
            public void onAction() {
                if (listener != null) {
                    listener.onAction();
                }
            }

            @Override
            public void onSync() {
                listener.onSync();
            }

            @Override
            public void onRefresh() {
                expand();
            }

            @Override
            public void onClose() {
                collapse();
            }
        });

        wifiView.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onOpen() {
                if (listener != null) {
                    listener.onOpen();
                    expand();
                }
            }

            @Override
            public void onAction() {
                if (listener != null) {
                    // Sent only from API 29, where the tap opens the internet panel, so the control
                    // center closes as for airplane and mobile data.
                    listener.onAction();
                }
            }

            @Override
            public void onSync() {
                listener.onSync();
            }
            @Override
            public void onRefresh() {
                expand();
            }

            @Override
            public void onClose() {
                collapse();
            }
        });

        bluetoothView.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onOpen() {
                if (listener != null) {
                    listener.onOpen();
                    expand();
                }
            }

            @Override
            public void onAction() {
                if (listener != null) {
                    // Reports the flag BluetoothView flipped at the tap, before its delayed system
                    // toggle has run.
                    listener.onBluetoothState(bluetoothView.isBluetoothOn());
                }
            }

            @Override
            public void onSync() {
            }

            @Override
            public void onRefresh() {
                expand();
            }

            @Override
            public void onClose() {
                collapse();
            }
        });
    }

    /**
     * Each tile redraws from its own source. Bluetooth re-reads the adapter, so a flip still
     * waiting for its 300 ms toggle is replaced by the adapter's current state.
     */
    public void updateState() {
        mobileDataView.refreshIcon();
        wifiView.refresh();
        airplaneView.refreshIcon();
        bluetoothView.refreshState();
    }

    /**
     * The expanded card opens from a held tile: the tiles are read again first.
     */
    public void open() {
        updateState();
    }

    /**
     * Unregisters the four tiles' receivers, when the control center lets this row go.
     */
    public void release() {
        // Each tile unregisters exactly once, so a second call to this method throws at the first
        // tile.
        airplaneView.release();
        mobileDataView.release();
        wifiView.release();
        bluetoothView.release();
    }

    /**
     * onSync is forwarded only from the mobile-data and Wi-Fi tiles; the airplane and Bluetooth
     * forwarders drop it.
     */
    public interface Listener {
        void onOpen();

        void onAction();

        void onSync();

        void onRefresh();

        void onBluetoothState(boolean isOn);
    }

    public void setOnSettingListener(Listener listener) {
        this.listener = listener;
    }
}
