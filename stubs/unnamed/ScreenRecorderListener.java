// Stand-in for the HBRecorder library's listener (not served by any registry): what the recorder
// reports to the screen that started it.
package unnamed;

public interface ScreenRecorderListener {
    void onRecordingStarted();

    void onRecordingCompleted();

    void onRecordingError(int errorCode, String reason);
}
