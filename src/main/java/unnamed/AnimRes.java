package unnamed;

/**
 * Holds the Android resource ids of the app's animations (res/anim), one public static
 * field per name. Each value is the id that build/pins.py pins in public.xml: package 0x7f, type
 * 0x02, then the entry index. Entries are sorted by name and their values rise in the same order.
 */
public abstract class AnimRes
{
    /**
     * A value changed here alone points at a different animation; each one must match public.xml.
     */
    public static int anim_show_left_in = 0x7f020000;
    public static int layout_anim_hide_noti = 0x7f020001;
    public static int layout_anim_show_noti = 0x7f020002;
}
