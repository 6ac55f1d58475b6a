/*
 * Obtains screen-capture consent and hands it on. Unless the launch intent has a nonzero "Screen
 * Recorder" extra, onCreate opens the system consent screen with request code 100. On an OK result
 * a clone of the returned intent is stored on the lock center service, and the original starts
 * ScreenCaptureService with the result code, after which the activity backs out.
 */
package com.melnerix.ilockscreen.controller.screenrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;

import unnamed.LayoutResources;

public class ScreenCaptureActivity extends Activity {
    public ScreenCaptureActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_recorder);
        if (getIntent().getIntExtra("Screen Recorder", 0) == 0) {
            requestScreenCapture();
        }
    }

    public final void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        if (intent != null) {
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or other result does nothing and leaves the activity open with no service
        // started.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The stored clone is a separate Intent object from the one passed to
            // ScreenCaptureService.newIntent.
            ILockCenterService.getInstance().setProjectionIntent((Intent) intent.clone());
            startService(ScreenCaptureService.newIntent(this, resultCode, intent));
            onBackPressed();
        }
    }
}
