// Stand-in for the HBRecorder library's recorder (not served by any registry). So far only its
// stop call is used: ScreenRecordView stops the recording service with it.
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.hbisoft.hbrecorder.ScreenRecordService;

public class ScreenRecorder {
    public final Context context;

    public ScreenRecorder(Context context) {
        this.context = context;
    }

    public void stop() {
        context.stopService(new Intent(context, ScreenRecordService.class));
    }
}
