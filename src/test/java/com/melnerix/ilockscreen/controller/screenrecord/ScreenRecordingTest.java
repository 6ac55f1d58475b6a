/*
 * Robolectric test of screen recording from the control tile to the saved video. The tile counts
 * down and then launches RecordActivity. A made-up capture grant is fed back to that activity,
 * which starts the recorder service. A second tap stops the service, and once it is destroyed the
 * video row is published and opened in a viewer. VideoStore stands in for the media provider,
 * keeping rows as files in the app's files directory and remembering the last update so the
 * publish step can be checked.
 */
package com.melnerix.ilockscreen.controller.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.hbisoft.hbrecorder.ScreenRecordService;
import com.melnerix.ilockscreen.controller.app.AppInstance;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ScreenRecordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import unnamed.ViewIds;

/**
 * The record tile counts down, RecordActivity gets the capture grant and starts the recorder
 * service, a second tap stops it, and the saved video is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordingTest {

    private Application app;

    /** The MediaStore as far as RecordActivity uses it: new video rows backed by files. */
    public static class VideoStore extends ContentProvider {
        /**
         * A copy of the values from the most recent update call, read by the test after recording
         * stops.
         */
        public ContentValues lastUpdate;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets row 1, whatever values are passed. For example, inserting into a
            // videos URI returns that URI with "/1" appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment names the file; row 1 becomes 1.mp4 in the app's files
            // directory. The mode string is converted to ParcelFileDescriptor flags.
            File file = new File(getContext().getFilesDir(), uri.getLastPathSegment() + ".mp4");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The values are copied, so later changes by the caller don't alter what the test
            // reads.
            lastUpdate = new ContentValues(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only insert, openFile, update and getType are answered; queries get no cursor.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports the same MIME type, which the viewer intent is expected to carry.
            return "video/mp4";
        }
    }

    /** What the system's capture prompt returns: a grant holding a projection token. */
    public static Intent captureGrant() {
        // The proxy answers any boolean method with true, any int method with 0, and every other
        // method with null. This lets projection calls return without a system server.
        final IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        Bundle extras = new Bundle();
        // An AIDL asInterface call first asks the binder's queryLocalInterface, so returning the
        // proxy hands the caller the projection with no IPC.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        });
        // The result intent has no action or component, only the binder extra.
        return new Intent().putExtras(extras);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static application context is set before any tile or activity in the test is built.
        AppInstance.appContext = app;
    }

    @Test
    public void theTileRecordsAndASecondTapSavesAndOpensTheVideo() {
        // Registering under MediaStore.AUTHORITY routes the recording code's media resolver calls
        // to VideoStore.
        VideoStore store = Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
        // Recording needs audio and storage permissions, so they are granted before the first tap.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenRecordView tile = new ScreenRecordView(app);

        // The first tap moves the shared static state to PREPARE and shows the countdown.
        tile.toggleRecording();
        assertEquals(ScreenRecordView.RecordState.PREPARE, ScreenRecordView.state);
        assertEquals(View.VISIBLE, tile.findViewById(ViewIds.tv_count_down).getVisibility());
        // After 3 s the countdown has ended, the state is RECORD and RecordActivity has been
        // launched.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(ScreenRecordView.RecordState.RECORD, ScreenRecordView.state);
        Intent launch = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), launch.getComponent().getClassName());

        // RecordActivity asks for the capture grant and, once given it, starts the recorder.
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, launch).setup().get();
        // RecordActivity asks for the capture grant with request code 777.
        ShadowActivity.IntentForResult prompt = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(777, prompt.requestCode);
        // Answering that request with RESULT_OK and the grant makes the activity start the service
        // and finish.
        Shadows.shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, captureGrant());
        assertTrue(activity.isFinishing());
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), start.getComponent().getClassName());
        ServiceController<ScreenRecordService> service =
                Robolectric.buildService(ScreenRecordService.class, start).create().startCommand(0, 1);
        // The recorder field of the running service is read through its Robolectric shadow.
        ShadowMediaRecorder recorder = Shadows.shadowOf(service.get().recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // RecordActivity's defaults with no stored settings: 1080p at 30 fps, recorded upright.
        assertEquals(1080, recorder.getVideoWidth());
        assertEquals(1920, recorder.getVideoHeight());
        assertEquals(30, recorder.getVideoFrameRate());
        assertEquals(4000000, recorder.getVideoEncodingBitRate());
        // A recording service has to run in the foreground, so it posts a notification.
        assertTrue(Shadows.shadowOf(service.get()).getLastForegroundNotification() != null);

        // The second tap stops the service; once it is gone the video is released and opened.
        tile.toggleRecording();
        assertEquals(ScreenRecordService.class.getName(),
                Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service is what triggers the release, and the idle then runs the work
        // that opens the video.
        service.destroy();
        ShadowLooper.idleMainLooper();
        // IS_PENDING set to 0 marks the media row as finished and visible to other apps.
        assertEquals(Integer.valueOf(0), store.lastUpdate.getAsInteger(MediaStore.Video.Media.IS_PENDING));
        Intent viewer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer opens the same URI that RecordActivity inserted.
        assertEquals(activity.videoUri, viewer.getData());
        assertEquals("video/mp4", viewer.getType());
        // Once the video is handed off, the tile's state returns to NONE.
        assertEquals(ScreenRecordView.RecordState.NONE, ScreenRecordView.state);
    }
}
