// Stand-in for the HBRecorder library's recorder (not served by any registry): it holds the
// recording settings and the output target, starts ScreenRecordService with the screen-capture
// grant, and passes what the service reports to the HBRecorderListener.
// Only the calls the app makes.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HBRecorder {
    public final Context context;
    public final HBRecorderListener listener;

    // Without custom settings the recording takes the screen's own size and the defaults below.
    public boolean customSettings;
    public boolean audioEnabled = true;
    public String audioSource = "MIC";
    public String videoEncoder = "DEFAULT";
    public String outputFormat = "DEFAULT";
    public int width, height;
    public int frameRate = 30;
    public int bitrate = 8000000;

    public String fileName, outputPath, filePath;
    public Uri outputUri;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void enableCustomSettings() {
        customSettings = true;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setAudioSource(String source) {
        audioSource = source;
    }

    public void setVideoEncoder(String encoder) {
        videoEncoder = encoder;
    }

    public void setScreenDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoFrameRate(int fps) {
        frameRate = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOutputFormat(String format) {
        outputFormat = format;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void setOutputUri(Uri uri) {
        outputUri = uri;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public boolean wasUriSet() {
        return outputUri != null;
    }

    /**
     * The file the last recording went to, when it went to a folder rather than a Uri.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Starts recording the screen with the grant the capture prompt returned (its result code and
     * data).
     */
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = customSettings ? width : metrics.widthPixels;
        int h = customSettings ? height : metrics.heightPixels;
        // The sizes are given landscape-first; a portrait screen is recorded upright.
        if ((metrics.heightPixels > metrics.widthPixels) != (h > w)) {
            int t = w;
            w = h;
            h = t;
        }
        String format = customSettings ? outputFormat : "DEFAULT";
        filePath = null;
        if (outputUri == null) {
            String folder = outputPath != null ? outputPath
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
            String name = fileName != null ? fileName
                    : new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
            filePath = folder + "/" + name + ScreenRecordService.extensionFor(format);
        }
        Intent service = new Intent(context, ScreenRecordService.class)
                .putExtra(ScreenRecordService.EXTRA_RESULT_CODE, resultCode)
                .putExtra(ScreenRecordService.EXTRA_DATA, data)
                .putExtra(ScreenRecordService.EXTRA_AUDIO, customSettings ? audioEnabled : true)
                .putExtra(ScreenRecordService.EXTRA_AUDIO_SOURCE, customSettings ? audioSource : "MIC")
                .putExtra(ScreenRecordService.EXTRA_ENCODER, customSettings ? videoEncoder : "H264")
                .putExtra(ScreenRecordService.EXTRA_FORMAT, format)
                .putExtra(ScreenRecordService.EXTRA_WIDTH, w)
                .putExtra(ScreenRecordService.EXTRA_HEIGHT, h)
                .putExtra(ScreenRecordService.EXTRA_DENSITY, metrics.densityDpi)
                .putExtra(ScreenRecordService.EXTRA_FPS, customSettings ? frameRate : 30)
                .putExtra(ScreenRecordService.EXTRA_BITRATE, customSettings ? bitrate : 8000000)
                .putExtra(ScreenRecordService.EXTRA_URI, outputUri)
                .putExtra(ScreenRecordService.EXTRA_PATH, filePath)
                .putExtra(ScreenRecordService.EXTRA_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int code, Bundle result) {
                        if (code == ScreenRecordService.RESULT_STARTED) {
                            listener.HBRecorderOnStart();
                        } else if (code == ScreenRecordService.RESULT_COMPLETED) {
                            listener.HBRecorderOnComplete();
                        } else {
                            listener.HBRecorderOnError(result.getInt(ScreenRecordService.EXTRA_ERROR_CODE),
                                    result.getString(ScreenRecordService.EXTRA_ERROR_MESSAGE));
                        }
                    }
                });
        ContextCompat.startForegroundService(context, service);
    }

    /**
     * Stops the recording; the service then saves the file and reports it completed.
     */
    public void stop() {
        context.stopService(new Intent(context, ScreenRecordService.class));
    }
}
