/*
 * Wraps the system AudioManager in one cached object, which getInstance ties to the application
 * context and rebuilds when a different one arrives. Media keys go to a given MediaController, or
 * through AudioManager when there is none. Every public volume method passes a fixed stream
 * constant to one of four private helpers, so each group of get, set, max and min differs only in
 * the stream it names.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Music state, media keys and the stream volumes for the control center and the music views.
 */
public class AppSettings {

    /**
     * Cached instance; it is read and replaced only inside the synchronized getInstance.
     */
    private static AppSettings instance;

    private final Context context;
    private final AudioManager audioManager;

    private AppSettings(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** One instance per application context. */
    public static synchronized AppSettings getInstance(Context context) {
        // Prefers the application context so the cache does not hold on to an activity, and falls
        // back to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by reference, so the first call, or any call with another application context,
        // builds a new instance.
        if (instance == null || instance.context != app) {
            instance = new AppSettings(app);
        }
        return instance;
    }

    // Music

    public boolean isMusicActive() {
        return audioManager.isMusicActive();
    }

    /**
     * Sends a press and release of the key to the given session, or to whichever player the
     * system routes media keys to when there is none.
     */
    public void sendMediaKey(MediaController controller, int keyCode) {
        // Both events share one uptimeMillis timestamp, the clock that KeyEvent times are measured
        // on.
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0);
        // The down event is sent before the up event, so together they form one complete press.
        if (controller != null) {
            controller.dispatchMediaButtonEvent(down);
            controller.dispatchMediaButtonEvent(up);
        } else {
            audioManager.dispatchMediaKeyEvent(down);
            audioManager.dispatchMediaKeyEvent(up);
        }
    }

    // Volumes

    private int getVolume(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    private void setVolume(int stream, int volume) {
        // Flags 0 asks for no volume UI and no sound. Callers should keep the value between the
        // stream's getMin and getMax results.
        audioManager.setStreamVolume(stream, volume, 0);
    }

    private int getMaxVolume(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    private int getMinVolume(int stream) {
        // getStreamMinVolume exists only from API 28 (P), so earlier versions report 0 as the
        // minimum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return audioManager.getStreamMinVolume(stream);
        }
        return 0;
    }

    /**
     * The music stream (STREAM_MUSIC) is the one the media volume slider controls.
     */
    public int getAudioVolume() {
        return getVolume(AudioManager.STREAM_MUSIC);
    }

    public void setAudioVolume(int volume) {
        setVolume(AudioManager.STREAM_MUSIC, volume);
    }

    public int getMaxAudioVolume() {
        return getMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMinAudioVolume() {
        return getMinVolume(AudioManager.STREAM_MUSIC);
    }

    public int getRingtoneVolume() {
        return getVolume(AudioManager.STREAM_RING);
    }

    public void setRingtoneVolume(int volume) {
        setVolume(AudioManager.STREAM_RING, volume);
    }

    public int getMaxRingtoneVolume() {
        return getMaxVolume(AudioManager.STREAM_RING);
    }

    public int getMinRingtoneVolume() {
        return getMinVolume(AudioManager.STREAM_RING);
    }

    public int getSystemVolume() {
        return getVolume(AudioManager.STREAM_SYSTEM);
    }

    public void setSystemVolume(int volume) {
        setVolume(AudioManager.STREAM_SYSTEM, volume);
    }

    public int getMaxSystemVolume() {
        return getMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getMinSystemVolume() {
        return getMinVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getCallVolume() {
        return getVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void setCallVolume(int volume) {
        setVolume(AudioManager.STREAM_VOICE_CALL, volume);
    }

    public int getMaxCallVolume() {
        return getMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getMinCallVolume() {
        return getMinVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getAlarmVolume() {
        return getVolume(AudioManager.STREAM_ALARM);
    }

    public void setAlarmVolume(int volume) {
        setVolume(AudioManager.STREAM_ALARM, volume);
    }

    public int getMaxAlarmVolume() {
        return getMaxVolume(AudioManager.STREAM_ALARM);
    }

    public int getMinAlarmVolume() {
        return getMinVolume(AudioManager.STREAM_ALARM);
    }

    public int getNotificationVolume() {
        return getVolume(AudioManager.STREAM_NOTIFICATION);
    }

    public void setNotificationVolume(int volume) {
        setVolume(AudioManager.STREAM_NOTIFICATION, volume);
    }

    public int getMaxNotificationVolume() {
        return getMaxVolume(AudioManager.STREAM_NOTIFICATION);
    }

    public int getMinNotificationVolume() {
        return getMinVolume(AudioManager.STREAM_NOTIFICATION);
    }
}
