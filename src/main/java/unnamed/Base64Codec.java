/*
 * Converts bytes to and from single-line Base64, with a per-call flag choosing the URL-safe
 * alphabet, which encode also writes without padding.
 */
package unnamed;

import android.util.Base64;

public abstract class Base64Codec {

    public static byte[] decode(String input, boolean urlSafe) {
        // With urlSafe the URL-safe alphabet that encode writes is read.
        byte[] bytes = Base64.decode(input, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP : Base64.NO_WRAP);
        // Non-empty input that decodes to zero bytes counts as failure, so an empty result only
        // comes from empty input.
        if (bytes.length == 0 && input.length() > 0) {
            throw new IllegalArgumentException("Unable to decode " + input);
        }

        return bytes;
    }

    public static String encode(byte[] input, boolean urlSafe) {
        return Base64.encodeToString(input, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
    }
}
