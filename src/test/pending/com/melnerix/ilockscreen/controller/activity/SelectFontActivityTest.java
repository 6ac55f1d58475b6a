package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppDataHelper;
import unnamed.ViewIds;

/** The clock font and colour are previewed, then saved under the keys the notification center reads. */
@RunWith(RobolectricTestRunner.class)
public class SelectFontActivityTest {
    @Test
    public void applySavesFontAndColour() {
        SelectFontActivity activity = Robolectric.buildActivity(SelectFontActivity.class).setup().get();
        AppDataHelper prefs = new AppDataHelper(activity);

        Rows.row(activity.fontList, 1).itemView.performClick();
        SettingEdgeActivityTest.touch(activity.colorSeekBar, 60, false);
        int color = activity.colorSeekBar.getColor();
        assertEquals(color, activity.timeText.getCurrentTextColor());
        assertEquals(-1, prefs.getInt("font_selected", -1));

        activity.findViewById(ViewIds.apply_font).performClick();
        assertEquals(1, prefs.getInt("font_selected", -1));
        assertEquals(color, prefs.getInt("color_font_selected", 0));
    }
}
