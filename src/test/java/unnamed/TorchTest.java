/*
 * Registers fake cameras on the CameraManager shadow, switches the torch through FlashController
 * and FlashlightHelper, and checks the shadow's torch mode. It also checks both static on/off
 * flags and the ordered callback record. The flags are static and shared by the two helpers, so
 * setUp resets them before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.ArrayList;
import java.util.List;

/** The torch as the control center (FlashController) and notice center (FlashlightHelper) switch it. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    private Context context;
    private ShadowCameraManager cameras;
    /**
     * Both the controller's callback and the helper's listener append here, so one list records
     * the order of all reports.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cameras = Shadow.extract(context.getSystemService(Context.CAMERA_SERVICE));
        // These static flags would otherwise carry one test's torch state into the next.
        FlashController.isFlashOn = false;
        FlashlightHelper.isOn = false;
    }

    private void addCamera(String id, boolean flash, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        cameras.addCamera(id, characteristics);
    }

    private final FlashController.TorchCallback torchCallback = new FlashController.TorchCallback() {
        public void onTorchOn() { reported.add("on"); }
        public void onTorchOff() { reported.add("off"); }
    };

    @Test
    public void bothViewsSwitchTheBackTorchAndShareItsState() throws Exception {
        // A front camera with a flash is added first, so the torch must still be expected on the
        // back camera "0".
        addCamera("1", true, CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("0", true, CameraCharacteristics.LENS_FACING_BACK);

        FlashController.getInstance().setTorch(true, torchCallback, context);
        assertTrue(cameras.getTorchMode("0"));
        assertTrue(FlashController.isFlashOn);
        // Switching through FlashController alone must also set FlashlightHelper's flag.
        assertTrue(FlashlightHelper.isOn);

        FlashlightHelper.getInstance().setFlash(false, new FlashlightHelper.Listener() {
            public void onFlashOn() { reported.add("flash on"); }
            public void onFlashOff() { reported.add("flash off"); }
        }, context);
        // FlashlightHelper turning the torch off must clear both flags and the back camera's
        // torch.
        assertFalse(cameras.getTorchMode("0"));
        assertFalse(FlashController.isFlashOn);
        assertFalse(FlashlightHelper.isOn);
        // Each switch reports only to its own caller's callback: the controller's "on", then the
        // helper's "flash off".
        assertEquals(List.of("on", "flash off"), reported);
    }

    @Test
    public void withoutAFlashUnitTheCallbackRestatesTheKeptState() {
        // The only camera has no flash unit.
        addCamera("0", false, CameraCharacteristics.LENS_FACING_BACK);
        try {
            // setTorch is expected to throw here; reaching fail means it did not.
            FlashController.getInstance().setTorch(true, torchCallback, context);
            fail();
        } catch (Exception expected) {
        }
        assertFalse(FlashController.isFlashOn);
        // Even after the exception, the callback is expected to report "off", matching the flag
        // kept false.
        assertEquals(List.of("off"), reported);
    }
}
