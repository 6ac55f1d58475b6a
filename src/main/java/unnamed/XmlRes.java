package unnamed;

/**
 * Holds the Android resource ids of the app's XML files (res/xml), one public static
 * field per name. Each value is the id that build/pins.py pins in public.xml: package 0x7f, type
 * 0x15, then the entry index. Entries are sorted by name and their values rise in the same order.
 */
public abstract class XmlRes
{
    /**
     * This is entry index 0 of type 0x15. ResourceTableTest checks that it resolves to this name.
     */
    public static int remote_config_defaults = 0x7f150000;
}
