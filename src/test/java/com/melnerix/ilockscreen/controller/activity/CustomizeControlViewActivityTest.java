/*
 * Tests the screen that edits the control center's selected tiles and style. Before each test, two
 * of ControlSettings' ids are saved in reverse order, [2] then [0], and AsyncTask work runs
 * inline, so the activity's lists are loaded during setup. The tests check the load, a drag
 * reorder, a style choice, removing and re-adding a tile, and that saving stores the list and
 * style and sends the change broadcast.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDataHelper;
import unnamed.ControlItem;
import unnamed.ControlSettings;
import unnamed.ControlTouchCallback;
import unnamed.ViewIds;

/** The customize screen edits the control center's tile list and style and tells the control center. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeControlViewActivityTest {
    private CustomizeControlViewActivity activity;
    private String[] saved;

    @Before
    public void load() {
        // Runs each AsyncTask body on the calling thread, so the load finishes inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Saved out of default order, so the checks show that the stored order is kept rather than
        // rebuilt.
        saved = new String[]{ControlSettings.controlIds[2], ControlSettings.controlIds[0]};
        ControlSettings.getInstance(RuntimeEnvironment.getApplication()).setSelectedControls(saved);
        activity = Robolectric.buildActivity(CustomizeControlViewActivity.class).setup().get();
        // One second of virtual time lets the posted load results and the list layouts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void save() {
        activity.findViewById(ViewIds.tv_save).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent earlier.
        assertEquals("broadcast_change_control_custom", sent.get(sent.size() - 1).getAction());
    }

    private String[] ids(List<?> items) {
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((ControlItem) items.get(i)).getId();
        }
        return ids;
    }

    @Test
    public void theListsShownChangeOnlyOnTheMainThreadWithTheirNotice() throws InterruptedException {
        List<Runnable> background = new ArrayList<>();
        // This time tasks are queued instead of run, so the test can run the loader on a real
        // thread of its own.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        CustomizeControlViewActivity screen = Robolectric.buildActivity(CustomizeControlViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The first queued task is taken as the screen's loader.
        Thread loader = new Thread(background.get(0));
        loader.start();
        loader.join();

        // Loaded, but the result has not reached the main thread: the adapters' lists are as shown.
        assertEquals(0, screen.selectedControls.size());
        assertEquals(0, screen.moreControls.size());
        // Running the main looper delivers the loader's result; only now do the adapters' lists
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(saved, ids(screen.selectedControls));
        // The id left out of the saved pair heads the more list.
        assertEquals(ControlSettings.controlIds[1], ((ControlItem) screen.moreControls.get(0)).getId());
    }

    @Test
    public void saveWithoutChangeKeepsTheList() {
        assertArrayEquals(saved, ids(activity.selectedControls));
        assertEquals(ControlSettings.controlIds[1], ((ControlItem) activity.moreControls.get(0)).getId());
        save();
        assertArrayEquals(saved, ControlSettings.getInstance(activity).getSelectedControls());
        // The -1 default shows that a value of 0 was actually stored for the style on save.
        assertEquals(0, new AppDataHelper(activity).getInt("style_control", -1));
    }

    @Test
    public void dragReorderStyleRemoveAndAddAreSaved() {
        RecyclerView list = activity.selectedRecycler;
        // Moving row 0 onto row 1 swaps the two saved tiles.
        new ControlTouchCallback(activity.selectedAdapter).onMove(list,
                Rows.row(list, 0), Rows.row(list, 1));
        assertArrayEquals(new String[]{saved[1], saved[0]}, ids(activity.selectedControls));

        // The second style button is stored as style 1, as the last check shows.
        activity.findViewById(ViewIds.control_style2).performClick();

        // Removing a tile puts it at the top of the more list; adding appends it again.
        Rows.row(list, 0).itemView.findViewById(ViewIds.delete).performClick();
        // After the swap, row 0 is saved[1], and removing it puts it at the top of the more list.
        assertEquals(saved[1], ((ControlItem) activity.moreControls.get(0)).getId());
        // Adding it back from the more list appends it after saved[0].
        Rows.row(activity.moreRecycler, 0).itemView.findViewById(ViewIds.add).performClick();

        save();
        // The stored order is the appended one, not the original saved order.
        assertArrayEquals(new String[]{saved[0], saved[1]}, ControlSettings.getInstance(activity).getSelectedControls());
        assertEquals(1, new AppDataHelper(activity).getInt("style_control", 0));
    }
}
