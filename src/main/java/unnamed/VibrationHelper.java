/*
 * Keeps one shared helper that plays a short vibration, chosen by the API level. API 29 and up
 * plays the predefined effect itself. API 26 to 28 plays a one-shot of the duration durationOf
 * gives, at default amplitude. Older versions vibrate for that many milliseconds.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Plays a short predefined vibration; the effect numbers are VibrationEffect's EFFECT_* kinds.
 */
public class VibrationHelper {

    public static final int DEFAULT_EFFECT = VibrationEffect.EFFECT_CLICK;

    private static VibrationHelper instance;

    private final Context context;
    private final Vibrator vibrator;

    private VibrationHelper(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** One instance per application context. */
    public static synchronized VibrationHelper getInstance(Context context) {
        // Holding the application context rather than the caller's keeps an Activity from being
        // retained by the singleton.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context, compared by identity, rebuilds the helper with that
        // context's Vibrator.
        if (instance == null || instance.context != app) {
            instance = new VibrationHelper(app);
        }
        return instance;
    }

    public void vibrate(int effect) {
        // With no vibrator service or no vibration hardware, the call silently does nothing.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(VibrationEffect.createPredefined(effect));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationOf(effect), VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(durationOf(effect));
        }
    }

    /**
     * Fallback lengths in milliseconds: 10 for a tick, 40 for a heavy click, and 20 for any other
     * value, including a plain click. For example, vibrate(EFFECT_HEAVY_CLICK) on API 27 plays a
     * 40 ms one-shot.
     */
    private static long durationOf(int effect) {
        switch (effect) {
            case VibrationEffect.EFFECT_TICK:
                return 10;
            case VibrationEffect.EFFECT_HEAVY_CLICK:
                return 40;
            default:
                return 20;
        }
    }
}
