// Stand-in for the HBRecorder library's recording service (not served by any registry). So far
// only its class is used: ScreenRecordView looks for it among the running services.
package com.hbisoft.hbrecorder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ScreenRecordService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
