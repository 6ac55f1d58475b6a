package unnamed;

import android.content.Context;

/**
 * The permission check under the name NoticeCenterView uses; PermissionUtils does the check.
 */
public class PermissionHelper {

    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionUtils.getInstance().hasPermission(context, permission);
    }
}
