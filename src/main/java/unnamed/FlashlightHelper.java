/*
 * Adapts FlashController's torch switching to the Listener interface: setFlash passes its
 * arguments to setTorch, wrapping the listener in a TorchCallback that forwards each state.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;

/**
 * The torch under the names NoticeView uses; FlashController switches it and keeps isOn in step
 * with its own isFlashOn.
 */
public class FlashlightHelper {

    public interface Listener {
        void onFlashOn();

        void onFlashOff();
    }

    /**
     * Set by FlashController when it switches the torch, not by this class.
     */
    public static boolean isOn = false;

    private static final FlashlightHelper instance = new FlashlightHelper();

    public static FlashlightHelper getInstance() {
        return instance;
    }

    public static boolean hasFlash(Context context) {
        return FlashController.hasFlash(context);
    }

    public void setFlash(boolean on, final Listener listener, Context context) throws CameraAccessException {
        // A null listener becomes a null callback, so setTorch reports to no one. Any exception
        // from setTorch reaches the caller after the listener has been told the state that was
        // kept.
        FlashController.getInstance().setTorch(on, listener == null ? null : new FlashController.TorchCallback() {
            @Override
            public void onTorchOn() {
                listener.onFlashOn();
            }

            @Override
            public void onTorchOff() {
                listener.onFlashOff();
            }
        }, context);
    }
}
