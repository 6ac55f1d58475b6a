package unnamed;

/**
 * Holds the Android resource ids of the app's styles (res/values/styles.xml), one public static
 * field per name. Each value is the id that build/pins.py pins in public.xml: package 0x7f, type
 * 0x13, then the entry index. Entries are sorted by name and their values rise in the same order.
 */
public abstract class StyleRes
{
    /**
     * This is entry index 0 of type 0x13. ResourceTableTest checks that it resolves to this name.
     */
    public static int Theme_AppCompat_Translucent = 0x7f130000;
}
