package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (switches, edge, background, font, positions) in their own preferences file.
 * clear() empties only this file, so the passcode settings kept by PreferencesHelper survive a
 * restore of the defaults.
 */
public class AppDataHelper {

    public static final String FILE_NAME = "app_data";

    private final SharedPreferences prefs;

    public AppDataHelper(Context context) {
        // MODE_PRIVATE keeps the file to this app. Using a separate file is what lets clear()
        // spare the passcode settings.
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() writes in the background, but a read right after in this process already sees
        // the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** An absent key reads as "". */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void clear() {
        // Every key in this file is dropped, and reads fall back to their defaults.
        prefs.edit().clear().apply();
    }
}
