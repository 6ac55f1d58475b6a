/*
 * Drives the control center's rotation, silent, screen-timeout, brightness and volume tiles with
 * Robolectric touch events and checks what each changes: system settings, the notification
 * interruption filter, music and other stream volumes, night mode, and the panel's own views.
 * Helpers grant or deny the write-settings app op, read and write Settings.System integers,
 * simulate a long press and a full-range slider drag, and check the permission request that
 * follows a denied write. Each test opens the panel before touching it and opens it again after
 * any step that closes it.
 */
package com.melnerix.ilockscreen.view.icontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnerix.ilockscreen.controller.activity.RequestRecordPermissionActivity;
import com.melnerix.ilockscreen.view.icontrol.base.verticalseekbar.VerticalSeekBar;
import com.melnerix.ilockscreen.view.icontrol.groupscreen.ScreenTimeoutSettingView;
import com.melnerix.ilockscreen.view.icontrol.groupseekbar.VolumeExpandView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.DrawableRes;
import unnamed.StringResourceIds;

/** The rotation, silent, screen-timeout, brightness and volume controls as the service hosts them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlTest extends ControlCenterHost {

    /**
     * A long press on a slider or the timeout tile. While one is held, each end of its grow
     * animation starts the next, so frames then come only as the clock moves; otherwise the
     * looper would never run dry.
     */
    private void hold(View view) {
        ShadowChoreographer.setPaused(true);
        view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0, 0));
        // Advancing the clock 50 ms past the long-press timeout, with the finger still down, lets
        // the long-press callback posted on ACTION_DOWN fire before the ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0, 0));
        // Unpausing before settle lets the frames queued during the hold run, so the grow
        // animation finishes and the looper can drain.
        ShadowChoreographer.setPaused(false);
        settle();
    }

    private void allowWriteSettings(boolean allowed) {
        // MODE_ERRORED is the denied state for the op, so one boolean switches the app between
        // allowed and refused writes for its own uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private int system(String name) {
        // The -1 fallback makes a missing setting read differently from any value the tests store,
        // which are 0, 1, 10, 100, 255, 60000 and 300000.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private void putSystem(String name, int value) {
        Settings.System.putInt(app.getContentResolver(), name, value);
    }

    /** Drags a slider from its bottom to its top: the whole range up. */
    private void dragUp(VerticalSeekBar bar) {
        // The drag starts at y equal to the bar's height, its bottom edge, and moves in one step
        // to y 0, its top, so the slider goes from its minimum to its maximum: brightness 10
        // becomes 255 and a music volume of 0 becomes the stream's maximum.
        bar.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 5, bar.getHeight()));
        bar.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, 5, 0));
        bar.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 5, 0));
    }

    private void assertAskedForWriteSettings() {
        // Throws if no activity was started, so a tile that silently ignored the missing
        // permission fails here.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestRecordPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_SETTINGS},
                ask.getStringArrayExtra(RequestRecordPermissionActivity.permissionExtraKey));
        // Settling first lets the panel's closing finish, so the GONE check sees the final state.
        settle();
        assertEquals(View.GONE, center.getVisibility());
    }

    @Test
    public void rotationTileFlipsAutoRotateItsIconAndTheStatusRow() {
        allowWriteSettings(true);
        putSystem(Settings.System.ACCELEROMETER_ROTATION, 1);
        open();
        // Taken once so both taps check the same status-row icon.
        ImageView statusIcon = center.statusView.lockRotateIcon;

        // Auto-rotate starts at 1, so the first tap writes 0 and shows the lock; the second writes
        // 1 back and hides it.
        tap(center.rotateView);
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(DrawableRes.ic_rotate_lock_on, iconOf(center.rotateView.lockIcon));
        assertEquals(View.VISIBLE, statusIcon.getVisibility());

        tap(center.rotateView);
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(DrawableRes.ic_rotate_lock_off, iconOf(center.rotateView.lockIcon));
        assertEquals(View.GONE, statusIcon.getVisibility());
    }

    @Test
    public void withoutWriteSettingsTheTilesCloseThePanelAndAskForIt() {
        allowWriteSettings(false);
        // Both settings are seeded so that finding them unchanged proves no write happened while
        // the permission was refused.
        putSystem(Settings.System.ACCELEROMETER_ROTATION, 1);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 100);

        open();
        tap(center.rotateView);
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        assertAskedForWriteSettings();

        open();
        hold(center.screenTimeoutView);
        // The refused long press must not open the timeout chooser either.
        assertFalse(center.isScreenTimeoutShow);
        assertAskedForWriteSettings();

        open();
        dragUp(center.brightnessView.brightnessSeekBar);
        assertEquals(100, system(Settings.System.SCREEN_BRIGHTNESS));
        assertAskedForWriteSettings();
    }

    @Test
    public void silentTileSwitchesDoNotDisturbAndClosesThePanel() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        // Starting from INTERRUPTION_FILTER_ALL, one tap moves to ALARMS with the white background
        // and closes the panel; after reopening, a second tap returns to ALL with the gray one.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        open();

        tap(center.silentView);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notifications.getCurrentInterruptionFilter());
        // getCreatedFromResId reports which drawable resource the background was inflated from.
        assertEquals(DrawableRes.background_boder_radius_white, shadowOf(center.silentView.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, center.getVisibility());

        open();
        tap(center.silentView);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
        assertEquals(DrawableRes.background_boder_radius_gray, shadowOf(center.silentView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutPolicyAccessTheSilentTileOpensTheAccessSettings() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        open();

        tap(center.silentView);
        // Without policy access the tap starts the system's access settings and leaves the filter
        // at ALL.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void screenTimeoutLongPressOpensTheChooserWhosePickIsWrittenAndShown() {
        allowWriteSettings(true);
        // The timeout starts at 60000 ms, one minute; the 5 minute button must write 5 × 60 × 1000
        // = 300000.
        putSystem(Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        open();

        hold(center.screenTimeoutView);
        assertEquals(View.VISIBLE, center.screenTimeoutLayout.getVisibility());
        // The main layout becomes INVISIBLE rather than GONE while the chooser is shown, and
        // VISIBLE again once it closes.
        assertEquals(View.INVISIBLE, center.mainLayout.getVisibility());

        // The chooser is the timeout layout's first child.
        ScreenTimeoutSettingView chooser = (ScreenTimeoutSettingView) center.screenTimeoutLayout.getChildAt(0);
        chooser.button5m.performClick();
        assertEquals(300000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        // A touch beside the chooser closes it; the tile then shows the new timeout.
        tapBackground();
        assertEquals(View.GONE, center.screenTimeoutLayout.getVisibility());
        assertEquals(View.VISIBLE, center.mainLayout.getVisibility());
        assertEquals(app.getString(StringResourceIds.timeout_5m), center.screenTimeoutView.timeoutText.getText().toString());
    }

    /** A parent takes over a touch that began on the timeout tile and sends the tile a cancel. */
    @Test
    public void aCancelledTouchOnTheTimeoutTileOpensNoChooserAndLeavesTheTileUnpressed() {
        allowWriteSettings(true);
        open();
        View tile = center.screenTimeoutView;
        ShadowChoreographer.setPaused(true);
        tile.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0, 0));
        // ACTION_CANCEL arrives before the timeout; idling well past it afterwards shows the
        // pending long press was dropped rather than only delayed.
        tile.dispatchTouchEvent(at(MotionEvent.ACTION_CANCEL, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        ShadowChoreographer.setPaused(false);
        settle();
        assertFalse(center.isScreenTimeoutShow);
        assertEquals(View.GONE, center.screenTimeoutLayout.getVisibility());
        // A scale of exactly 1 shows the tile's press effect was undone on cancel.
        assertEquals(1f, tile.getScaleX(), 0f);
    }

    @Test
    public void brightnessSliderWritesTheLevelAndItsExpandedAutoButtonTheMode() {
        allowWriteSettings(true);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 10);
        // Brightness starts at 10 in automatic mode, 1.
        putSystem(Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        open();

        VerticalSeekBar bar = center.brightnessView.brightnessSeekBar;
        dragUp(bar);
        // A manual drag writes the top level, 255, and also switches the mode to 0, manual; the
        // panel stays open, unlike the refused-permission path.
        assertEquals(255, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(View.VISIBLE, center.getVisibility());

        hold(bar);
        assertEquals(View.VISIBLE, center.brightnessExpandView.getVisibility());
        // The auto button toggles the mode: 0 to 1 disables the expanded slider, and the next
        // click writes 0 again.
        center.brightnessExpandView.autoModeButton.performClick();
        assertEquals(1, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertFalse(center.brightnessExpandView.brightnessSeekBar.isEnabled());
        center.brightnessExpandView.autoModeButton.performClick();
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));

        // Without MODIFY_DAY_NIGHT_MODE, which only system apps hold, the dark and eyes buttons
        // open display settings and the panel closes; the handle opens it again.
        LinearLayout dark = center.brightnessExpandView.darkModeButton;
        LinearLayout eyes = center.brightnessExpandView.eyesModeButton;
        // Clearing earlier activities makes getNextStartedActivity return the intent this button
        // started.
        shadowOf(app).clearNextStartedActivities();
        for (LinearLayout button : new LinearLayout[]{dark, eyes}) {
            button.performClick();
            assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
            settle();
            assertEquals(View.GONE, center.getVisibility());
            open();
            assertEquals(View.VISIBLE, center.getVisibility());
            // After reopening, the control window is back to the full screen height and the
            // expanded view is hidden, so hold reopens it for the next button.
            assertEquals(service.screenHeight, service.controlWindowParams.height);
            assertEquals(View.GONE, center.brightnessExpandView.getVisibility());
            hold(bar);
        }

        // With it, they flip night mode in place, each restyling itself.
        shadowOf(app).grantPermissions("android.permission.MODIFY_DAY_NIGHT_MODE");
        UiModeManager uiMode = app.getSystemService(UiModeManager.class);
        uiMode.setNightMode(UiModeManager.MODE_NIGHT_NO);
        dark.performClick();
        // Night mode starts at NO; the dark button sets YES and turns white_50, then the eyes
        // button sets NO and takes overlay_50 while the dark button keeps its white_50.
        assertEquals(UiModeManager.MODE_NIGHT_YES, uiMode.getNightMode());
        assertEquals(DrawableRes.background_boder_radius_white_50, backgroundOf(dark));
        eyes.performClick();
        assertEquals(UiModeManager.MODE_NIGHT_NO, uiMode.getNightMode());
        assertEquals(DrawableRes.background_boder_radius_overlay_50, backgroundOf(eyes));
        assertEquals(DrawableRes.background_boder_radius_white_50, backgroundOf(dark));
        // Null confirms neither click started an activity once the permission is held.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private static int backgroundOf(View view) {
        // Reads the resource id the view's background drawable was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void volumeSliderSetsTheMusicStreamAndGivesTheTouchBack() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Music starts at 0, so after the drag the stream must sit at its maximum and the icon
        // show ic_volume_black.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        open();

        VerticalSeekBar bar = center.volumeView.volumeSeekBar;
        dragUp(bar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(DrawableRes.ic_volume_black, iconOf(center.volumeView.volumeIcon));
        // Once the drag ends the panel may take touches over again.
        Field flags = ViewGroup.class.getDeclaredField("mGroupFlags");
        flags.setAccessible(true);
        int disallowIntercept = 0x80000;
        assertEquals(0, flags.getInt(bar.getParent()) & disallowIntercept);
    }

    @Test
    public void volumeLongPressOpensSixStreamsEachSetByItsSlider() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int[] streams = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING,
                AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};
        for (int stream : streams) {
            // Each stream starts at 1, so reaching getStreamMaxVolume shows the drag on its own
            // slider wrote it.
            audio.setStreamVolume(stream, 1, 0);
        }
        open();

        hold(center.volumeView.volumeSeekBar);
        VolumeExpandView expand = center.volumeExpandView;
        assertEquals(View.VISIBLE, expand.getVisibility());
        // The sliders are listed in the same order as the streams, so index i pairs each slider
        // with the stream it should set.
        VerticalSeekBar[] bars = {expand.systemSeekBar, expand.audioSeekBar, expand.ringtoneSeekBar,
                expand.callSeekBar, expand.alarmSeekBar, expand.notifySeekBar};
        for (int i = 0; i < streams.length; i++) {
            dragUp(bars[i]);
            assertEquals("stream " + streams[i], audio.getStreamMaxVolume(streams[i]), audio.getStreamVolume(streams[i]));
        }
        // The expanded view is still marked open after all six drags.
        assertTrue(center.isVolumeExpand);
    }
}
