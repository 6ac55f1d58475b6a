/*
 * Writes the "vibrator" switch through AppDataHelper, asks FeedbackHelper for a long press, and
 * checks the Vibrator shadow after each write.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVibrator;

/** Haptic feedback follows SettingsActivity's "vibrator" switch. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHelperTest {

    @Test
    public void longPressVibratesOnlyWhileTheSwitchIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowVibrator vibrator = Shadow.extract(context.getSystemService(Context.VIBRATOR_SERVICE));

        // The switch is turned off first, so no earlier vibration can be active when the first
        // check runs.
        new AppDataHelper(context).putBoolean("vibrator", false);
        FeedbackHelper.getInstance(context).perform(FeedbackHelper.LONG_PRESS);
        assertFalse(vibrator.isVibrating());

        new AppDataHelper(context).putBoolean("vibrator", true);
        FeedbackHelper.getInstance(context).perform(FeedbackHelper.LONG_PRESS);
        assertTrue(vibrator.isVibrating());
    }
}
