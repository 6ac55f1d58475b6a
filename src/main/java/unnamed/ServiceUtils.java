package unnamed;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

/**
 * Checks of the app's own services and of the special accesses they need.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** Whether a service of this app with the given class is running. */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE sets no limit on the list. From Android O this call returns only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The package must match as well, so a same-named class in another app does not count.
            if (serviceClass.getName().equals(info.service.getClassName())
                    && context.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether accessibility is on and one of this app's accessibility services is enabled. */
    public static boolean isAccessibilityEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // The master switch must be exactly 1. With it off, the list below can still name this
        // app's service.
        if (Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        return listsPackage(Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
                context.getPackageName());
    }

    /** Whether one of the package's notification listeners is enabled. */
    public static boolean isNotificationAccessGranted(ContentResolver resolver, String packageName) {
        // The setting is read by its key name.
        return listsPackage(Settings.Secure.getString(resolver, "enabled_notification_listeners"), packageName);
    }

    public static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay permission comes with the install, so the answer there is
        // always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /** A colon-separated list of flattened component names holds one of the package. */
    private static boolean listsPackage(String components, String packageName) {
        if (components == null || packageName == null) {
            return false;
        }
        for (String component : components.split(":")) {
            // slash > 0 skips empty entries and entries without a package part. The whole package
            // must match: for "com.x/.A:com.y/.B", "com.y" matches and "com.x.z" does not.
            int slash = component.indexOf('/');
            if (slash > 0 && component.substring(0, slash).equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
