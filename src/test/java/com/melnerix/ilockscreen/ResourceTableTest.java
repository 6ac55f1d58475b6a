package com.melnerix.ilockscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ColorRes;
import unnamed.Dimens;
import unnamed.StringResourceIds;
import unnamed.StyleRes;
import unnamed.ViewIds;
import unnamed.XmlRes;

/** The resource table that the build makes gives each resource the number the code names it by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {
    @Test
    public void pinnedIdsReachTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName throws if an id is missing from the table. A wrong pin gives a
        // different name. There is one check per pinned resource type.
        assertEquals("app_name", res.getResourceEntryName(StringResourceIds.app_name));
        assertEquals("_10sdp", res.getResourceEntryName(Dimens._10sdp));
        assertEquals("colorAccent", res.getResourceEntryName(ColorRes.colorAccent));
        assertEquals("Theme_AppCompat_Translucent", res.getResourceEntryName(StyleRes.Theme_AppCompat_Translucent));
        assertEquals("remote_config_defaults", res.getResourceEntryName(XmlRes.remote_config_defaults));
        // An id that only a menu's or layout's @+id declares is pinned too.
        assertEquals("action_more", res.getResourceEntryName(ViewIds.action_more));
    }
}
