/*
 * Installs a package labelled "Example Music" in the shadow package manager, with a receiver that
 * resolves ACTION_MEDIA_BUTTON and an activity that resolves MAIN with the LAUNCHER category for
 * that package. The player screen's first row shows the label, and tapping it starts the launcher
 * activity, not the receiver, so both resolutions are needed for the test to pass.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.ViewIds;

/** The music player screen lists the media-button receivers and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SelectPlayerActivityTest {
    @Test
    public void tapOpensThePlayer() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.music";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // A non-localized label loads without any string resource; the row's text is compared with
        // it.
        info.applicationInfo.nonLocalizedLabel = "Example Music";
        pm.installPackage(info);
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = info.packageName;
        receiver.activityInfo.name = "org.example.music.MediaButtonReceiver";
        // Resolving the media-button intent to this receiver is what puts the package in the list.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), receiver);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = "org.example.music.MainActivity";
        // The launch query carries the package, so the registered intent sets it too; otherwise
        // the shadow would not match it.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(info.packageName), launcher);

        SelectPlayerActivity activity = Robolectric.buildActivity(SelectPlayerActivity.class).setup().get();
        // Position 0, since only one package resolves.
        android.view.View row = Rows.row(activity.playerList, 0).itemView;
        assertEquals("Example Music", ((TextView) row.findViewById(ViewIds.tv_app_name)).getText().toString());
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.music.MainActivity", started.getComponent().getClassName());
    }
}
