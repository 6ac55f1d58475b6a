/*
 * Robolectric test that walks the permission screen through its three steps in order: notification
 * access, drawing over other apps, and accessibility. Each step is granted by setting what the
 * system would report. For the first two, a background watcher reopens the screen once the grant
 * appears. For accessibility, the grant is only picked up on the next resume. A pause and resume
 * after each grant makes the screen check again and enable the next step. Done leads to the main
 * screen only when every step is granted.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

/** The permission steps in order, each granted by "the system" while the screen waits. */
@RunWith(RobolectricTestRunner.class)
public class StartAppPermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity consumes the intent it returns, so each call reads the next started
     * activity or null.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The grant is noticed on a background thread that the looper does not drive. The loop
     * therefore sleeps in real time, 40 × 100 ms, for at most 4 s.
     */
    private void assertReopened() throws InterruptedException {
        Intent reopened = null;
        for (int i = 0; i < 40 && reopened == null; i++) {
            Thread.sleep(100);
            reopened = nextStarted();
        }
        // If nothing reopened the screen within 4 s, reopened is still null and the test fails
        // here.
        assertEquals(StartAppPermissionActivity.class.getName(), reopened.getComponent().getClassName());
    }

    @Test
    public void eachStepOpensItsSystemScreenAndTheNextOneOpensOnceGranted() throws Exception {
        ActivityController<StartAppPermissionActivity> controller = Robolectric.buildActivity(StartAppPermissionActivity.class).setup();
        StartAppPermissionActivity screen = controller.get();
        // Only the first step can be pressed at the start. The later buttons wait for the earlier
        // grants.
        assertTrue(screen.btnNotificationAccess.isEnabled());
        assertFalse(screen.btnAppearOnTop.isEnabled());
        // Done does nothing while permissions are missing.
        screen.btnDone.performClick();
        assertNull(nextStarted());

        // notification access: the polling thread reopens the screen once the listener is enabled
        screen.btnNotificationAccess.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
        // The value is the same flattened package/class form the system stores when a user enables
        // a notification listener.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.melnerix.ilockscreen.controller.service.NoticeListener");
        assertReopened();

        // The screen checks the grants again on resume, which enables the next step.
        controller.pause().resume();
        assertTrue(screen.btnAppearOnTop.isEnabled());
        screen.btnAppearOnTop.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        // The overlay grant is given through Robolectric's settings shadow.
        ShadowSettings.setCanDrawOverlays(true);
        assertReopened();

        controller.pause().resume();
        assertTrue(screen.btnAccessibility.isEnabled());
        screen.btnAccessibility.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        // Accessibility counts as granted once the service appears among the running services.
        // Only the resume is needed for this step; nothing reopens the screen.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, "com.melnerix.ilockscreen.controller.service.ILockCenterService");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        controller.pause().resume();
        // allGranted is set once all three checks pass on resume.
        assertTrue(screen.allGranted);
        screen.btnDone.performClick();
        assertEquals(ICenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
