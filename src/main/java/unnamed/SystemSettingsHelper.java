/*
 * Static helpers that read and switch device state (Bluetooth, Wi-Fi, master sync, Do Not Disturb,
 * auto-rotate) and open system settings screens, the camera, the alarm clock, another app's launch
 * activity or a permission-request activity. The readers query platform services or settings on
 * every call and keep no state of their own. Every activity launch goes through
 * startActivitySafely, which logs the call and skips a null intent. Most launchers add the
 * new-task flag so a non-activity context can start them. Several paths branch on the SDK level
 * because newer platforms replace or restrict older calls.
 */
package unnamed;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_NR;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melnerix.ilockscreen.controller.activity.RequestRecordPermissionActivity;
import com.safedk.android.utils.Logger;

/**
 * Declared abstract and holding only static members, so it is used without creating an instance.
 */
public abstract class SystemSettingsHelper {

    /**
     * Does nothing if the device has no Bluetooth adapter.
     */
    public static void toggleBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        } else {
            bluetoothAdapter.enable();
        }
    }

    public static void toggleWifi(Context context) {
        WifiManager wifiManager;
        // From SDK 29 on, the method opens the system internet-connectivity panel so the user
        // makes the change, because the platform no longer lets ordinary apps switch Wi-Fi
        // directly.
        if (Build.VERSION.SDK_INT >= 29) {
            Intent panelIntent = new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY");
            // The new-task flag is needed when starting an activity from a
            // non-activity context.
            panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, panelIntent);
        } else {
            // The typed getSystemService(Class) overload exists only from SDK 23, so older devices
            // look the service up by name through the application context.
            if (Build.VERSION.SDK_INT >= 23) {
                wifiManager = context.getSystemService(WifiManager.class);
            } else {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
            }
            // On older platforms the Wi-Fi radio is flipped directly from its current state.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    public static String getWifiSsid(Context context) {
        // When the Wi-Fi network is not connected the result is "unknown" and the
        // Wi-Fi info is never read.
        if (!((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return "unknown";
        }
        WifiInfo connectionInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo();
        // Null connection info and an empty SSID both fall back to "unknown".
        if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
            return connectionInfo.getSSID();
        }
        return "unknown";
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
        // A missing telephony service and an empty operator name both give "No Sim". The name is
        // read twice: once for the check and once for the result.
        if (manager == null || manager.getSimOperatorName().equals("")) {
            return "No Sim";
        }
        return manager.getSimOperatorName();
    }

    public static String getNetworkGeneration(Context context) {
        TelephonyManager manager;
        try {
            manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the network type requires READ_PHONE_STATE. Without it the switch is skipped
            // and the method ends with the empty result.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                int networkType;
                // getDataNetworkType exists only from SDK 24, so older devices use getNetworkType.
                if (Build.VERSION.SDK_INT >= 24) {
                    networkType = manager.getDataNetworkType();
                } else {
                    networkType = manager.getNetworkType();
                }
                // For example, HSPAP (15) falls in the 3G group and NR (20) gives "5G"; any type
                // not listed, including unknown, returns "" through default.
                switch (networkType) {
                    case NETWORK_TYPE_GPRS: // 1
                    case NETWORK_TYPE_EDGE: // 2
                    case NETWORK_TYPE_CDMA: // 4
                    case NETWORK_TYPE_1xRTT: // 7
                    case NETWORK_TYPE_IDEN: // 11
                        return "2G";
                    case NETWORK_TYPE_UMTS: // 3
                    case NETWORK_TYPE_EVDO_0: // 5
                    case NETWORK_TYPE_EVDO_A: // 6
                    case NETWORK_TYPE_HSDPA: // 8
                    case NETWORK_TYPE_HSUPA: // 9
                    case NETWORK_TYPE_HSPA: // 10
                    case NETWORK_TYPE_EVDO_B: // 12
                    case NETWORK_TYPE_EHRPD: // 14
                    case NETWORK_TYPE_HSPAP: // 15
                        return "3G";
                    case NETWORK_TYPE_LTE: // 13
                        return "4G";

                    case NETWORK_TYPE_NR: // 20
                        return "5G";
                    default:
                        return "";
                }
            }
        }

        catch (Exception exc) {
        }
        return "";
    }

    /**
     * Passes the requested permission names to RequestRecordPermissionActivity in an extra. It
     * starts from the application context, which is why the new-task flag is set.
     */
    public static void startRecordPermission(Context context, String[] permissions) {
        Intent intent = new Intent(context.getApplicationContext(), RequestRecordPermissionActivity.class);
        intent.putExtra(RequestRecordPermissionActivity.permissionExtraKey, permissions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context.getApplicationContext(), intent);
    }

    public static void openAirplaneSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
            // These extras name a settings fragment to show and ask for no headers. The action
            // alone selects the airplane-mode settings screen.
            intent.putExtra(":android:show_fragment", "com.android.settings.AirplaneModeSettings");
            intent.putExtra(":android:no_headers", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launch activity. setFlags then throws, and the catch only prints the trace, so
            // nothing starts.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen where the user lets this package modify system settings, pointed at the
     * package by a package: URI; toggleAutoRotate writes a system setting and needs that grant.
     * Below SDK 23 nothing happens. No new-task flag is added, so starting this from a
     * non-activity context can fail.
     */
    public static void openWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivitySafely(context, intent);
        }
    }

    public static void openDataUsageSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            // The explicit component pins the intent to the data-usage activity of
            // com.android.settings. If that activity is absent, the start throws and the catch
            // only prints the trace.
            intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openWriteSettings, this starts without the new-task flag, unlike most launchers here.
     */
    public static void openLocationSettings(Context context) {
        try {
            startActivitySafely(context, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the account-wide automatic sync switch that toggleMasterSync flips.
     */
    public static boolean isMasterSyncEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * Returns true when the keyguard is locked or the device is not interactive, so a lit but
     * locked screen also counts as off. inKeyguardRestrictedInputMode is used only below SDK 28,
     * and isKeyguardLocked from 28 on.
     */
    public static boolean isScreenOff(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        boolean locked = false;
        if (Build.VERSION.SDK_INT < 28) {
            locked = keyguardManager.inKeyguardRestrictedInputMode();
        } else {
            locked = keyguardManager.isKeyguardLocked();
        }
        if (locked) {
            return true;
        } else {
            return !((PowerManager) context.getSystemService("power")).isInteractive();
        }
    }

    public static boolean isBluetoothEnabled() {
        // A device without Bluetooth has no default adapter and reads as off.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isWifiEnabled(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService("wifi")).isWifiEnabled();
    }

    /**
     * Any exception from the provider query is reported as GPS off.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        try {
            return locationManager.isProviderEnabled("gps");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when there is an active network, Wi-Fi is switched off and that network is
     * available. For example, Wi-Fi off with mobile data active gives true, while no active
     * network gives false even with Wi-Fi off.
     */
    public static boolean isWifiUnavailable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && !wifiManager.isWifiEnabled() && activeNetworkInfo.isAvailable();
    }

    /**
     * getAllNetworkInfo lists each network the connectivity service knows about; an empty list
     * leaves the result false.
     */
    public static boolean isMobileDataConnected(Context context) {
        NetworkInfo[] networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getAllNetworkInfo();
        boolean connected = false;
        for (NetworkInfo netInfo : networkInfo) {
            // The loop sees every network, so any connected mobile
            // one sets the result.
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * In the accelerometer_rotation system setting, 0 means auto-rotate is off. If the setting is
     * missing, the trace is printed and the result stays false, so a missing setting reads as
     * rotation on.
     */
    public static boolean isAutoRotateOff(Context context) {
        boolean isOff = false;
        try {
            if (Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation") == 0) {
                isOff = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isOff;
    }

    /**
     * Starts whichever app handles image capture. If none does, the start throws and the catch
     * only prints the trace.
     */
    public static void openCamera(Context context) {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the alarm-setting activity of whichever clock app handles SET_ALARM. A missing
     * handler is caught and only printed.
     */
    public static void openClock(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.SET_ALARM");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the account-wide auto-sync switch from its current value, so two calls restore the
     * original state.
     */
    public static void toggleMasterSync() {
        if (ContentResolver.getMasterSyncAutomatically()) {
            ContentResolver.setMasterSyncAutomatically(false);
        } else {
            ContentResolver.setMasterSyncAutomatically(true);
        }
    }

    /**
     * Without notification-policy access, the method only opens the access settings screen and
     * changes nothing. Once access is granted, it switches between all interruptions and
     * alarms-only. Any filter other than ALL, such as priority or none, counts as on and is reset
     * to ALL. Below SDK 23 it does nothing.
     */
    public static void toggleDoNotDisturb(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 23) {
            if (!manager.isNotificationPolicyAccessGranted()) {
                Intent settingsIntent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(context, settingsIntent);
            } else if (manager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
            } else {
                manager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
            }
        }
    }

    /**
     * Swaps accelerometer_rotation between 0 and 1 and leaves any other value alone; a missing
     * setting is only printed.
     */
    public static void toggleAutoRotate(Context context) {
        try {
            int mode = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
            if (mode == 0) {
                Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", 1);
            } else if (mode == 1) {
                Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default 0 covers a missing setting, so absence reads as off, while any nonzero value
     * counts as on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        boolean isOn = false;
        if (Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0) {
            isOn = true;
        }
        return isOn;
    }

    /**
     * Every launcher in this class routes through here. A null intent is ignored, but other start
     * failures, such as a missing target activity, propagate to the caller, which is why most
     * callers wrap the call in try/catch.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // The marker is logged before the null check, so it appears even when nothing starts.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
