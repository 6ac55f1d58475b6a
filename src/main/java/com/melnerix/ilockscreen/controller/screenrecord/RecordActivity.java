/*
 * Runs the screen-recording flow around one HBRecorder kept in the static
 * ScreenRecordView.recorder. onCreate creates the recorder and, unless the launch intent has a
 * nonzero "Screen Recorder" extra, applies preference-based settings and asks the system for
 * screen-capture consent. When consent comes back it sets up the output target (a MediaStore row
 * on Android 10+, the Movies/ScreenRecord folder below that), starts recording and backs out of
 * the activity. The recorder's completion callback then publishes the file, resets the record
 * icon, shows a toast and opens the video. The values, resolver and videoUri fields carry the
 * output entry from createOutputFile to those completion steps.
 */
package com.melnerix.ilockscreen.controller.screenrecord;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbisoft.hbrecorder.HBRecorder;
import com.hbisoft.hbrecorder.HBRecorderListener;
import com.melnerix.ilockscreen.view.icontrol.groupapp.ScreenRecordView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.LayoutResources;

/**
 * Serves both as host for the consent request and as the recorder's listener, so the completion
 * callbacks run against this instance's fields even after the activity has been left.
 */
public class RecordActivity extends AppCompatActivity implements HBRecorderListener {
    public Context context;

    /**
     * Column values for the MediaStore row, reused by markVideoNotPending, which clears it before
     * writing.
     */
    public ContentValues values;
    public ContentResolver resolver;
    /**
     * Assigned by createOutputFile on Android 10+ or by the scan callback otherwise; read through
     * getVideoUri when the viewer is opened.
     */
    public Uri videoUri;


    public RecordActivity() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutResources.activity_recorder);
        this.context = this;
        // Replaces any recorder already held in the static field, binding the new one to this
        // instance as listener on each onCreate.
        ScreenRecordView.recorder = new HBRecorder(this, this);
        // A missing extra reads as 0, so a plain launch asks for consent; a nonzero value skips
        // the request and leaves only the layout showing.
        if (getIntent().getIntExtra("Screen Recorder", 0) == 0) {
            this.requestScreenRecording();
        }
    }

    public final void requestScreenRecording() {

        // Settings are applied before the consent screen is launched, so they are in place when
        // recording starts in onActivityResult.
        ScreenRecordView.recorder.enableCustomSettings();
        applyRecorderSettings();

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = null;

        // If the projection service is unavailable no intent is created, nothing is launched and
        // the activity simply stays open.
        if (mediaProjectionManager != null) {
            captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        }
        if (captureIntent != null) {
            // Request code 777 is the one onActivityResult checks before starting the recording.
            startActivityForResult(captureIntent, 777);
            return;
        }
    }

    // Reads the recorder options from the default preferences; missing values get the defaults
    public final void applyRecorderSettings() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ScreenRecordView.recorder.setAudioEnabled(defaultSharedPreferences.getBoolean(
                "key_record_audio", true
        ));
        // Only used by the bitrate step at the end; its initial 0 is always overwritten there
        // before being read.
        int bitrateIndex = 0;
        String audioSource = defaultSharedPreferences.getString("key_audio_source", null);
        if (audioSource != null) {
            // A stored value outside "0".."2" matches no case and leaves the recorder's audio
            // source untouched, whereas a missing key sets DEFAULT.
            switch (audioSource) {
                case "0":
                    ScreenRecordView.recorder.setAudioSource("DEFAULT");
                    break;
                case "1":
                    ScreenRecordView.recorder.setAudioSource("CAMCODER");
                    break;
                case "2":
                    ScreenRecordView.recorder.setAudioSource("MIC");
                    break;
                default:
                    break;
            }
        } else {
            ScreenRecordView.recorder.setAudioSource("DEFAULT");
        }

        String videoEncoder = defaultSharedPreferences.getString("key_video_encoder", null);
        if (videoEncoder != null) {
            // Same pattern as the audio source: "3" selects HEVC, an unknown string changes
            // nothing, a missing key sets DEFAULT.
            switch (videoEncoder) {
                case "0":
                    ScreenRecordView.recorder.setVideoEncoder("DEFAULT");
                    break;
                case "1":
                    ScreenRecordView.recorder.setVideoEncoder("H264");
                    break;
                case "2":
                    ScreenRecordView.recorder.setVideoEncoder("H263");
                    break;
                case "3":
                    ScreenRecordView.recorder.setVideoEncoder("HEVC");
                    break;
                case "4":
                    ScreenRecordView.recorder.setVideoEncoder("MPEG_4_SP");
                    break;
                case "5":
                    ScreenRecordView.recorder.setVideoEncoder("VP8");
                    break;
                default:
                    break;
            }
        } else {
            ScreenRecordView.recorder.setVideoEncoder("DEFAULT");
        }

        String videoResolution = defaultSharedPreferences.getString("key_video_resolution", null);
        if (videoResolution != null) {
            // Each choice is a width/height pair, e.g. "3" gives 1280x720; a missing key gives
            // 1920x1080 and an unknown string keeps the recorder's own size.
            switch (videoResolution) {
                case "0":
                    ScreenRecordView.recorder.setScreenDimensions(426, 240);
                    break;
                case "1":
                    ScreenRecordView.recorder.setScreenDimensions(640, 360);
                    break;
                case "2":
                    ScreenRecordView.recorder.setScreenDimensions(854, 480);
                    break;
                case "3":
                    ScreenRecordView.recorder.setScreenDimensions(1280, 720);
                    break;
                case "4":
                    ScreenRecordView.recorder.setScreenDimensions(1920, 1080);
                    break;
                default:
                    break;
            }
        } else {
            ScreenRecordView.recorder.setScreenDimensions(1920, 1080);
        }

        String videoFps = defaultSharedPreferences.getString("key_video_fps", null);
        if (videoFps != null) {
            // Frame rates run downward with the index: "0" is 60 fps and "5" is 24 fps; a missing
            // key gives 30.
            switch (videoFps) {
                case "0":
                    ScreenRecordView.recorder.setVideoFrameRate(60);
                    break;
                case "1":
                    ScreenRecordView.recorder.setVideoFrameRate(50);
                    break;
                case "2":
                    ScreenRecordView.recorder.setVideoFrameRate(48);
                    break;
                case "3":
                    ScreenRecordView.recorder.setVideoFrameRate(30);
                    break;
                case "4":
                    ScreenRecordView.recorder.setVideoFrameRate(25);
                    break;
                case "5":
                    ScreenRecordView.recorder.setVideoFrameRate(24);
                    break;
                default:
                    break;
            }
        } else {
            ScreenRecordView.recorder.setVideoFrameRate(30);
        }

        String videoBitrate = defaultSharedPreferences.getString("key_video_bitrate", null);
        if (videoBitrate != null) {
            // Bitrate is mapped in two steps: the string "1".."8" becomes index 0..7, then the
            // index picks bits per second, e.g. "3" -> 2 -> 7,500,000. Any other string, including
            // "0", becomes -1 and sets nothing; only a missing key gets 4,000,000.
            switch (videoBitrate) {
                case "1":
                    bitrateIndex = 0;
                    break;
                case "2":
                    bitrateIndex = 1;
                    break;
                case "3":
                    bitrateIndex = 2;
                    break;
                case "4":
                    bitrateIndex = 3;
                    break;
                case "5":
                    bitrateIndex = 4;
                    break;
                case "6":
                    bitrateIndex = 5;
                    break;
                case "7":
                    bitrateIndex = 6;
                    break;
                case "8":
                    bitrateIndex = 7;
                    break;
                default:
                    bitrateIndex = -1;
                    break;
            }
            switch (bitrateIndex) {
                case 0:
                    ScreenRecordView.recorder.setVideoBitrate(12000000);
                    break;
                case 1:
                    ScreenRecordView.recorder.setVideoBitrate(8000000);
                    break;
                case 2:
                    ScreenRecordView.recorder.setVideoBitrate(7500000);
                    break;
                case 3:
                    ScreenRecordView.recorder.setVideoBitrate(5000000);
                    break;
                case 4:
                    ScreenRecordView.recorder.setVideoBitrate(4000000);
                    break;
                case 5:
                    ScreenRecordView.recorder.setVideoBitrate(2500000);
                    break;
                case 6:
                    ScreenRecordView.recorder.setVideoBitrate(1500000);
                    break;
                case 7:
                    ScreenRecordView.recorder.setVideoBitrate(1000000);
                    break;
                default:
                    break;
            }
        } else {
            ScreenRecordView.recorder.setVideoBitrate(4000000);
        }

        String outputFormat = defaultSharedPreferences.getString("key_output_format", null);
        if (outputFormat != null) {
            // "1" selects MPEG_4 and "3" WEBM; an unknown string leaves the format unchanged, a
            // missing key sets DEFAULT.
            switch (outputFormat) {
                case "0":
                    ScreenRecordView.recorder.setOutputFormat("DEFAULT");
                    break;
                case "1":
                    ScreenRecordView.recorder.setOutputFormat("MPEG_4");
                    break;
                case "2":
                    ScreenRecordView.recorder.setOutputFormat("THREE_GPP");
                    break;
                case "3":
                    ScreenRecordView.recorder.setOutputFormat("WEBM");
                    break;
                default:
                    break;
            }
        } else {
            ScreenRecordView.recorder.setOutputFormat("DEFAULT");
        }
    }

    /**
     * Names are timestamps with one-second resolution, so two recordings started within the same
     * second get the same name.
     */
    public final String generateFileName() {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis())).replace(" ", "");
    }

    // From Android 10 the video goes to the MediaStore, before that to a folder under Movies
    public final void createOutputFile() {
        String fileName = generateFileName();
        // On Android 10+ the MediaStore row is inserted up front so the recorder can write through
        // its Uri; below that only a directory is given to the recorder and no file name is set
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver = getContentResolver();
            values = new ContentValues();
            // RELATIVE_PATH places the entry in Movies/ScreenRecord on external storage, matching
            // the folder used on older versions.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + "ScreenRecord");
            values.put(MediaStore.Video.Media.TITLE, fileName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            ScreenRecordView.recorder.setFileName(fileName);
            ScreenRecordView.recorder.setOutputUri(videoUri);

        } else {
            createFolder();
            ScreenRecordView.recorder.setOutputPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + "ScreenRecord");
        }
    }

    /**
     * Creates Movies/ScreenRecord and any missing parents; success is logged and a failed mkdirs
     * is not reported, so recording still proceeds.
     */
    public final void createFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenRecord");
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                Log.i("Folder ", "created");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or other result does nothing and leaves the activity open without recording.
        if (requestCode == 777 && resultCode == RESULT_OK) {
            // The output target has to be set before startScreenRecording, which receives the
            // consent data and result code.
            createOutputFile();
            ScreenRecordView.recorder.startScreenRecording(intent, resultCode, this);
            // Leaving the activity does not stop the recording; the recorder still holds this
            // instance as listener for the completion callback.
            onBackPressed();
        }
    }

    @Override
    public void HBRecorderOnStart() {
        Log.e("HBRecorder", "HBRecorderOnStart called");
    }

    @Override
    public void HBRecorderOnComplete() {
        // Only when a Uri was set and the device runs Android 10+ is the MediaStore row finalised;
        // every other case hands the file path to the media scanner.
        if (ScreenRecordView.recorder.wasUriSet()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                markVideoNotPending();
            } else {
                scanAndOpenVideo();
            }
        } else {
            scanAndOpenVideo();
        }
        // getInstance may return null, in which case the record icon is not reset.
        ScreenRecordView screenRecordView = ScreenRecordView.getInstance(context);
        if (screenRecordView != null) {
            screenRecordView.setIconStopRecord();
        }

        // On Android 10+ the viewer opens here from videoUri; below that it is opened later from
        // the scan callback in scanAndOpenVideo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showToast("Saved file: " + getVideoUri(this).getPath());
            Intent intent = new Intent(Intent.ACTION_VIEW, getVideoUri(this));
            intent.setDataAndType(getVideoUri(this), "video/mp4");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            showToast("Saved file: " + ScreenRecordView.recorder.getFilePath());
        }
    }

    /**
     * Clearing the reused values first makes the update write only IS_PENDING = 0 to the row at
     * videoUri, which makes the finished video visible to other apps.
     */
    public final void markVideoNotPending() {
        values.clear();
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        getContentResolver().update(videoUri, values, null, null);
    }

    /**
     * Scans the one file at the recorder's path so it is indexed by the media store; the callback
     * fires once the scan completes.
     */
    public final void scanAndOpenVideo() {
        MediaScannerConnection.scanFile(this, new String[]{ScreenRecordView.recorder.getFilePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // The viewer is opened with videoUri, here the Uri returned by the scan; below
                // Android 10 nothing else assigns videoUri.
                videoUri = uri;
                Intent intent = new Intent(Intent.ACTION_VIEW, getVideoUri(RecordActivity.this));
                intent.setDataAndType(getVideoUri(RecordActivity.this), "video/mp4");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RecordActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Static accessor used from the anonymous callbacks; returns null until videoUri has been
     * assigned.
     */
    public static Uri getVideoUri(RecordActivity recordActivity) {
        return recordActivity.videoUri;
    }

    @Override
    public void HBRecorderOnError(int errorCode, String reason) {
        // Errors are only logged; the record icon and output entry are left as they are.
        Log.e("HBRecorderOnError", reason);
    }

    public final void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
