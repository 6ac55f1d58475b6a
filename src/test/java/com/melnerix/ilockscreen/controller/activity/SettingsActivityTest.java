/*
 * Checks the general settings screen with a running service from ControlCenterHost. JUnit makes a
 * new instance for each test, so the activity field gives each test its own screen, and click
 * idles the main looper after each tap so posted work has run. The tests cover the switches, the
 * rows and links that open other screens, and restore defaults. Restore defaults must leave the
 * settings alone on cancel. On confirm it must reset them, replace the service's windows, keep
 * each receiver registered only once and bring the handle back to its default length.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.melnerix.ilockscreen.R;
import com.melnerix.ilockscreen.controller.locker.LockActivity;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.icontrol.ControlCenterHost;
import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AppDataHelper;
import unnamed.DrawableRes;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/** The general settings screen, with the service running: its switches, the rows that open the other screens, and restore defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ControlCenterHost {
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /** The panel opened by a test leaves this static set. */
    @After
    public void resetPanel() {
        NoticeCenterView.isShowing = false;
    }

    /**
     * The views currently attached through the service's window manager, read from its shadow.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    /**
     * Idling after the click lets callbacks posted by the tap run before a test checks their
     * effects.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachSwitchSavesTheKeyTheServiceReads() {
        // ids, keys and defaults are parallel arrays: index i pairs a switch with its key and that
        // key's default, so a default of false for time_format_12 must read true after one tap.
        int[] ids = {ViewIds.cb_vibrator, ViewIds.cb_time_format, ViewIds.cb_noty_music, ViewIds.cb_cleanable_noty,
                ViewIds.cb_sound, ViewIds.cb_enable_battery_text_view, ViewIds.cb_enable_animation_charging};
        String[] keys = {"vibrator", "time_format_12", "enable_show_noty_music", "enable_show_cleanable_noty",
                "enable_sound", "enable_battery_text", "enable_animation_charging"};
        boolean[] defaults = {true, false, true, true, true, false, true};
        AppDataHelper prefs = new AppDataHelper(activity);
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            // The key is the assertion message, so a failure names the switch.
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
        }
        // The lock switch writes through PreferencesHelper, not AppDataHelper.
        click(ViewIds.cb_lock_non);
        assertTrue(PreferencesHelper.getInstance(activity).getBoolean("key_lock_app", false));

        // Vibration was switched off above; switching it on plays a sample.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The loop's first tap turned vibration off, and nothing has vibrated yet, so there are no
        // attributes.
        assertNull(shadowOf(vibrator).getVibrationAttributesFromLastVibration());
        click(ViewIds.cb_vibrator);
        assertNotNull(shadowOf(vibrator).getVibrationAttributesFromLastVibration());
    }

    @Test
    public void theLockSwitchShowsOnWithASavedPasscodeAndATapTurnsItOff() {
        // The lock as LockActivity leaves it: turned on and a passcode saved.
        PreferencesHelper.getInstance(app).putBoolean("key_lock_app", true);
        PreferencesHelper.getInstance(app).putString("PASSWORD_LOCK_APP", "2580");
        // Built after the keys are written, so the new screen reads them when it is created.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ImageView lockSwitch = reopened.findViewById(ViewIds.cb_lock_non);
        // The switch's state is checked by the drawable resource its image was created from.
        assertEquals(DrawableRes.switch_on, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());

        lockSwitch.performClick();
        assertEquals(DrawableRes.switch_off, shadowOf(lockSwitch.getDrawable()).getCreatedFromResId());
        assertFalse(PreferencesHelper.getInstance(app).getBoolean("key_lock_app", true));
        PreferencesHelper.getInstance(app).putString("PASSWORD_LOCK_APP", "");
    }

    @Test
    public void rowsOpenTheirScreensAfterTheAdCallback() {
        int[] rows = {ViewIds.ll_choose_lock_screen, ViewIds.ll_select_background, ViewIds.ll_select_theme,
                ViewIds.ll_select_font, ViewIds.ll_size, ViewIds.ll_language, R.id.ll_customize_control,
                R.id.ll_choose_music_player};
        Class<?>[] screens = {LockActivity.class, SelectBackgroundActivity.class, SelectThemeActivity.class,
                SelectFontActivity.class, SettingEdgeActivity.class, StartSetupLanguageActivity.class,
                CustomizeControlViewActivity.class, SelectPlayerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // click idles the looper, so a start that waits on a posted callback has already
            // happened before the check.
            click(rows[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void linksOpenMailBrowserAndStore() {
        click(ViewIds.ll_email_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto address comes from the feedback string resource.
        assertEquals("mailto:" + activity.getString(StringResourceIds.acc_email_feedback), mail.getDataString());

        click(ViewIds.ll_policy);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(StringResourceIds.link_policy), policy.getDataString());

        click(ViewIds.ll_rate);
        // The store link is only expected to name this package, whatever its scheme.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains(activity.getPackageName()));
    }

    @Test
    public void restoreDefaultsClearsTheSettingsOnlyWhenAllowedAndTheRunningServiceStartsAfresh() {
        AppDataHelper prefs = new AppDataHelper(activity);
        // A non-default value that shows whether restore ran.
        prefs.putBoolean("enable_sound", false);

        click(ViewIds.ll_set_default_setting);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling keeps the non-default value.
        assertFalse(prefs.getBoolean("enable_sound", true));

        // The handle was made shorter.
        app.sendBroadcast(new Intent("broadcast_change_setting_edge").putExtra("change_type", 1).putExtra("edge_size", 200));
        // Captures the current window views, so the check below can prove each one was replaced.
        List<View> old = Arrays.asList(service.touchView, service.shadowView, service.controlView, service.bannerView);
        click(ViewIds.ll_set_default_setting);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("enable_sound", true));
        // Restore also writes first_use_app as 1.
        assertEquals(1, prefs.getInt("first_use_app", 0));

        // The old windows are gone and the new ones are up at the default handle length; the
        // service's and the panel's receivers are registered once.
        assertTrue(Collections.disjoint(old, windows()));
        assertTrue(windows().containsAll(Arrays.asList(service.touchView, service.controlView, service.bannerView)));
        // Each receiver type must be registered exactly once, so a restart that leaves the old
        // registration in place fails here.
        for (Class<?> type : Arrays.asList(ILockCenterService.EdgeSettingReceiver.class, ILockCenterService.ScreenReceiver.class,
                ILockCenterService.NoticeReceiver.class, NoticeCenterView.SearchReceiver.class)) {
            assertEquals(type.getName(), 1, shadowOf(app).getRegisteredReceivers().stream()
                    .filter(registered -> type.isInstance(registered.broadcastReceiver)).count());
        }
        // The default handle length is half the display width.
        assertEquals(service.displayWidth / 2, service.touchParams.width);
        // Opening the panel by a drag shows that the rebuilt service still responds.
        drag(service.edgeImageView, 0, service.screenHeight / 2f);
        settle();
        assertTrue(service.noticeCenterView.isOpened());
    }
}
