// Stand-in for the HBRecorder library's recording service (not served by any registry): a
// foreground service that records the screen through MediaProjection into MediaRecorder with the
// settings of unnamed.ScreenRecorder.current, and reports to its listener.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

import unnamed.ScreenRecorder;

public class ScreenRecordService extends Service {
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_DATA = "data";
    private static final String CHANNEL_ID = "screen_record";

    public MediaProjection projection;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;
    public ParcelFileDescriptor uriFile;
    public ScreenRecorder settings;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        settings = ScreenRecorder.current;
        Intent data = intent == null ? null : intent.getParcelableExtra(EXTRA_DATA);
        if (settings == null || data == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        startForegroundNotice();
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED), data);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = settings.width > 0 ? settings.width : metrics.widthPixels;
            int height = settings.height > 0 ? settings.height : metrics.heightPixels;
            mediaRecorder = new MediaRecorder();
            if (settings.audioEnabled) {
                mediaRecorder.setAudioSource(audioSource(settings.audioSource));
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(outputFormat(settings.outputFormat));
            if (settings.outputUri != null) {
                uriFile = getContentResolver().openFileDescriptor(settings.outputUri, "rw");
                mediaRecorder.setOutputFile(uriFile.getFileDescriptor());
            } else {
                mediaRecorder.setOutputFile(settings.filePath);
            }
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(videoEncoder(settings.videoEncoder));
            if (settings.audioEnabled) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            mediaRecorder.setVideoEncodingBitRate(settings.bitrate);
            mediaRecorder.setVideoFrameRate(settings.frameRate);
            mediaRecorder.prepare();
            virtualDisplay = projection.createVirtualDisplay("screen_record", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            settings.listener.onRecordingStarted();
        } catch (Exception e) {
            release();
            settings.listener.onRecordingError(100, String.valueOf(e.getMessage()));
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        boolean recorded = mediaRecorder != null;
        if (recorded) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                recorded = false;
                settings.listener.onRecordingError(101, "Recording stopped before any frame");
            }
        }
        release();
        if (recorded) {
            settings.listener.onRecordingCompleted();
        }
        super.onDestroy();
    }

    public final void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (uriFile != null) {
            try {
                uriFile.close();
            } catch (Exception ignored) {
            }
            uriFile = null;
        }
    }

    public final void startForegroundNotice() {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Recording the screen").build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(2, notification);
        }
    }

    private static int audioSource(String name) {
        switch (name) {
            case "MIC":
                return MediaRecorder.AudioSource.MIC;
            case "CAMCODER":
                return MediaRecorder.AudioSource.CAMCORDER;
            default:
                return MediaRecorder.AudioSource.DEFAULT;
        }
    }

    private static int videoEncoder(String name) {
        switch (name) {
            case "H263":
                return MediaRecorder.VideoEncoder.H263;
            case "HEVC":
                return MediaRecorder.VideoEncoder.HEVC;
            case "MPEG_4_SP":
                return MediaRecorder.VideoEncoder.MPEG_4_SP;
            case "VP8":
                return MediaRecorder.VideoEncoder.VP8;
            case "H264":
            default:
                return MediaRecorder.VideoEncoder.H264;
        }
    }

    private static int outputFormat(String name) {
        switch (name) {
            case "THREE_GPP":
                return MediaRecorder.OutputFormat.THREE_GPP;
            case "WEBM":
                return MediaRecorder.OutputFormat.WEBM;
            case "MPEG_4":
            default:
                return MediaRecorder.OutputFormat.MPEG_4;
        }
    }
}
