/*
 * Tests the custom tile grid of the control center as the bound service hosts it. Each test saves
 * a tile list through ControlSettings, announces it with the custom-change broadcast and opens the
 * panel. It then taps tiles by adapter position and checks what was started, toggled or asked for,
 * together with whether the panel stayed open. Started activities are read as a queue from the
 * shadow application, so the @Before hook drains the starts left by binding and each later read
 * matches one tile's action. Static tile state is reset after each test because it outlives the
 * test instance.
 */
package com.melnerix.ilockscreen.view.icontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hbisoft.hbrecorder.ScreenRecordService;
import com.melnerix.ilockscreen.controller.activity.RequestRecordPermissionActivity;
import com.melnerix.ilockscreen.controller.screenrecord.RecordActivity;
import com.melnerix.ilockscreen.view.icontrol.groupapp.CalculatorView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ClockView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.CustomControlImageView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.DarkModeView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.FlashLightView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.MemoView;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ScreenRecordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppDataHelper;
import unnamed.ControlAppAdapter;
import unnamed.ControlSettings;
import unnamed.DrawableRes;
import unnamed.FlashController;
import unnamed.FlashlightHelper;
import unnamed.ViewIds;

/** The control center's custom tile grid, its tiles and its style, as the service hosts them. */
@RunWith(RobolectricTestRunner.class)
public class CustomControlGridTest extends ControlCenterHost {

    /** Binding asks for storage access for the notice banner's wallpaper; only the tiles' starts count here. */
    @Before
    public void forgetBindingStarts() {
        // The settle lets the binding's posted work finish first; the empty loop then pops every
        // queued start until none is left.
        settle();
        while (nextStarted() != null) {
        }
    }

    @After
    public void resetTileStatics() {
        // These flags and the recorder are static, so without this reset one test's torch or
        // recording state would carry into the next.
        FlashController.isFlashOn = false;
        FlashlightHelper.isOn = false;
        ScreenRecordView.instance = null;
        ScreenRecordView.recorder = null;
        ScreenRecordView.state = ScreenRecordView.RecordState.NONE;
    }

    /** Saves the tile list and tells the app, as the customize screen does. */
    private void saveTiles(String... ids) {
        // The ids are stored in grid order, and the broadcast makes the live panel reload its
        // adapter from them.
        ControlSettings.getInstance(app).setSelectedControls(ids);
        app.sendBroadcast(new Intent("broadcast_change_control_custom"));
        settle();
    }

    private View tile(int position) {
        // The grid must be open and laid out: findViewHolderForAdapterPosition gives null for an
        // unbound position, and the cast and field read would then throw.
        return ((ControlAppAdapter.Holder) center.appRecycler.findViewHolderForAdapterPosition(position)).tile;
    }

    private void assertGrid(Class<?>... tiles) {
        // The item count is checked first, so that a short grid fails here rather than on a
        // missing holder.
        assertEquals(tiles.length, center.appAdapter.getItemCount());
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(tiles[i], tile(i).getClass());
        }
    }

    /** An installed app with a launcher activity. */
    private void install(String packageName) throws PackageManager.NameNotFoundException {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The launcher filter lets a launch-intent lookup for the package find this activity;
        // without it the package would have no launch intent.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The package an app launch opens, or the action of a system screen. */
    private static String opened(Intent intent) {
        // An app launch names a component while a system screen gives only an action, so one
        // string serves to compare both kinds of start.
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getAction();
    }

    @Test
    public void theGridShowsTheSavedTilesInOrderAndFollowsAChangedList() throws Exception {
        // The package is installed before it is saved, so that its id can become an app tile.
        install("com.example.notes");
        open();
        // Nothing saved yet: the default tiles.
        assertGrid(FlashLightView.class, ClockView.class, CalculatorView.class, ScreenRecordView.class);
        // With nothing saved the grid shows the default tiles; the panel is closed before the list
        // changes.
        tapBackground();

        // Built-in ids and a package name mix in one list; the package name becomes a
        // CustomControlImageView in its own slot.
        saveTiles(ControlSettings.MEMO, "com.example.notes", ControlSettings.DARK_MODE);
        open();
        assertGrid(MemoView.class, CustomControlImageView.class, DarkModeView.class);
        tapBackground();

        // An emptied list empties the grid.
        saveTiles();
        // An empty saved list leaves the grid empty instead of falling back to the defaults.
        open();
        assertEquals(0, center.appRecycler.getChildCount());
    }

    @Test
    public void theFlashlightTileSwitchesTheTorchAndSaysWhenThereIsNoFlash() {
        // A back-facing camera with a flash, with the camera permission granted, lets the tile get
        // past its permission check and reach the torch.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        saveTiles(ControlSettings.FLASHLIGHT);
        open();
        FlashLightView flash = (FlashLightView) tile(0);

        // A phone without a flash unit only says so.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        // With the flash feature off, the tap only shows the toast, and the icon stays on the off
        // resource.
        tap(flash);
        settle();
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
        assertEquals(DrawableRes.ic_flashlight_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        tap(flash);
        settle();
        // The torch of camera "0" turns on, and the icon switches; the next tap turns both back
        // off.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(DrawableRes.ic_flashlight_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        tap(flash);
        settle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(DrawableRes.ic_flashlight_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        // The flashlight keeps the panel open.
        assertEquals(View.VISIBLE, center.getVisibility());
    }

    @Test
    public void tilesWithoutTheirPermissionCloseThePanelAndAskForIt() {
        // No permissions are granted, so each tile stops at its permission check; the flash
        // feature is on so the flashlight tile reaches that check.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        saveTiles(ControlSettings.FLASHLIGHT, ControlSettings.CLOCK, ControlSettings.SCREEN_RECORD);
        // Row i holds the permissions that tile i, in saved order, is expected to ask for;
        // assertArrayEquals also checks their order.
        String[][] asked = {
                {Manifest.permission.CAMERA},
                {Manifest.permission.SET_ALARM},
                {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
        };
        for (int i = 0; i < asked.length; i++) {
            // The panel is opened on each pass because every tile here closes it.
            open();
            tap(tile(i));
            settle();
            assertEquals(View.GONE, center.getVisibility());
            Intent request = nextStarted();
            assertEquals(RequestRecordPermissionActivity.class.getName(), request.getComponent().getClassName());
            assertArrayEquals(asked[i], request.getStringArrayExtra(RequestRecordPermissionActivity.permissionExtraKey));
        }
    }

    @Test
    public void eachOpeningTileClosesThePanelAndOpensItsApp() throws Exception {
        install("com.example.calculator");
        install("com.example.memo");
        install("com.example.chosen");
        // SET_ALARM is granted so that the clock tile opens its screen instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.SET_ALARM);
        saveTiles(ControlSettings.CALCULATOR, ControlSettings.MEMO, ControlSettings.CLOCK,
                ControlSettings.POWER_SAVING, ControlSettings.SCREEN_MIRRORING, "com.example.chosen");
        // Entry i is the package or action that tile i, in saved order, is expected to open.
        String[] opens = {"com.example.calculator", "com.example.memo", "android.intent.action.SET_ALARM",
                Settings.ACTION_BATTERY_SAVER_SETTINGS, "android.settings.WIFI_DISPLAY_SETTINGS", "com.example.chosen"};
        for (int i = 0; i < opens.length; i++) {
            open();
            tap(tile(i));
            settle();
            // opens[i] serves as the failure message, to name the tile that failed.
            assertEquals(opens[i], View.GONE, center.getVisibility());
            assertEquals(opens[i], opened(nextStarted()));
        }
    }

    @Test
    public void darkModeSwitchesNightModeWhenAllowedAndElseOpensDisplaySettings() {
        UiModeManager uiMode = app.getSystemService(UiModeManager.class);
        // Night mode starts off, so the first allowed tap turns it on.
        uiMode.setNightMode(UiModeManager.MODE_NIGHT_NO);
        saveTiles(ControlSettings.DARK_MODE);

        // With the permission granted, each tap flips night mode and starts no activity.
        shadowOf(app).grantPermissions("android.permission.MODIFY_DAY_NIGHT_MODE");
        open();
        tap(tile(0));
        settle();
        assertEquals(UiModeManager.MODE_NIGHT_YES, uiMode.getNightMode());
        assertNull(nextStarted());
        open();
        tap(tile(0));
        settle();
        assertEquals(UiModeManager.MODE_NIGHT_NO, uiMode.getNightMode());

        // Once the permission is denied, night mode stays as it was and display settings opens
        // instead.
        shadowOf(app).denyPermissions("android.permission.MODIFY_DAY_NIGHT_MODE");
        open();
        tap(tile(0));
        settle();
        assertEquals(UiModeManager.MODE_NIGHT_NO, uiMode.getNightMode());
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void theRecordTileCountsDownIntoTheRecorderAndASecondTapStopsIt() {
        // Granting all three permissions lets the tap start the countdown rather than a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveTiles(ControlSettings.SCREEN_RECORD);
        open();
        View record = tile(0);

        // The first tap only shows the countdown text, and nothing has been started yet.
        tap(record);
        assertEquals(View.VISIBLE, record.findViewById(ViewIds.tv_count_down).getVisibility());
        assertNull(nextStarted());
        // Three seconds run the countdown out; RecordActivity then starts with the "Screen
        // Recorder" extra set to 0, the state becomes RECORD and the panel closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        Intent launch = nextStarted();
        assertEquals(RecordActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(0, launch.getIntExtra("Screen Recorder", -1));
        assertEquals(ScreenRecordView.RecordState.RECORD, ScreenRecordView.state);
        assertEquals(View.GONE, center.getVisibility());

        // RecordActivity sets up the recorder; a tap on the recording tile stops its service.
        Robolectric.buildActivity(RecordActivity.class, launch).setup();
        // The record variable still refers to the tile from the first opening, and the tap on it
        // reaches the recording tile.
        open();
        tap(record);
        settle();
        // The second tap stops ScreenRecordService, puts the state back to NONE and closes the
        // panel.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ScreenRecordView.RecordState.NONE, ScreenRecordView.state);
        assertEquals(View.GONE, center.getVisibility());
    }

    /** As laid out on the screen, no tile or slider overlaps the grid's row. */
    private void assertNothingOverlapsTheGrid() {
        // The grid's rectangle comes from its laid-out edges, and a positive height shows that
        // layout took place.
        Rect grid = new Rect(center.appRecycler.getLeft(), center.appRecycler.getTop(),
                center.appRecycler.getRight(), center.appRecycler.getBottom());
        assertTrue(grid.height() > 0);
        // Each tile group and slider is checked for overlap against the grid in turn, and the
        // message names the group that overlaps.
        for (View group : new View[]{center.settingView, center.musicView, center.rotateView, center.silentView,
                center.screenTimeoutView, center.brightnessView, center.volumeView}) {
            Rect bounds = new Rect(group.getLeft(), group.getTop(), group.getRight(), group.getBottom());
            assertFalse(group.getClass().getSimpleName() + " " + bounds + " over the grid " + grid,
                    Rect.intersects(grid, bounds));
        }
    }

    @Test
    public void theStoredStylePicksTheLayoutAndItsChangeRebuildsThePanel() {
        open();
        assertNothingOverlapsTheGrid();
        // In the default layout the grid lies below the setting tiles and fills from the top,
        // since its reverse layout is off.
        assertTrue(center.appRecycler.getTop() > center.settingView.getTop());
        assertFalse(((GridLayoutManager) center.appRecycler.getLayoutManager()).getReverseLayout());
        tapBackground();

        // A stored value of 1 picks the layout the test calls style 2, and the broadcast rebuilds
        // the panel with it.
        new AppDataHelper(app).putInt("style_control", 1);
        app.sendBroadcast(new Intent("broadcast_change_control_custom"));
        settle();
        open();
        // Style 2: the grid sits above the tiles and fills from the bottom.
        assertNothingOverlapsTheGrid();
        assertTrue(center.appRecycler.getTop() < center.settingView.getTop());
        assertTrue(((GridLayoutManager) center.appRecycler.getLayoutManager()).getReverseLayout());
        // The rebuild keeps the four default tiles, and a background tap still closes the new
        // panel.
        assertEquals(4, center.appAdapter.getItemCount());
        tapBackground();
        assertEquals(View.GONE, center.getVisibility());
    }
}
