// Stand-in for the HBRecorder library's recording service (not served by any registry): a
// foreground service that records the screen through a MediaProjection into a MediaRecorder.
// HBRecorder starts it with the capture grant and the settings, and stops it; it reports start,
// completion and errors back through the ResultReceiver it is given.
package com.hbisoft.hbrecorder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import unnamed.DrawableRes;
import unnamed.StringResourceIds;

public class ScreenRecordService extends Service {
    public static final String EXTRA_RESULT_CODE = "code";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_AUDIO = "audio";
    public static final String EXTRA_AUDIO_SOURCE = "audioSource";
    public static final String EXTRA_ENCODER = "encoder";
    public static final String EXTRA_FORMAT = "format";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_DENSITY = "density";
    public static final String EXTRA_FPS = "fps";
    public static final String EXTRA_BITRATE = "bitrate";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_RECEIVER = "receiver";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_ERROR_MESSAGE = "errorMessage";

    public static final int RESULT_STARTED = 1;
    public static final int RESULT_COMPLETED = 2;
    public static final int RESULT_ERROR = 3;
    /** The error code of a recording that could not be set up or started. */
    public static final int ERROR_START = 100;

    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 7701;

    public MediaProjection projection;
    public MediaRecorder recorder;
    public VirtualDisplay display;
    public ParcelFileDescriptor outputFile;
    public ResultReceiver receiver;
    public boolean recording;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        startInForeground();
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0),
                    (Intent) intent.getParcelableExtra(EXTRA_DATA));
            if (projection == null) {
                throw new IllegalStateException("No screen capture grant");
            }
            String format = intent.getStringExtra(EXTRA_FORMAT);
            boolean audio = intent.getBooleanExtra(EXTRA_AUDIO, true);
            int width = intent.getIntExtra(EXTRA_WIDTH, 0);
            int height = intent.getIntExtra(EXTRA_HEIGHT, 0);

            recorder = new MediaRecorder();
            if (audio) {
                recorder.setAudioSource(audioSource(intent.getStringExtra(EXTRA_AUDIO_SOURCE)));
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(outputFormat(format));
            Uri uri = intent.getParcelableExtra(EXTRA_URI);
            if (uri != null) {
                outputFile = getContentResolver().openFileDescriptor(uri, "rw");
                recorder.setOutputFile(outputFile.getFileDescriptor());
            } else {
                recorder.setOutputFile(intent.getStringExtra(EXTRA_PATH));
            }
            recorder.setVideoSize(width, height);
            recorder.setVideoEncoder(videoEncoder(intent.getStringExtra(EXTRA_ENCODER)));
            if (audio) {
                recorder.setAudioEncoder("WEBM".equals(format) ? MediaRecorder.AudioEncoder.VORBIS
                        : MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoEncodingBitRate(intent.getIntExtra(EXTRA_BITRATE, 8000000));
            recorder.setVideoFrameRate(intent.getIntExtra(EXTRA_FPS, 30));
            recorder.prepare();

            // The system ends the projection when the user revokes it: the recording ends too.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopSelf();
                }
            }, new Handler(Looper.getMainLooper()));
            display = projection.createVirtualDisplay("ScreenRecord", width, height,
                    intent.getIntExtra(EXTRA_DENSITY, 1), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    recorder.getSurface(), null, null);
            recorder.start();
            recording = true;
            send(RESULT_STARTED, null);
        } catch (Exception e) {
            Bundle error = new Bundle();
            error.putInt(EXTRA_ERROR_CODE, ERROR_START);
            error.putString(EXTRA_ERROR_MESSAGE, String.valueOf(e.getMessage()));
            send(RESULT_ERROR, error);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(StringResourceIds.recording), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(DrawableRes.ic_videocam_white_24dp)
                .setContentTitle(getString(StringResourceIds.stop_recording_notification_title))
                .setContentText(getString(StringResourceIds.stop_recording_notification_message))
                .setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean saved = false;
        if (recorder != null) {
            try {
                if (recording) {
                    recorder.stop();
                    saved = true;
                }
            } catch (RuntimeException e) {
                // Stopped before any frame was written: there is no file to keep.
            }
            recorder.release();
        }
        if (display != null) {
            display.release();
        }
        if (projection != null) {
            projection.stop();
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (java.io.IOException ignored) {
            }
        }
        if (recording) {
            if (saved) {
                send(RESULT_COMPLETED, null);
            } else {
                Bundle error = new Bundle();
                error.putInt(EXTRA_ERROR_CODE, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN);
                error.putString(EXTRA_ERROR_MESSAGE, "The recording held no frames");
                send(RESULT_ERROR, error);
            }
        }
        recording = false;
    }

    private void send(int code, Bundle data) {
        if (receiver != null) {
            receiver.send(code, data);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String extensionFor(String format) {
        if ("WEBM".equals(format)) {
            return ".webm";
        } else if ("THREE_GPP".equals(format)) {
            return ".3gp";
        }
        return ".mp4";
    }

    /**
     * Any name other than DEFAULT or CAMCODER records from MIC in this stub, unlike HBRecorder,
     * which also accepts sources such as VOICE_COMMUNICATION, REMOTE_SUBMIX or UNPROCESSED.
     */
    private static int audioSource(String name) {
        if ("DEFAULT".equals(name)) {
            return MediaRecorder.AudioSource.DEFAULT;
        } else if ("CAMCODER".equals(name)) {
            return MediaRecorder.AudioSource.CAMCORDER;
        }
        return MediaRecorder.AudioSource.MIC;
    }

    private static int videoEncoder(String name) {
        if ("H264".equals(name)) {
            return MediaRecorder.VideoEncoder.H264;
        } else if ("H263".equals(name)) {
            return MediaRecorder.VideoEncoder.H263;
        } else if ("HEVC".equals(name)) {
            return MediaRecorder.VideoEncoder.HEVC;
        } else if ("MPEG_4_SP".equals(name)) {
            return MediaRecorder.VideoEncoder.MPEG_4_SP;
        } else if ("VP8".equals(name)) {
            return MediaRecorder.VideoEncoder.VP8;
        }
        return MediaRecorder.VideoEncoder.DEFAULT;
    }

    /**
     * Only MPEG_4, THREE_GPP and WEBM are mapped here, and any other name gives DEFAULT, unlike
     * HBRecorder, which also accepts formats such as AAC_ADTS, MPEG_2_TS or OGG.
     */
    private static int outputFormat(String name) {
        if ("MPEG_4".equals(name)) {
            return MediaRecorder.OutputFormat.MPEG_4;
        } else if ("THREE_GPP".equals(name)) {
            return MediaRecorder.OutputFormat.THREE_GPP;
        } else if ("WEBM".equals(name)) {
            return MediaRecorder.OutputFormat.WEBM;
        }
        return MediaRecorder.OutputFormat.DEFAULT;
    }
}
