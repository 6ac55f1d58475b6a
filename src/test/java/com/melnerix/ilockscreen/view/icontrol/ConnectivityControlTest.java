/*
 * Drives the service-hosted control center under Robolectric: each test sets system state through
 * shadows, settings or broadcasts, then checks tile icons, status-row visibility and whether the
 * panel is shown. All tests share the inherited fields app, service and center and the inherited
 * helpers for opening, tapping, long-pressing, dragging and settling. After a state change, a test
 * sends the matching broadcast or reopens the panel, then settles before it reads the redrawn
 * views. The last four tests count listening receivers, expecting one per tile kind after a
 * rebuild and none once the service is destroyed.
 */
package com.melnerix.ilockscreen.view.icontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.melnerix.ilockscreen.controller.activity.RequestRecordPermissionActivity;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.AirPlaneView;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.BluetoothView;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.MobileDataView;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.SettingExpandView;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.WifiView;
import com.melnerix.ilockscreen.view.icontrol.groupstatus.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import unnamed.AppDataHelper;
import unnamed.DrawableRes;

/** The connectivity tiles, their expanded card and the status row of the service-hosted control center. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityControlTest extends ControlCenterHost {
    @Test
    public void wifiTileOpensTheInternetPanelClosesThePanelAndItsIconFollowsTheWifiBroadcast() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi is turned off before open(), so the tile's first icon is expected to read off.
        wifi.setWifiEnabled(false);
        open();
        WifiView tile = center.settingView.wifiView;
        assertEquals(DrawableRes.ic_wifi_off, iconOf(tile));

        // On SDK 35 an app may not switch Wi-Fi: the tap opens the system's internet panel and the
        // control center closes over it, its window back to the strip.
        tap(tile);
        // getNextStartedActivity takes the oldest intent from the shadow's queue, so this read
        // returns the intent the tap started.
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.panel.action.INTERNET_CONNECTIVITY", panel.getAction());
        // Wi-Fi stays off, so the tap only launches the panel and does not change the Wi-Fi state.
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(service.statusBarHeight, service.controlWindowParams.height);

        // Enabling Wi-Fi alone is not expected to redraw the tile; the test then sends
        // WIFI_STATE_CHANGED itself and settles, so the receiver has run before the icons are
        // read.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        settle();
        assertEquals(DrawableRes.ic_wifi_on, iconOf(tile));
        assertEquals(View.VISIBLE, center.statusView.wifiView.wifiIcon.getVisibility());
    }

    @Test
    public void bluetoothTileSwitchesTheAdapterAndTheStatusRowFollows() {
        // The first assertion treats this adapter as disabled at the start.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        open();
        BluetoothView tile = center.settingView.bluetoothView;
        assertEquals(DrawableRes.ic_bluetooth_off, iconOf(tile));

        // No broadcast or settle() follows the tap, so the tile and the status-row icon must
        // change within the click itself.
        tap(tile);
        assertTrue(adapter.isEnabled());
        assertEquals(DrawableRes.ic_bluetooth_on, iconOf(tile));
        assertEquals(View.VISIBLE, center.statusView.bluetoothIcon.getVisibility());

        tap(tile);
        assertFalse(adapter.isEnabled());
        assertEquals(DrawableRes.ic_bluetooth_off, iconOf(tile));
        assertEquals(View.GONE, center.statusView.bluetoothIcon.getVisibility());

        // Switched on elsewhere, the tile shows it when the panel opens again.
        shadowOf(adapter).setEnabled(true);
        // Reopening closes the panel and opens it again with no Bluetooth broadcast, so the on
        // icon has to come from the state read when the panel opens.
        reopen();
        assertEquals(DrawableRes.ic_bluetooth_on, iconOf(tile));
    }

    @Test
    public void airplaneAndMobileDataTilesOpenTheirSettingsAndCloseThePanel() {
        open();
        tap(center.settingView.airplaneView);
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Visibility is read only after settle(), so a close that is posted after the click still
        // counts.
        settle();
        assertEquals(View.GONE, center.getVisibility());

        // Without READ_PHONE_STATE the data tile asks for it and the panel stays open.
        open();
        // Permissions are denied after open(), so only the check made at tap time is tested.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(center.settingView.mobileDataView);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestRecordPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                ask.getStringArrayExtra(RequestRecordPermissionActivity.permissionExtraKey));
        // Even after settling, the panel stays visible, so asking for the permission does not
        // close it.
        settle();
        assertEquals(View.VISIBLE, center.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(center.settingView.mobileDataView);
        // With the permission granted, the same tap starts the data-usage activity by its class
        // name, no longer the request activity.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertEquals(View.GONE, center.getVisibility());
    }

    @Test
    public void airplaneAndMobileDataIconsFollowTheirBroadcasts() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        open();
        assertEquals(DrawableRes.ic_setting_airplane_off, iconOf(center.settingView.airplaneView));

        // The setting is written before the broadcast, so it already holds 1 when the tile reacts
        // to ACTION_AIRPLANE_MODE_CHANGED.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        // With Wi-Fi off, a connectivity broadcast turns the antenna icon on. With Wi-Fi on, the
        // same broadcast turns it off, so the icon follows Wi-Fi being disabled.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(DrawableRes.ic_setting_airplane_on, iconOf(center.settingView.airplaneView));
        assertEquals(DrawableRes.ic_setting_anten_on, iconOf(center.settingView.mobileDataView));

        // With Wi-Fi back on, the antenna shows off.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(DrawableRes.ic_setting_anten_off, iconOf(center.settingView.mobileDataView));
    }

    @Test
    public void holdingATileOpensTheConnectivityCardItsSyncRowTogglesSyncAndATapOutsideHidesIt() {
        open();
        longPress(center.settingView.wifiView);
        SettingExpandView card = center.settingExpandView;
        assertEquals(View.VISIBLE, card.getVisibility());
        // INVISIBLE, unlike GONE, keeps the main layout's space while the card covers it.
        assertEquals(View.INVISIBLE, center.mainLayout.getVisibility());

        // The starting sync state is read first, so the test holds whatever value it starts with.
        // If sync was true, the click turns it off and the row expects background_tranparent_30;
        // otherwise it expects background_pure_30.
        boolean sync = ContentResolver.getMasterSyncAutomatically();
        card.syncIcon.performClick();
        assertEquals(!sync, ContentResolver.getMasterSyncAutomatically());
        assertEquals(sync ? DrawableRes.background_tranparent_30 : DrawableRes.background_pure_30,
                shadowOf(card.syncIcon.getBackground()).getCreatedFromResId());
        settle();
        // The card is still visible after settling, so the sync row leaves it open, unlike the
        // location row below.
        assertEquals(View.VISIBLE, card.getVisibility());

        tapBackground();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, center.mainLayout.getVisibility());
        assertEquals(View.VISIBLE, center.getVisibility());
    }

    @Test
    public void theCardsLocationRowOpensLocationSettingsOnceAndClosesThePanel() {
        open();
        longPress(center.settingView.bluetoothView);
        // Intents queued before this point are cleared, so the next two reads see only what the
        // location click starts.
        shadowOf(app).clearNextStartedActivities();

        center.settingExpandView.locationIcon.performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // A null second read shows the click started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // settle() runs twice before either visibility is read, and both the card and the panel
        // must be gone by then.
        settle();
        settle();
        assertEquals(View.GONE, center.settingExpandView.getVisibility());
        assertEquals(View.GONE, center.getVisibility());
    }

    @Test
    public void statusRowShowsCarrierBatteryAndOnIconsFollowsChangesAndHidesBehindTheCard() {
        // ACCELEROMETER_ROTATION 0 means rotation is locked. This value, Bluetooth on, GPS on and
        // a battery level of 50 are all set before the first open, so the status row starts from
        // them.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        StatusView status = center.statusView;

        // As on a device before the user allows it: no WRITE_SETTINGS, so the rotation lock is not
        // shown, though rotation is locked.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // At this point the app op is MODE_DEFAULT and no WRITE_SETTINGS grant exists yet.
        open();
        assertEquals(View.GONE, status.lockRotateIcon.getVisibility());

        // With the app op still at MODE_DEFAULT, granting WRITE_SETTINGS is enough for the lock
        // icon to appear after the reopen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        reopen();
        assertEquals("Carrier", status.waveView.operatorText.getText().toString());
        // The level of 50 from the battery broadcast is shown with a percent sign, as "50%".
        assertEquals("50%", status.batteryView.batteryText.getText().toString());
        assertEquals(View.VISIBLE, status.lockRotateIcon.getVisibility());
        assertEquals(View.VISIBLE, status.bluetoothIcon.getVisibility());
        assertEquals(View.VISIBLE, status.locationIcon.getVisibility());
        // Alpha 1 means the status row is fully shown while no card is open.
        assertEquals(1f, status.getAlpha(), 0f);

        // All four states flip without any broadcast, so they reach the row only because reopen()
        // makes it read them again.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        reopen();
        // In airplane mode, the operator text is hidden and the signal icon shows the airplane
        // drawable.
        assertEquals(View.GONE, status.waveView.operatorText.getVisibility());
        assertEquals(DrawableRes.ic_setting_airplane, iconOf(status.waveView.signalIcon));
        // ACCELEROMETER_ROTATION 1 turns auto-rotate on, so no lock icon is shown.
        assertEquals(View.GONE, status.lockRotateIcon.getVisibility());
        assertEquals(View.GONE, status.bluetoothIcon.getVisibility());
        assertEquals(View.GONE, status.locationIcon.getVisibility());

        longPress(center.settingView.airplaneView);
        // The open card fades the status row to alpha 0, and a tap outside brings it back to 1.
        assertEquals(0f, status.getAlpha(), 0f);
        tapBackground();
        assertEquals(1f, status.getAlpha(), 0f);
    }

    /** On a phone without Bluetooth the panel opens, and its tile and the status row show it off. */
    @Test
    public void withoutBluetoothTheTileAndTheStatusRowShowItOff() {
        // The unsupported flag is set on the shadow class, so the service is bound again here and
        // is built after the change.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        bindService();
        open();
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(DrawableRes.ic_bluetooth_off, iconOf(center.settingView.bluetoothView));
        assertEquals(View.GONE, center.statusView.bluetoothIcon.getVisibility());
    }

    @Test
    public void afterARotationOneAirplaneTileListens() {
        rotate();
        // Expecting 1 rather than 2 checks that the tile from before the rotation no longer counts
        // as listening.
        assertEquals(1, listening(AirPlaneView.Receiver.class));
    }

    /** Restoring the defaults rebuilds the panel. */
    @Test
    public void afterARestoreOneBluetoothTileListens() {
        service.reinitialize();
        assertEquals(1, listening(BluetoothView.Receiver.class));
    }

    /** A new control style rebuilds the panel's tiles. */
    @Test
    public void afterAStyleChangeOneWifiTileListens() {
        // The style value is stored before the change broadcast is sent, and settle() lets the
        // rebuild run before receivers are counted.
        new AppDataHelper(app).putInt("style_control", 1);
        app.sendBroadcast(new Intent("broadcast_change_control_custom"));
        settle();
        assertEquals(1, listening(WifiView.WifiStateReceiver.class));
    }

    @Test
    public void whenTheServiceEndsNoMobileDataTileListens() {
        service.onDestroy();
        // A count of 0 after onDestroy means no mobile-data receiver stays registered once the
        // service ends.
        assertEquals(0, listening(MobileDataView.Receiver.class));
    }

    /** Closes the panel by a swipe up on its bottom strip and drags it open again. */
    private void reopen() {
        // Moving from 800 to 600 is an upward drag of 200. settle() then lets the close finish
        // before open() runs again.
        drag(center.touchCloseBottom, 800, 600);
        settle();
        open();
    }
}
