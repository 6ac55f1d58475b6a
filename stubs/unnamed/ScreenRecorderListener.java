// Stand-in for the HBRecorder library's listener interface (not served by any registry): what the
// recorder reports about a recording, on the main thread.
package unnamed;

public interface ScreenRecorderListener {
    void onRecordingStarted();

    void onRecordingCompleted();

    void onRecordingError(int errorCode, String reason);
}
