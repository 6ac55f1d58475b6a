/*
 * Drives the control center through the service that ControlCenterHost binds, with the control
 * center switched on and the panel built but hidden. The tests cover opening by the handle and
 * closing by each gesture, the style receiver across a rotation, a reinitialize and the service's
 * end, the main screen's switch that adds and removes the handle, the edge screen's colour
 * broadcast, and the status row's signal bars and battery text. A settle follows each gesture or
 * broadcast so that posted work and animations on the main looper finish before the asserts read
 * state.
 */
package com.melnerix.ilockscreen.view.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;

import com.melnerix.ilockscreen.R;
import com.melnerix.ilockscreen.controller.activity.ICenterActivity;
import com.melnerix.ilockscreen.view.EdgeImageView;
import com.melnerix.ilockscreen.view.icontrol.groupstatus.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import unnamed.AppDataHelper;
import unnamed.DrawableRes;
import unnamed.ViewIds;

/** The control center as the accessibility service hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest extends ControlCenterHost {
    @Test
    public void handleOpensThePanelAndEachGestureClosesIt() {
        // Before any gesture the panel already exists and the handle is attached to a window,
        // since its parent is set, but the panel is GONE.
        assertNotNull(center);
        assertNotNull(service.shadowView.getParent());
        assertEquals(View.GONE, center.getVisibility());

        open();
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(View.VISIBLE, center.mainLayout.getVisibility());
        // The control window's flags while the panel is open; the closing asserts below check that
        // closing puts back a different value.
        assertEquals(800, service.controlWindowParams.flags);

        // Swipe up on the bottom strip.
        drag(center.touchCloseBottom, 800, 600);
        // The drag alone does not hide the panel: the settle lets the closing run to its end
        // before visibility is read.
        settle();
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(312, service.controlWindowParams.flags);

        // Opened again, the tiles and grid are back; a swipe down on the top strip closes.
        open();
        // On reopening, the tiles are faded fully back in, with an alpha of exactly 1.
        assertEquals(1f, center.settingView.getAlpha(), 0f);
        assertEquals(View.VISIBLE, center.appRecycler.getVisibility());
        // The top strip closes on a downward drag, here from y 100 to y 300, the opposite
        // direction to the bottom strip.
        drag(center.touchCloseTop, 100, 300);
        settle();
        assertEquals(View.GONE, center.getVisibility());

        // A tap on the background closes too.
        open();
        // Only an ACTION_DOWN at y 400 reaches the root layout, and that alone is enough to close
        // the panel.
        tapBackground();
        assertEquals(View.GONE, center.getVisibility());
    }

    /** A rotation, a restore of the defaults and the service's end each let the panel go, and it stops listening. */
    @Test
    public void onlyTheLivePanelListensForTheStyleChange() {
        // After the rotation the old panel has unregistered and the new one has registered, so the
        // count stays at one rather than two.
        rotate();
        assertEquals(1, listening(IControlCenterView.StyleChangeReceiver.class));
        // Reinitializing also swaps the panel, and the count again stays at one.
        service.reinitialize();
        assertEquals(1, listening(IControlCenterView.StyleChangeReceiver.class));
        // When the service ends, the live panel unregisters too, which leaves no receiver of this
        // class.
        service.onDestroy();
        assertEquals(0, listening(IControlCenterView.StyleChangeReceiver.class));
    }

    @Test
    public void theMainScreensThirdSwitchRowTakesTheHandleAwayAndBack() {
        // setup() takes the main screen through create, start and resume, so its rows are bound to
        // the same app data the host wrote.
        ICenterActivity main = Robolectric.buildActivity(ICenterActivity.class).setup().get();
        AppDataHelper data = new AppDataHelper(app);
        View row = main.findViewById(R.id.ll_enable_control_center);

        // The host stored true, so the first click turns the control center off and detaches the
        // handle's view from its window.
        row.performClick();
        assertFalse(data.getBoolean("enable_control", false));
        assertNull(service.shadowView.getParent());

        // A second click stores true again and reattaches the same handle view.
        row.performClick();
        assertTrue(data.getBoolean("enable_control", false));
        assertNotNull(service.shadowView.getParent());
    }

    @Test
    public void theEdgeScreensControlHandleColourReachesTheHandle() {
        // The service's setting receiver reads the change kind and the colour from these extras;
        // the colour must reach the handle's EdgeImageView unchanged.
        Intent change = new Intent("broadcast_change_setting_edge").putExtra("change_type", 2).putExtra("edge_color", 0xff0000ff);
        app.sendBroadcast(change);
        settle();
        assertEquals(0xff0000ff, ((EdgeImageView) service.shadowView.findViewById(ViewIds.touchImageView)).color);
    }

    @Test
    public void theStatusRowsSignalBarsFollowEachSignalChange() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        open();
        // A stronger RSRP of -80 is expected to show the four-bar icon, and the weaker -100 the
        // two-bar icon, with both read through the drawable resource id.
        shadowOf(telephony).setSignalStrength(lte(-80));
        settle();
        assertEquals(DrawableRes.ic_wave_4, iconOf(center.statusView.waveView.signalIcon));
        shadowOf(telephony).setSignalStrength(lte(-100));
        settle();
        assertEquals(DrawableRes.ic_wave_2, iconOf(center.statusView.waveView.signalIcon));
    }

    @Test
    public void afterAStyleChangeOnlyTheNewStatusRowShowsTheBattery() {
        // The old status row is kept before the style broadcast rebuilds the panel, so that it can
        // be checked after the battery change.
        StatusView old = center.statusView;
        app.sendBroadcast(new Intent("broadcast_change_control_custom"));
        settle();
        // The battery broadcast comes after the rebuild, so only the new row updates to "42%"; the
        // old row no longer follows the battery.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        settle();
        assertEquals("42%", center.statusView.batteryView.batteryText.getText().toString());
        assertNotEquals("42%", old.batteryView.batteryText.getText().toString());
    }

    /**
     * Builds a SignalStrength that holds a single LTE cell with the given RSRP and a fixed RSSNR.
     */
    private static SignalStrength lte(int rsrp) {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRssnr(300).build())).build();
    }
}
