package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether the user has given this app usage access (Settings > Usage access), which the
 * recent-apps suggestions need to read UsageStats.
 */
public class UsagePermissionChecker {
    public static UsagePermissionChecker instance;

    public static UsagePermissionChecker getInstance() {
        // There is no lock here, and the instance holds no state.
        if (instance == null) {
            instance = new UsagePermissionChecker();
        }
        return instance;
    }

    public boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts. MODE_DEFAULT, where the permission decides, and any denial
        // both read as no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
