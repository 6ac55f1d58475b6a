package unnamed;

/**
 * Holds the Android resource ids of the app's menus (res/menu), one public static
 * field per name. Each value is the id that build/pins.py pins in public.xml: package 0x7f, type
 * 0x0f, then the entry index. Entries are sorted by name and their values rise in the same order.
 */
public abstract class MenuRes
{
    /**
     * These values must match the ids pinned in public.xml. A new menu takes its place by name,
     * and the entries after it move up by one.
     */
    public static int action_menu = 0x7f0f0000;
    public static int popup_menu = 0x7f0f0001;
}
