// Stand-in for the HBRecorder library's listener interface (not served by any registry): what the
// recorder reports about a recording, on the main thread.
package com.hbisoft.hbrecorder;

public interface HBRecorderListener {
    void HBRecorderOnStart();

    void HBRecorderOnComplete();

    void HBRecorderOnError(int errorCode, String reason);
}
