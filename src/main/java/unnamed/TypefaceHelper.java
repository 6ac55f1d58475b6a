/*
 * Caches typefaces by file name in a static map, so each font under assets/fonts is loaded at most
 * once per process. The lookup, the load and the put all run under the map's lock. As a result,
 * two threads asking for the same name never both load it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a typeface from assets/fonts by file name, once per name.
 */
public final class TypefaceHelper {

    private static final Map<String, Typeface> cache = new HashMap<>();

    private TypefaceHelper() {
    }

    public static Typeface getTypeface(Context context, String fileName) {
        synchronized (cache) {
            Typeface typeface = cache.get(fileName);
            if (typeface == null) {
                // If createFromAsset throws, nothing is stored, so the next call for that name
                // tries again.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
                cache.put(fileName, typeface);
            }
            return typeface;
        }
    }
}
