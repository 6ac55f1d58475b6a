/*
 * Robolectric tests of the passcode settings screen. They type digits through its key buttons and
 * read the title, the latest toast and the stored preferences. A new passcode is stored only after
 * a matching second entry. Changing it first requires the current one. The enable switch shows or
 * hides the keypad and the passcode button.
 */
package com.melnerix.ilockscreen.controller.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.DrawableRes;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 * Each test builds its activity again, so a second start() reads whatever the first one stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /**
     * The helper is fetched from the runner's application on each call, so values written in one
     * step are read back through the same store.
     */
    private PreferencesHelper prefs() {
        return PreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private LockActivity start() {
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        return controller.get();
    }

    /**
     * Each digit maps to an id counted from button_0; for example '7' gives button_0 + 7. This
     * only holds if the ten key ids are consecutive.
     */
    private void type(LockActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.lockView.findViewById(ViewIds.button_0 + (c - '0')).performClick();
        }
    }

    private String title(LockActivity activity) {
        return activity.lockView.titleView.getText().toString();
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passcodeIsSetTwiceCheckedAndChanged() {
        // The lock is switched on with a length of 4, so the keypad shows and four digits complete
        // one entry.
        prefs().putBoolean("key_lock_app", true);
        prefs().putInt("PASSWORD_LOCK_LENGTH", 4);
        LockActivity activity = start();
        ImageView enableSwitch = activity.findViewById(ViewIds.image_enable_lock);
        // getCreatedFromResId names the drawable resource the switch image was loaded from.
        assertEquals(DrawableRes.switch_on, Shadows.shadowOf(enableSwitch.getDrawable()).getCreatedFromResId());
        // With no stored passcode, the screen asks for a new one.
        assertEquals(activity.getString(StringResourceIds.new_pass), title(activity));

        // A new passcode, then a confirmation that does not match: nothing is stored.
        type(activity, "1234");
        assertEquals(activity.getString(StringResourceIds.enter_confirm_password), title(activity));
        type(activity, "1235");
        // After a mismatch, a toast shows the confirm_password text, and the screen stays on
        // confirmation with the first entry kept.
        assertEquals(activity.getString(StringResourceIds.confirm_password), lastToast());
        // The empty default shows that nothing was written.
        assertEquals("", prefs().getString("PASSWORD_LOCK_APP", ""));
        // The matching confirmation stores it and closes the screen.
        type(activity, "1234");
        assertEquals("1234", prefs().getString("PASSWORD_LOCK_APP", ""));
        assertTrue(activity.isFinishing());

        // Changing it: a wrong current passcode is refused, the right one leads to a new one.
        activity = start();
        assertEquals(activity.getString(StringResourceIds.enter_password), title(activity));
        type(activity, "9999");
        assertEquals(activity.getString(StringResourceIds.pass_incorrect), lastToast());
        // A wrong passcode leaves the screen asking for the current one.
        assertEquals(activity.getString(StringResourceIds.enter_password), title(activity));
        type(activity, "1234");
        assertEquals(activity.getString(StringResourceIds.new_pass), title(activity));
        type(activity, "5678");
        // The mismatching confirmation 5670 is refused, and the old passcode is still the stored
        // one.
        type(activity, "5670");
        assertEquals("1234", prefs().getString("PASSWORD_LOCK_APP", ""));
        type(activity, "5678");
        // Only the matching second entry replaces the stored passcode.
        assertEquals("5678", prefs().getString("PASSWORD_LOCK_APP", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchTurnsTheLockOnAndOff() {
        LockActivity activity = start();
        // No lock preference was written in this test, so both the keypad and the passcode button
        // start hidden.
        assertEquals(View.GONE, activity.lockView.getVisibility());
        assertEquals(View.GONE, activity.passcodeButton.getVisibility());

        activity.enableSwitch.performClick();
        // Each switch tap flips key_lock_app. The default passed to getBoolean is the opposite of
        // the expected value, so an unwritten key would fail the check.
        assertTrue(prefs().getBoolean("key_lock_app", false));
        assertEquals(View.VISIBLE, activity.lockView.getVisibility());
        assertEquals(DrawableRes.switch_on, Shadows.shadowOf(activity.enableSwitch.getDrawable()).getCreatedFromResId());

        activity.enableSwitch.performClick();
        assertFalse(prefs().getBoolean("key_lock_app", true));
        assertEquals(View.GONE, activity.lockView.getVisibility());

        // The back button finishes the screen.
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
