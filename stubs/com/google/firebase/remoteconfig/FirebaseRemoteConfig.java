// Stand-in for Firebase Remote Config (not served by any registry). There is no server to fetch
// from: it serves the defaults parsed from the XML resource given to setDefaults
// (<entry><key>K</key><value>V</value></entry> elements), and fetchAndActivate returns a completed
// Task (false: nothing new was activated).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are stored but never read in this stub, so their minimum fetch interval has no
     * effect.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int xmlResId) {
        String key = null, value = null, text = null;
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    text = "";
                } else if (event == XmlResourceParser.TEXT) {
                    text = parser.getText().trim();
                } else if (event == XmlResourceParser.END_TAG) {
                    if (parser.getName().equals("key")) {
                        key = text;
                    } else if (parser.getName().equals("value")) {
                        value = text;
                    } else if (parser.getName().equals("entry") && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseRemoteConfig", "Cannot read the defaults", e);
        }
    }

    /**
     * Completes at once with false and fetches nothing, unlike Firebase, which fetches values from
     * the Remote Config backend and activates them. That leaves getString and getLong serving only
     * what setDefaults parsed.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
