/*
 * Checks the status bar view against Robolectric's telephony, battery and resource shadows. Each
 * test first feeds a shadow state (SIM, signal strength, operator name, battery level) and then
 * idles the main looper so queued work runs. It then reads back the icon resource or the tint that
 * the bar and the control-center row apply. newBar attaches the bar to an activity window before
 * any of this is read.
 */
package com.melnerix.ilockscreen.view.statusbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.ViewIds;

/** The notification center's status bar and the control center's status row. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarViewTest {
    /**
     * Every system service fetched from this application is backed by a Robolectric shadow, so the
     * tests can set telephony and battery state directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fullSignalStaysFourBarsAfterARefresh() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The SIM is marked ready before the bar is created and attached, so that state is already
        // in place when the bar first reads it.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        StatusBarView bar = newBar();

        // An LTE cell with RSRP -80 dBm is expected to map to the full four-bar icon, ic_wave_4.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-80).setRssnr(300).build())).build());
        // The new signal strength only reaches the view once the main looper runs its pending
        // work, so the icon is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DrawableRes.ic_wave_4, imageRes(bar.waveView.signalIcon));

        // refresh must not lower the icon: the same four-bar resource is expected before and after
        // it.
        bar.refresh();
        assertEquals(DrawableRes.ic_wave_4, imageRes(bar.waveView.signalIcon));
    }

    @Test
    public void lightModeTintsBothStatusRowsWhiteAndDarkModeBlack() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        StatusBarView bar = newBar();
        // The control-center row is inflated into a detached FrameLayout with attachToRoot true,
        // so its three views can be found by id under the host.
        FrameLayout host = new FrameLayout(app);
        LayoutInflater.from(app).inflate(LayoutResources.layout_status_control, host, true);
        WaveView wave = host.findViewById(ViewIds.wave_view);
        WifiView wifi = host.findViewById(ViewIds.wifi_view);
        BatteryView battery = host.findViewById(ViewIds.battery_view);
        // A battery broadcast at level 50 gives the battery views a level before they are tinted;
        // idling delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        shadowOf(Looper.getMainLooper()).idle();

        // Each view takes light mode on its own call; light mode is expected to tint white.
        bar.setLightMode(true);
        wave.setLightMode(true);
        wifi.setLightMode(true);
        battery.setLightMode(true);
        int white = app.getResources().getColor(ColorRes.colorWhite);
        // The check relies on PorterDuffColorFilter equality, which compares color and mode.
        assertEquals(tint(white), bar.wifiView.wifiIcon.getColorFilter());
        assertEquals(tint(white), wifi.wifiIcon.getColorFilter());
        assertEquals(tint(white), wave.signalIcon.getColorFilter());
        assertEquals(tint(white), battery.batteryLevelIcon.getColorFilter());
        // The battery text has no color filter, so its text color is checked instead.
        assertEquals(white, battery.batteryText.getCurrentTextColor());

        // Only the two wifi views are switched back to dark; dark mode is expected to tint black.
        bar.setLightMode(false);
        wifi.setLightMode(false);
        int black = app.getResources().getColor(ColorRes.colorBlack);
        assertEquals(tint(black), bar.wifiView.wifiIcon.getColorFilter());
        assertEquals(tint(black), wifi.wifiIcon.getColorFilter());
    }

    /** The bar in a window, as the notification center's overlay holds it. */
    private StatusBarView newBar() {
        // The bar is built from the application context and set as the content of a fully set-up
        // activity, so it is attached to a window; idling lets attach-time work finish.
        StatusBarView bar = new StatusBarView(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        return bar;
    }

    /**
     * SRC_ATOP is the mode the views are expected to tint with; a filter with any other mode would
     * not compare equal.
     */
    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private static int imageRes(ImageView view) {
        // The drawable's source resource id names the icon that was set, without comparing pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
