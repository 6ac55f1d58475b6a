/*
 * Builds the expanded settings card from an inflated layout: six icon-and-status pairs for
 * airplane mode, mobile data, Wi-Fi, Bluetooth, sync and location, all sharing one click listener.
 * Airplane, data and location taps open system screens. Wi-Fi, Bluetooth and sync taps toggle the
 * setting and flip a cached flag, so the icon updates without waiting for a broadcast. updateState
 * is the full redraw: it reads airplane, data and location directly and re-reads the three cached
 * flags before drawing them. The Listener hears of airplane, data, Wi-Fi and location taps, but
 * not of Bluetooth or sync ones.
 */
package com.melnerix.ilockscreen.view.icontrol.groupsetting;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.view.textview.TextViewRegular;
import com.safedk.android.utils.Logger;

import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.StringResourceIds;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class SettingExpandView extends ConstraintLayout {
    public Context context;
    public Listener listener;

    /**
     * Cached states of the three toggled settings: set in init and updateState, and flipped by
     * taps.
     */
    public boolean bluetoothOn;
    public boolean syncOn;
    public boolean wifiOn;
    public ImageView airplaneIcon;
    public ImageView dataIcon;
    public ImageView wifiIcon;
    public ImageView bluetoothIcon;
    public ImageView syncIcon;
    public ImageView locationIcon;
    public TextViewRegular airplaneStatus;
    public TextViewRegular dataStatus;
    public TextViewRegular wifiStatus;
    public TextViewRegular bluetoothStatus;
    public TextViewRegular syncStatus;
    public TextViewRegular locationStatus;

    public SettingExpandView(Context context) {
        super(context);
        init(context);
    }

    public SettingExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public SettingExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        // Attaches the layout to this view so the lookups below find its children. Each id must
        // exist there, or the setOnClickListener calls throw NullPointerException.
        LayoutInflater.from(context).inflate(LayoutResources.layout_setting_expand, this, true);
        airplaneIcon = findViewById(ViewIds.airplane_expand);
        dataIcon = findViewById(ViewIds.data_expand);
        wifiIcon = findViewById(ViewIds.wifi_expand);
        bluetoothIcon = findViewById(ViewIds.bluetooth_expand);
        syncIcon = findViewById(ViewIds.sync_expand);
        locationIcon = findViewById(ViewIds.location_expand);

        airplaneStatus = findViewById(ViewIds.airplane_expand_status);
        dataStatus = findViewById(ViewIds.data_expand_status);
        wifiStatus = findViewById(ViewIds.wifi_expand_status);
        bluetoothStatus = findViewById(ViewIds.bluetooth_expand_status);
        syncStatus = findViewById(ViewIds.sync_expand_status);
        locationStatus = findViewById(ViewIds.location_expand_status);

        // clickListener is a field initializer, which runs before the constructor body and so
        // before init. It is therefore already set here.
        airplaneIcon.setOnClickListener(clickListener);
        dataIcon.setOnClickListener(clickListener);
        wifiIcon.setOnClickListener(clickListener);
        bluetoothIcon.setOnClickListener(clickListener);
        syncIcon.setOnClickListener(clickListener);
        locationIcon.setOnClickListener(clickListener);

        // Takes the starting states here, but no icon is drawn until updateState runs.
        syncOn = SystemSettingsHelper.isMasterSyncEnabled();
        bluetoothOn = SystemSettingsHelper.isBluetoothEnabled();
        wifiOn = SystemSettingsHelper.isWifiEnabled(context);
    }

    /**
     * Picks the branch by comparing identity with the six icon fields; a view that matches none
     * does nothing.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == airplaneIcon) {
                SystemSettingsHelper.openAirplaneSettings(context);
                if (listener != null)
                    listener.onSettingChanged();
            } else if (v == dataIcon) {
                SystemSettingsHelper.openDataUsageSettings(context);
                if (listener != null)
                    listener.onSettingChanged();
            } else if (v == wifiIcon) {
                SystemSettingsHelper.toggleWifi(context);
                // refreshWifiIcon re-reads WifiManager before drawing, so this flip is overwritten
                // and the icon shows whatever the manager reports at that moment.
                wifiOn = !wifiOn;
                refreshWifiIcon();
                if (listener != null)
                    listener.onSettingChanged();
            } else if (v == bluetoothIcon) {
                SystemSettingsHelper.toggleBluetooth();
                // Flipped locally and drawn at once. No listener call follows a Bluetooth tap.
                bluetoothOn = !bluetoothOn;
                refreshBluetoothIcon();
            } else if (v == syncIcon) {
                SystemSettingsHelper.toggleMasterSync();
                // Same pattern as Bluetooth: local flip, immediate redraw, no listener call.
                syncOn = !syncOn;
                refreshSyncIcon();
            } else if (v == locationIcon) {
                // Starts the location settings activity.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // startActivity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safeStartActivity(context,intent);

                if (listener != null)
                    listener.onSettingChanged();
            }
        }
    };

    /**
     * Writes a fixed debug log line, returns without launching for a null intent, and otherwise
     * starts the activity on the given context.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
    /**
     * Reads airplane, data and location from the helper on each call, then re-reads the three
     * cached flags and draws them. The data icon follows isWifiUnavailable, as in MobileDataView.
     */
    public void updateState() {
        if (SystemSettingsHelper.isAirplaneModeOn(context)) {
            airplaneIcon.setImageResource(DrawableRes.ic_setting_airplane_on);
            airplaneStatus.setText(StringResourceIds.status_on);
        } else {
            airplaneIcon.setImageResource(DrawableRes.ic_setting_airplane_off);
            airplaneStatus.setText(StringResourceIds.status_off);
        }

        if (SystemSettingsHelper.isWifiUnavailable(context)) {
            dataIcon.setImageResource(DrawableRes.ic_setting_anten_on);
            dataStatus.setText(StringResourceIds.status_on);
        } else {
            dataIcon.setImageResource(DrawableRes.ic_setting_anten_off);
            dataStatus.setText(StringResourceIds.status_off);
        }

        if (SystemSettingsHelper.isGpsEnabled(context)) {
            locationIcon.setImageResource(DrawableRes.ic_location_on);
            locationStatus.setText(StringResourceIds.status_on);
        } else {
            locationIcon.setImageResource(DrawableRes.ic_location_off);
            locationStatus.setText(StringResourceIds.status_off);
        }


        // Re-reading here discards any flip made at a tap, so every icon shows the system state at
        // the time of this call.
        syncOn = SystemSettingsHelper.isMasterSyncEnabled();
        bluetoothOn = SystemSettingsHelper.isBluetoothEnabled();
        wifiOn = SystemSettingsHelper.isWifiEnabled(context);
        refreshWifiIcon();
        refreshBluetoothIcon();
        refreshSyncIcon();
    }

    public final void refreshBluetoothIcon() {
        if (bluetoothOn) {
            bluetoothIcon.setImageResource(DrawableRes.ic_bluetooth_on);
            bluetoothStatus.setText(StringResourceIds.status_on);
        } else {
            bluetoothIcon.setImageResource(DrawableRes.ic_bluetooth_off);
            bluetoothStatus.setText(StringResourceIds.status_off);
        }
    }

    public final void refreshSyncIcon() {
        if (syncOn) {
            // Sync shows its state through a background change rather than an image change.
            syncIcon.setBackgroundResource(DrawableRes.background_pure_30);
            syncStatus.setText(StringResourceIds.status_on);
        } else {
            syncIcon.setBackgroundResource(DrawableRes.background_tranparent_30);
            syncStatus.setText(StringResourceIds.status_off);
        }
    }
    public final void refreshWifiIcon() {
        // Replaces wifiOn from WifiManager, so neither the cached value nor a tap's flip survives
        // to the drawing below.
        readWifiState();
        if (wifiOn) {
            wifiIcon.setImageResource(DrawableRes.ic_wifi_on);
            wifiStatus.setText(StringResourceIds.status_on);
            // Example: a name containing "unknown" in any letter case leaves the status_on text in
            // place; any other name replaces it.
            String ssid = SystemSettingsHelper.getWifiSsid(context);
            // Show the network name only when the system reports a real one
            if (!ssid.toLowerCase().contains("unknown")) {
                wifiStatus.setText(ssid);
            }
        } else {
            wifiIcon.setImageResource(DrawableRes.ic_wifi_off);
            wifiStatus.setText(StringResourceIds.status_off);
        }
    }
    public final void readWifiState() {
        // Asks the application context for WIFI_SERVICE, so the manager is not tied to this view's
        // context.
        final WifiManager manager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (!manager.isWifiEnabled()) {
            wifiOn = false;
        } else {
            wifiOn = true;
        }
    }
    public interface Listener {
        void onSettingChanged();
    }

    public void setOnSettingExpandListener(Listener listener) {
        this.listener = listener;
    }
}
