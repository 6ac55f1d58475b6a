/*
 * Creates an AudioFocusRequest builder for the given focus gain value.
 */
package unnamed;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequests {
    public static AudioFocusRequest.Builder createBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
