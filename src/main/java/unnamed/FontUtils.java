package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The font loader under the name NoticeCenterView uses; TypefaceHelper does the loading.
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static Typeface loadTypeface(Context context, String fileName) {
        return TypefaceHelper.getTypeface(context, fileName);
    }
}
