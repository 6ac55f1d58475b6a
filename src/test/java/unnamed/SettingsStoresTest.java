/*
 * Writes to both stores, runs restore-defaults on AppDataHelper only, then rereads through new
 * instances to check that PreferencesHelper's lock values survive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two settings stores as restore-defaults and the photo list use them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoresTest {

    @Test
    public void restoringDefaultsClearsTheAppDataButKeepsThePasscodeLock() {
        Context context = RuntimeEnvironment.getApplication();
        // The passcode lock lives in PreferencesHelper, a separate store that clearing
        // AppDataHelper is expected not to touch.
        PreferencesHelper.getInstance(context).putBoolean("key_lock_app", true);
        PreferencesHelper.getInstance(context).putString("PASSWORD_LOCK_APP", "1234");
        AppDataHelper prefs = new AppDataHelper(context);
        prefs.putBoolean("vibrator", false);
        prefs.putString("uri_photo_list_db", "content://a");

        // What SettingsActivity's restore-defaults does.
        prefs.clear();
        // first_use_app is written after clear, so it must be the only app-data value that
        // survives.
        prefs.putInt("first_use_app", 1);

        // A new AppDataHelper rereads the stored values instead of reusing the instance that wrote
        // them.
        AppDataHelper reread = new AppDataHelper(context);
        // Getting back the default true shows the false value was removed.
        assertTrue(reread.getBoolean("vibrator", true));
        assertEquals(1, reread.getInt("first_use_app", -1));
        // AppUtils calls isEmpty() on an absent list.
        assertEquals("", reread.getString("uri_photo_list_db"));
        assertTrue(PreferencesHelper.getInstance(context).getBoolean("key_lock_app", false));
        assertEquals("1234", PreferencesHelper.getInstance(context).getString("PASSWORD_LOCK_APP", ""));
    }
}
