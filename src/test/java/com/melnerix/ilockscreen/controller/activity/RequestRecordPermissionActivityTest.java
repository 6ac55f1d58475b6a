/*
 * Follows the screen-recording tile's permission path. Toggling recording on a ScreenRecordView
 * that has no permissions leaves the static state at NONE and, once main-looper time has passed,
 * starts RequestRecordPermissionActivity. Built from that same intent, the activity requests the
 * audio and storage permissions and finishes when the result arrives, even with two of the three
 * denied. Given only WRITE_SETTINGS in its extra, the activity requests nothing at runtime and
 * shows a dialog instead: allow starts the system write-settings screen for this package, deny
 * starts nothing, and both answers finish the activity.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.melnerix.ilockscreen.controller.app.AppInstance;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ScreenRecordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestRecordPermissionActivityTest {

    /**
     * assertArrayEquals compares element by element, so this order must match the activity's
     * request; the same array is passed back as the result's permissions.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void theRecordTileWithoutPermissionsAsksForThemAndTheHelperFinishesOnTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the tile is created, so the static context that the tile path reaches is the
        // test application whose shadow records the start.
        AppInstance.appContext = app;
        new ScreenRecordView(app).toggleRecording();
        // Without the permissions, recording does not begin, so the state stays at NONE.
        assertEquals(ScreenRecordView.RecordState.NONE, ScreenRecordView.state);
        // Advances the main looper 300 ms so that the delayed start of the helper activity has run
        // before it is looked for.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent ask = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RequestRecordPermissionActivity.class.getName(), ask.getComponent().getClassName());

        // Building from the recorded intent hands the activity the extras the tile put in it,
        // which decide which permissions it asks for.
        RequestRecordPermissionActivity activity =
                Robolectric.buildActivity(RequestRecordPermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(RECORD, request.requestedPermissions);
        // Reuses the request code from the recorded request; one grant and two denials are enough
        // for the activity to finish.
        activity.onRequestPermissionsResult(request.requestCode, RECORD,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the helper with WRITE_SETTINGS as the only permission under permissionExtraKey, the
     * case that takes the dialog path.
     */
    private RequestRecordPermissionActivity writeSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestRecordPermissionActivity.class)
                .putExtra(RequestRecordPermissionActivity.permissionExtraKey, new String[]{Manifest.permission.WRITE_SETTINGS});
        return Robolectric.buildActivity(RequestRecordPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void writeSettingsGoesToTheSystemScreenOnAllowAndNowhereOnDeny() {
        RequestRecordPermissionActivity activity = writeSettings();
        // Null, because WRITE_SETTINGS goes through a dialog and not a runtime permission request.
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog button's posted message so the settings intent is started and the finish
        // is called.
        ShadowLooper.idleMainLooper();
        Intent settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        // The data is a package: URI naming this app, so the system screen opens on its own entry.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());

        // A fresh activity for the deny case; the allow case's start was already consumed, so a
        // null below means deny started nothing.
        activity = writeSettings();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
