/*
 * Each change on the edge handle screen broadcasts "broadcast_change_setting_edge" with a
 * change_type: 0 for position, 1 for size, 2 for the control colour, 3 for the notice colour. The
 * same value is also written to AppDataHelper. The static isActive is true while the screen is
 * shown and false after pause and stop, and a second activity reads the saved choices back. The
 * touch helper is also used by SelectFontActivityTest.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import unnamed.AppDataHelper;
import unnamed.ViewIds;

/** The edge handle screen broadcasts each change to the service and keeps it for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SettingEdgeActivityTest {

    /** The last activity is left resumed; its static edit-mode flag outlives the sandbox and would
     *  turn the service's edge handle into a handle mover in later test classes. */
    @After
    public void tearDown() {
        SettingEdgeActivity.isActive = false;
    }

    /** A tap at x on a bar, in its upper (colour) or lower (alpha) half. */
    static void touch(View bar, float x, boolean alphaHalf) {
        // A 255 by 40 layout, so x maps directly onto 0 to 255 and y of 10 or 30 falls in the
        // upper or lower half around 20.
        bar.layout(0, 0, 255, 40);
        // Down and up share one time and point, so the bar sees a tap, not a drag.
        long now = SystemClock.uptimeMillis();
        float y = alphaHalf ? 30 : 10;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, and it must carry the edge-setting action.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("broadcast_change_setting_edge", intent.getAction());
        return intent;
    }

    @Test
    public void positionSizeAndColoursReachTheService() {
        ActivityController<SettingEdgeActivity> controller = Robolectric.buildActivity(SettingEdgeActivity.class).setup();
        SettingEdgeActivity activity = controller.get();
        AppDataHelper prefs = new AppDataHelper(activity);
        assertTrue(SettingEdgeActivity.isActive);

        activity.findViewById(ViewIds.llRight).performClick();
        assertEquals(0, lastBroadcast().getIntExtra("change_type", -1));
        // The right side is position 3, both in the broadcast and in the saved key.
        assertEquals(3, lastBroadcast().getIntExtra("edge_position", -1));
        assertEquals(3, prefs.getInt("edge_position", 0));
        assertTrue(activity.rightRadio.isChecked());
        assertFalse(activity.topRadio.isChecked());

        // setProgress calls the bar's listener, which sends the size change.
        activity.sizeSeekBar.setProgress(40);
        assertEquals(1, lastBroadcast().getIntExtra("change_type", -1));
        assertEquals(40, lastBroadcast().getIntExtra("edge_size", -1));
        assertEquals(40, prefs.getInt("edge_width", 0));

        touch(activity.findViewById(ViewIds.seekbar_color_control), 100, false);
        assertEquals(2, lastBroadcast().getIntExtra("change_type", -1));
        assertEquals(activity.edgeColorSeekBar.getColor(), lastBroadcast().getIntExtra("edge_color", 0));
        // The broadcast carries the colour int, but the saved key holds the bar position of 100.
        assertEquals(100, prefs.getInt("color_edge_control_selected", 0));

        // A tap in the lower half at x 200 moves the notice bar's alpha.
        touch(activity.findViewById(ViewIds.seekbar_color_notice), 200, true);
        assertEquals(3, lastBroadcast().getIntExtra("change_type", -1));
        int color = activity.noticeColorSeekBar.getColor();
        assertEquals(color, lastBroadcast().getIntExtra("edge_color", 0));
        assertEquals(color, prefs.getInt("color_with_alpha_edge_notice_selected", 0));
        assertEquals(200, prefs.getInt("alpha_edge_notice_selected", 0));
        // color >>> 24 takes the unsigned alpha byte: position 200 gives 255 - 200 = 55, so a tap
        // further right makes the colour more transparent.
        assertEquals(255 - 200, color >>> 24);

        // Pausing and stopping the screen clears isActive.
        controller.pause().stop();
        assertFalse(SettingEdgeActivity.isActive);

        // The next start shows what was chosen.
        SettingEdgeActivity again = Robolectric.buildActivity(SettingEdgeActivity.class).setup().get();
        assertTrue(again.rightRadio.isChecked());
        assertEquals(40, again.sizeSeekBar.getProgress());
        // The alpha position comes back as 200, not as the derived alpha of 55.
        assertEquals(200, again.noticeColorSeekBar.getAlphaBarPosition());
    }
}
