package unnamed;

import android.content.Context;
import android.os.VibrationEffect;

/**
 * Haptic feedback for taps and long presses, played through VibrationHelper while the
 * "vibrator" switch of SettingsActivity is on.
 */
public class FeedbackHelper {

    /**
     * The kinds passed to perform, taken from VibrationEffect's predefined effect ids.
     */
    public static final int EFFECT_TICK = VibrationEffect.EFFECT_TICK;
    public static final int LONG_PRESS = VibrationEffect.EFFECT_HEAVY_CLICK;

    private static FeedbackHelper instance;

    private final Context context;

    private FeedbackHelper(Context context) {
        this.context = context;
    }

    /** One instance per application context. */
    public static synchronized FeedbackHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context. A different
        // application context replaces the instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new FeedbackHelper(app);
        }
        return instance;
    }

    public void perform(int kind) {
        // Read on every call, so toggling the switch takes effect at once. With nothing stored,
        // vibration is on.
        if (new AppDataHelper(context).getBoolean("vibrator", true)) {
            VibrationHelper.getInstance(context).vibrate(kind);
        }
    }
}
