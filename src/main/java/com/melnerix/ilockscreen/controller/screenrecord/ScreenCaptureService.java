/*
 * Turns a screen-capture grant into single RGBA frames for the control center. onStartCommand
 * either builds a new MediaProjection from the result-code and data extras or reuses the one kept
 * in static fields. With no projection at all, it opens ScreenCaptureActivity and does nothing
 * more. capture then wires a virtual display to an ImageReader once and reads the newest frame; if
 * no frame is ready yet, it waits for one through a listener. The projection, display and reader
 * are shared by every call, and releaseProjection tears them down together, also when the
 * projection is stopped from outside.
 */
package com.melnerix.ilockscreen.controller.screenrecord;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.icontrol.IControlCenterView;

import java.nio.ByteBuffer;

import unnamed.DrawableRes;

/**
 * Grabs one frame of the screen with the MediaProjection grant that ScreenCaptureActivity obtained
 * and hands it to the control center, whose background mode 3 shows it blurred. The grant is kept
 * for later captures: one projection and one virtual display serve every frame.
 */
public class ScreenCaptureService extends Service {
    /**
     * Keys written by newIntent and read back in onStartCommand; a start is treated as a new grant
     * only when the data extra is present.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_DATA = "data";
    private static final String CHANNEL_ID = "screen_capture";

    /**
     * Static, so a later start without extras reuses the grant; null means no grant is held and
     * the activity is asked for one.
     */
    public static MediaProjection projection;
    public static VirtualDisplay virtualDisplay;
    public static ImageReader imageReader;
    /**
     * Keeps a second image listener from being registered while a frame is still awaited; the
     * listener clears it when it delivers.
     */
    public boolean waiting;
    /**
     * Main-looper handler: the projection stop callback, the virtual display and the image
     * listener all run on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static Intent newIntent(Context context) {
        return new Intent(context, ScreenCaptureService.class);
    }

    public static Intent newIntent(Context context, int resultCode, Intent data) {
        Intent intent = newIntent(context);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_DATA, data);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent made by the plain newIntent carries no data, so the existing projection, if
        // there is one, is reused.
        Intent data = intent == null ? null : intent.getParcelableExtra(EXTRA_DATA);
        if (data != null) {
            // Goes foreground before the projection is obtained, since recent Android versions
            // require a running media-projection foreground service for getMediaProjection.
            startForegroundNotice();
            // Drops any earlier projection, display and reader, so the next capture builds a new
            // display because virtualDisplay is then null.
            releaseProjection();
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // A missing result code becomes RESULT_CANCELED, for which the manager returns null;
            // projection then stays null and the branch below asks for a grant again.
            projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED), data);
            if (projection != null) {
                // When the projection ends, every static capture object is released, so the next
                // start goes back to the activity.
                projection.registerCallback(new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        releaseProjection();
                    }
                }, handler);
            }
        }
        if (projection == null) {
            // No grant yet: ScreenCaptureActivity asks for one, and its grant starts the capture.
            startActivity(new Intent(this, ScreenCaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return START_NOT_STICKY;
        }
        capture();
        return START_NOT_STICKY;
    }

    public final void capture() {
        // The display and reader are made once per projection and then reused for every later
        // frame.
        if (virtualDisplay == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The reader is screen sized and holds up to two images, so acquireLatestImage can
            // skip an older frame.
            imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
            // Auto-mirror makes the virtual display copy the default screen, so each image in the
            // reader is what is on screen.
            virtualDisplay = projection.createVirtualDisplay("control_capture", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, handler);
        }
        // Right after the display is created, the reader is usually still empty, so this is often
        // null on the first capture.
        Bitmap bitmap = readFrame();
        if (bitmap != null) {
            deliver(bitmap);
        } else if (!waiting) {
            // The first frame is not there yet: take it when it arrives.
            waiting = true;
            // Fires for each new frame until removed; a read that finds no image leaves the
            // listener in place to try again.
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Bitmap frame = readFrame();
                    if (frame != null) {
                        waiting = false;
                        reader.setOnImageAvailableListener(null, null);
                        deliver(frame);
                    }
                }
            }, handler);
        }
    }

    /**
     * Copies the newest image into a Bitmap, or returns null when none is queued. The finally
     * block closes the Image even if copying throws, so the reader's slot is freed.
     */
    public static Bitmap readFrame() {
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return null;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // Rows can be longer than width times pixel size: width 1080 at 4 bytes per pixel with
            // a row stride of 4352 leaves 32 bytes, which is 8 extra pixels per row.
            int rowPadding = plane.getRowStride() - plane.getPixelStride() * image.getWidth();
            // The buffer is copied whole into a bitmap widened by the padding so the rows line up;
            // in the example, 1080 becomes 1088.
            Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            // Crops the padding columns away and keeps the real image size.
            return Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
        } finally {
            image.close();
        }
    }

    public final void deliver(Bitmap bitmap) {
        // If the service instance or its control center view is null, the frame is dropped.
        ILockCenterService service = ILockCenterService.getInstance();
        IControlCenterView controlCenter = service == null ? null : service.controlCenterView;
        if (controlCenter != null) {
            controlCenter.setBackgroundBlurBitmapCapture(bitmap);
        }
    }

    public final void startForegroundNotice() {
        // Before Android O the builder without a channel is used; from O on, a low-importance
        // channel is created under a fixed id and the builder is bound to it.
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen capture", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        Notification notification = builder
                .setSmallIcon(DrawableRes.ic_icenter_control)
                .setContentTitle("Control center background")
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
    }

    /**
     * Releases the display first, then the reader whose surface it draws to, then the projection.
     * The field is cleared before stop(), so when the onStop callback calls back in here, it finds
     * nothing left to release.
     */
    public static void releaseProjection() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (projection != null) {
            MediaProjection old = projection;
            projection = null;
            old.stop();
        }
    }
}
