/*
 * Drives the main screen through Robolectric and checks what each control leaves behind. Building
 * the activity requests READ_PHONE_STATE. The two switches write "enable_notice" and
 * "enable_notice_banner" through AppDataHelper, and turning either one off takes effect only after
 * the positive button of the latest alert dialog is clicked. The grant row, the enable button and
 * the settings button are checked by the class name of the activity that the application records
 * as started. A second test inflates the options menu into a PopupMenu's menu and expects the more
 * entry to be hidden.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import unnamed.AppDataHelper;
import unnamed.ViewIds;

/** The main screen's switches, rows and menu. */
@RunWith(RobolectricTestRunner.class)
public class ICenterActivityTest {
    /**
     * Starts made from the activity are recorded on this application's shadow, which is where
     * nextStarted reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity consumes the recorded start, so each click is checked against its own
     * start and not an earlier one.
     */
    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The dialog button's listener is dispatched through a main-thread message, so the looper must
     * idle before the saved value can change.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesAskBeforeTurningOffAndRowsOpenTheirScreens() {
        // setup takes the activity through create, start and resume, so the permission request and
        // the click listeners are in place before the first assertion.
        ICenterActivity main = Robolectric.buildActivity(ICenterActivity.class).setup().get();
        // The default passed to each getBoolean matches that switch's starting state, so an unset
        // key reads as the state the screen started in.
        AppDataHelper data = new AppDataHelper(app);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // the notification center is on by default: turning it off asks first
        main.ll_enable_notice_center.performClick();
        // Still true, because the click on an on switch only opens the confirm dialog.
        assertTrue(data.getBoolean("enable_notice", true));
        confirmLatestDialog();
        assertFalse(data.getBoolean("enable_notice", true));

        // the banner is off by default: on at once, off after confirming
        main.ll_enable_banner_center.performClick();
        // An off switch turns on at once, with no dialog.
        assertTrue(data.getBoolean("enable_notice_banner", false));
        main.ll_enable_banner_center.performClick();
        // The second click turns the banner off, so it only opens the dialog; the value holds
        // until the dialog is confirmed.
        assertTrue(data.getBoolean("enable_notice_banner", false));
        confirmLatestDialog();
        assertFalse(data.getBoolean("enable_notice_banner", false));

        // the service is not running: the grant row shows and leads to the permission steps
        assertEquals(android.view.View.VISIBLE, main.ll_grant_permission.getVisibility());
        main.ll_grant_permission.performClick();
        assertEquals(StartAppPermissionActivity.class.getName(), nextStarted());
        // The enable button leads to the same permission screen as the grant row.
        main.bt_enable_service.performClick();
        assertEquals(StartAppPermissionActivity.class.getName(), nextStarted());
        main.bt_setting.performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }

    @Test
    public void theMoreEntryForThePrivacyFormStaysHiddenWhileConsentNeedsNone() {
        ICenterActivity main = Robolectric.buildActivity(ICenterActivity.class).setup().get();
        Menu menu = new PopupMenu(main, main.bt_setting).getMenu();
        // A true return means the menu is shown; the more item inside it is still expected to be
        // invisible.
        assertTrue(main.onCreateOptionsMenu(menu));
        assertFalse(menu.findItem(ViewIds.action_more).isVisible());
    }
}
