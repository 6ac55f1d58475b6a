package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The tiles of the control center's custom grid, in order. Each entry is a built-in control id
 * (one of controlIds, which doubles as its label) or the package name of an app to open.
 */
public class ControlSettings {
    /**
     * These strings are both the stored ids and the labels. Changing one leaves saved lists
     * holding the old text, which ControlAppAdapter then opens as a package name.
     */
    public static final String FLASHLIGHT = "Flashlight";
    public static final String CLOCK = "Clock";
    public static final String CALCULATOR = "Calculator";
    public static final String MEMO = "Memo";
    public static final String DARK_MODE = "Dark Mode";
    public static final String POWER_SAVING = "Low Power Mode";
    public static final String SCREEN_MIRRORING = "Screen Mirroring";
    public static final String SCREEN_RECORD = "Screen Recording";

    /**
     * controlIcons runs parallel to controlIds: same order, same length (8).
     */
    public static final String[] controlIds = {FLASHLIGHT, CLOCK, CALCULATOR, MEMO, DARK_MODE, POWER_SAVING, SCREEN_MIRRORING, SCREEN_RECORD};
    public static final int[] controlIcons = {DrawableRes.ic_flashlight_off, DrawableRes.ic_clock, DrawableRes.ic_calculator,
            DrawableRes.icon_note_app, DrawableRes.ic_dark_mode_off, DrawableRes.ic_battery_low, DrawableRes.ic_screen_mirroring,
            DrawableRes.ic_record_circle_big};
    public static final String[] defaultControls = {FLASHLIGHT, CLOCK, CALCULATOR, SCREEN_RECORD};

    private static final String KEY = "control_selected";
    /**
     * Neither package names nor these ids contain a comma, so a split returns the joined entries.
     */
    private static final String SEPARATOR = ",";

    private final PreferencesHelper store;

    private ControlSettings(Context context) {
        store = PreferencesHelper.getInstance(context.getApplicationContext());
    }

    public static ControlSettings getInstance(Context context) {
        // Returns a new object on each call. All instances read the same stored key.
        return new ControlSettings(context);
    }

    /**
     * The saved list, or the default tiles before anything was saved; an empty saved list stays
     * empty.
     */
    public String[] getSelectedControls() {
        String saved = store.getString(KEY, null);
        if (saved == null) {
            // Cloned, so a caller editing the result cannot change the defaults.
            return defaultControls.clone();
        }
        // "".split(",") gives one empty entry, hence the explicit check. For example, "Clock,Memo"
        // gives two entries.
        return saved.isEmpty() ? new String[0] : saved.split(SEPARATOR);
    }

    public void setSelectedControls(String[] controls) {
        // An empty array stores "", which reads back as no tiles, not as the defaults.
        store.putString(KEY, TextUtils.join(SEPARATOR, controls));
    }
}
