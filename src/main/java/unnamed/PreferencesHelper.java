/*
 * Keeps one shared wrapper around the SharedPreferences file named "preferences", with typed
 * getters and setters. Every setter uses apply(), which updates the in-memory values at once and
 * writes to disk in the background. A get right after a put therefore sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passcode lock, notice theme and ad unit settings, one shared instance over their own
 * preferences file (apart from AppDataHelper's, which restore-defaults clears).
 */
public class PreferencesHelper {

    public static final String FILE_NAME = "preferences";

    private static PreferencesHelper instance;

    private final Context context;
    private final SharedPreferences prefs;

    private PreferencesHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application context. */
    public static synchronized PreferencesHelper getInstance(Context context) {
        // The application context is preferred so the singleton does not hold on to an Activity.
        // If getApplicationContext returns null, the given context is used instead.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Identity comparison: a different application context replaces the instance, and the old
        // one is dropped.
        if (instance == null || instance.context != app) {
            instance = new PreferencesHelper(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
