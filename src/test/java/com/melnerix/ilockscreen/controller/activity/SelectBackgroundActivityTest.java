package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.melnerix.ilockscreen.view.icontrol.ControlCenterHost;
import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;

import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.PreferencesHelper;
import unnamed.ViewIds;

/** The background and theme screens, with the service running, write the keys the notification and control centers read. */
@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundActivityTest extends ControlCenterHost {

    /** The picked photo's row in the media store. */
    public static class Photos extends ContentProvider {
        /**
         * The file path returned in the DATA column; each test sets it before a pick.
         */
        public static String path;
        /** The last cursor handed out. */
        public static MatrixCursor cursor;
        /** Off for a provider that has no file-path column, as a cloud photo app's. */
        static boolean pathColumn = true;
        /**
         * When false, the query still returns both columns but no rows, so the path lookup finds
         * nothing.
         */
        static boolean row = true;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only an _ID column with one row, so the activity's cursor has no DATA column to
            // read.
            if (!pathColumn) {
                cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
                cursor.addRow(new Object[]{1});
                return cursor;
            }
            // DATA comes first, then _ID; the URI is never read, so every id queried gets the same
            // row holding path and id 1.
            cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            if (row) {
                cursor.addRow(new Object[]{path, 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The write and type operations go unused here: they answer null or report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The panel opened by a test leaves this static set. */
    @After
    public void resetPanel() {
        NoticeCenterView.isShowing = false;
        // The provider flags are static too and go back to their defaults, so a test that turned
        // them off can't affect the next one.
        Photos.pathColumn = true;
        Photos.row = true;
    }

    @Test
    public void imagesAndModesWriteTheBackgroundKeys() {
        SelectBackgroundActivity activity = Robolectric.buildActivity(SelectBackgroundActivity.class).setup().get();
        AppDataHelper prefs = new AppDataHelper(activity);
        activity.findViewById(ViewIds.bg_transparent).performClick();
        // Transparent writes 1, and the current wallpaper below writes 2.
        assertEquals(1, prefs.getInt("background_selected", 0));
        activity.findViewById(ViewIds.bg_current_wallpaper).performClick();
        assertEquals(2, prefs.getInt("background_selected", 0));

        // Rows.row lays the list out so the holder at position 1 exists; the tap saves index 1 and
        // switches the mode back to 0.
        Rows.row(activity.rc_background, 1).itemView.performClick();
        assertEquals(1, prefs.getInt("background_default_index", 0));
        // The default of -1 makes sure 0 was actually written and is not just the missing-key
        // default.
        assertEquals(0, prefs.getInt("background_selected", -1));
    }

    @Test
    public void galleryModeOnlyAfterAPickAndTheRunningCenterShowsThePickedPhoto() throws IOException {
        // The media-read permissions are granted up front so the gallery button goes straight to
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Photos.path = new File(app.getFilesDir(), "beach.png").getPath();
        try (FileOutputStream out = new FileOutputStream(Photos.path)) {
            // A real 40 by 60 PNG at the path, so the running center can decode it; its width of
            // 40 is what the half-size check below divides.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Photos under the authority that the picked URIs use.
        Robolectric.setupContentProvider(Photos.class, "photos.test");
        SelectBackgroundActivity activity = Robolectric.buildActivity(SelectBackgroundActivity.class).setup().get();
        // Runs work posted while the screen was set up, before any clicks.
        ShadowLooper.idleMainLooper();
        AppDataHelper prefs = new AppDataHelper(activity);
        // Set to transparent first, so the cancelled pick can be seen to leave 1 in place.
        activity.findViewById(ViewIds.bg_transparent).performClick();

        activity.findViewById(ViewIds.bg_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data changes neither the mode nor the saved list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, prefs.getInt("background_selected", 0));

        activity.findViewById(ViewIds.bg_gallery).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.test/images/1")));
        // The OK result's URI is resolved through Photos to the file path, which switches the mode
        // to 4 and becomes the first saved photo.
        assertEquals(4, prefs.getInt("background_selected", 0));
        assertEquals(Photos.path, AppUtils.getSavedPhotoUris(activity).get(0));

        // The running notification center opens on the picked photo, read at half size.
        drag(service.edgeImageView, 0, service.screenHeight / 2f);
        settle();
        // The PNG is 40 wide, so reading it at half size gives 20.
        assertEquals(20, service.noticeCenterView.sourceBitmap.getWidth());

        // The photo's remove button takes it out of the list and the store.
        Rows.row(activity.photo_list, 0).itemView.findViewById(ViewIds.bt_remove_photo).performClick();
        // Removal empties both the saved list and the adapter.
        assertEquals(0, AppUtils.getSavedPhotoUris(activity).size());
        assertEquals(0, activity.photo_list.getAdapter().getItemCount());
    }

    @Test
    public void aPickWithNoPathToReadKeepsTheScreenAndTheSavedPhotos() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Seeds the saved list with one path; both failed picks below must leave it exactly as it
        // is.
        AppUtils.savePhotoUris(app, new ArrayList<>(Collections.singletonList("/sdcard/DCIM/saved.png")));
        Robolectric.setupContentProvider(Photos.class, "photos.test");
        SelectBackgroundActivity activity = Robolectric.buildActivity(SelectBackgroundActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // A provider without a file-path column, then one whose query finds no row
        Photos.pathColumn = false;
        // First pick: the cursor has an _ID but no DATA column.
        activity.findViewById(ViewIds.bg_gallery).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.test/images/1")));
        Photos.pathColumn = true;
        // Second pick: the columns are present but the cursor has no row.
        Photos.row = false;
        activity.findViewById(ViewIds.bg_gallery).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.test/images/2")));

        // Neither failure closes the screen.
        assertFalse(activity.isFinishing());
        assertEquals(Collections.singletonList("/sdcard/DCIM/saved.png"), AppUtils.getSavedPhotoUris(activity));
        Photos.row = true;
    }

    @Test
    public void aPickedPhotoWhosePathBeginsASavedOneIsSavedToo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(Photos.class, "photos.test");
        SelectBackgroundActivity activity = Robolectric.buildActivity(SelectBackgroundActivity.class).setup().get();
        // "/sdcard/DCIM/beach.jpg" is a prefix of the first path, so a prefix match would treat
        // the second pick as already saved; both must be kept, in pick order.
        for (String path : new String[]{"/sdcard/DCIM/beach.jpg.png", "/sdcard/DCIM/beach.jpg"}) {
            Photos.path = path;
            activity.findViewById(ViewIds.bg_gallery).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://photos.test/images/1")));
        }
        assertEquals(Arrays.asList("/sdcard/DCIM/beach.jpg.png", "/sdcard/DCIM/beach.jpg"), AppUtils.getSavedPhotoUris(activity));
    }

    @Test
    public void themeChoiceWritesAppThemeNoty() {
        // The theme screen writes through PreferencesHelper, not AppDataHelper. Picking row 1
        // saves 1, and row 0 then saves 0, checked with a default of 1 so that a missing key would
        // fail.
        SelectThemeActivity activity = Robolectric.buildActivity(SelectThemeActivity.class).setup().get();
        Rows.row(activity.rv_background, 1).itemView.performClick();
        assertEquals(1, PreferencesHelper.getInstance(activity).getInt("APP_THEME_NOTY", 0));
        Rows.row(activity.rv_background, 0).itemView.performClick();
        assertEquals(0, PreferencesHelper.getInstance(activity).getInt("APP_THEME_NOTY", 1));
    }
}
