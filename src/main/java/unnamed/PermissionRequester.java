package unnamed;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.Map;

/**
 * Asks for runtime permissions and calls back once all of them are granted.
 */
public class PermissionRequester {

    public interface Callback {
        void onSuccess();
    }

    /**
     * Calls back at once when everything is already granted. Otherwise the system dialog is shown
     * and the callback follows only if the user grants all the permissions.
     */
    public void request(Activity activity, String[] permissions, int requestCode, final Callback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            // Every permission is checked; any single one not granted triggers the request.
            granted &= PermissionUtils.getInstance().hasPermission(activity, permission);
        }
        if (granted) {
            callback.onSuccess();
            return;
        }
        // A plain Activity has no result registry. The answer then goes to its
        // onRequestPermissionsResult with requestCode, and this callback is not called.
        if (!(activity instanceof ComponentActivity)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        // A one-element holder lets the result callback reach the launcher, which is assigned only
        // after register returns.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registered directly on the registry with no lifecycle owner, so nothing removes it
        // automatically. The callback unregisters it after the one answer.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionRequester#" + requestCode,
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        // An empty map comes back when the request ends without an answer; it
                        // counts as not granted.
                        if (!result.isEmpty() && !result.containsValue(Boolean.FALSE)) {
                            callback.onSuccess();
                        }
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }
}
