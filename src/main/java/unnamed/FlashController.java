package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Turns the torch on and off through CameraManager.setTorchMode and keeps the state that the
 * control center and notice center flash buttons show.
 */
public class FlashController {

    public interface TorchCallback {
        void onTorchOn();

        void onTorchOff();
    }

    /** Whether this app last turned the torch on; FlashlightHelper.isOn follows it. */
    public static boolean isFlashOn = false;

    private static final FlashController instance = new FlashController();

    public static FlashController getInstance() {
        return instance;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Switches the torch and reports the state reached: on failure the callback gets the state
     * that was kept, and the exception is passed on.
     */
    public void setTorch(boolean on, TorchCallback callback, Context context) throws CameraAccessException {
        // The finally block runs the callback on failure too, with the kept state; for example, a
        // failed switch-off still reports on.
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = findFlashCamera(manager);
            if (cameraId == null) {
                // Thrown inside the try so that the callback still fires.
                throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "no camera with a flash unit");
            }
            manager.setTorchMode(cameraId, on);
            // Reached only after setTorchMode returns, so a failed switch leaves both flags as
            // they were.
            setState(on);
        } finally {
            if (callback != null) {
                // Reports the stored state, not the requested one.
                if (isFlashOn) {
                    callback.onTorchOn();
                } else {
                    callback.onTorchOff();
                }
            }
        }
    }

    private static void setState(boolean on) {
        isFlashOn = on;
        FlashlightHelper.isOn = on;
    }

    /** A back camera with a flash unit, else any camera with one. */
    private static String findFlashCamera(CameraManager manager) throws CameraAccessException {
        String found = null;
        for (String id : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            // The key may be absent (null). Only an explicit true counts.
            if (!Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                continue;
            }
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                // The first back camera with a flash is taken at once.
                return id;
            }
            if (found == null) {
                // Keeps the first flash camera of any other facing as the fallback.
                found = id;
            }
        }
        return found;
    }
}
