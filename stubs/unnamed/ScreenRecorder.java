// Stand-in for the HBRecorder library's recorder (not served by any registry): it keeps the
// recording settings and runs ScreenRecordService, which records the screen (MediaProjection into
// MediaRecorder) to a file path or a content Uri.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.hbisoft.hbrecorder.ScreenRecordService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenRecorder {
    /**
     * The recorder that the running service reports to.
     */
    public static ScreenRecorder current;

    public final Context context;
    public final ScreenRecorderListener listener;
    public boolean customSettings;
    public boolean audioEnabled = true;
    public String audioSource = "DEFAULT";
    public String videoEncoder = "DEFAULT";
    public String outputFormat = "DEFAULT";
    public int width;
    public int height;
    public int frameRate = 30;
    public int bitrate = 4000000;
    public String fileName;
    public String outputPath;
    public Uri outputUri;
    public String filePath;

    public ScreenRecorder(Context context, ScreenRecorderListener listener) {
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

    public void setScreenDimensions(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public void setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOutputFormat(String format) {
        outputFormat = format;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public String getFilePath() {
        return filePath;
    }

    /**
     * Starts recording with the capture grant the caller obtained.
     */
    public void startScreenRecording(Intent data, int resultCode, Context caller) {
        if (outputUri == null) {
            String name = fileName != null ? fileName
                    : new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
            String dir = outputPath != null ? outputPath : context.getExternalFilesDir(null).getAbsolutePath();
            filePath = new File(dir, name + ".mp4").getAbsolutePath();
        }
        current = this;
        Intent intent = new Intent(context, ScreenRecordService.class);
        intent.putExtra(ScreenRecordService.EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(ScreenRecordService.EXTRA_DATA, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stop() {
        context.stopService(new Intent(context, ScreenRecordService.class));
    }
}
