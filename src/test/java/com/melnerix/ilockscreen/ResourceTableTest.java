package com.melnerix.ilockscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.Dimens;
import unnamed.StringResourceIds;

/** The resource table that the build makes gives each resource the number the code names it by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {
    @Test
    public void pinnedIdsReachTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(StringResourceIds.app_name));
        assertEquals("_10sdp", res.getResourceEntryName(Dimens._10sdp));
    }
}
