package unnamed;

/**
 * Holds the Android resource ids of the app's colours (res/values/colors.xml), one public static
 * field per name. Each value is the id that build/pins.py pins in public.xml: package 0x7f, type
 * 0x06, then the entry index. Entries are sorted by name and their values rise in the same order.
 */
public abstract class ColorRes
{
    /**
     * Names sort by character code, so "cl" comes before "co". Adding or renaming a colour shifts
     * the value of every name after it, so this file must be regenerated along with public.xml.
     */
    public static int battery_green = 0x7f060000;
    public static int battery_red = 0x7f060001;
    public static int battery_yellow = 0x7f060002;
    public static int clock_background_black = 0x7f060003;
    public static int clock_background_white = 0x7f060004;
    public static int clock_kim_yellow = 0x7f060005;
    public static int colorAccent = 0x7f060006;
    public static int colorBackgroundRadiusDark = 0x7f060007;
    public static int colorBackgroundRadiusDark1 = 0x7f060008;
    public static int colorBackgroundRadiusDark2 = 0x7f060009;
    public static int colorBackgroundRadiusWhite = 0x7f06000a;
    public static int colorBackgroundRadiusWhite1 = 0x7f06000b;
    public static int colorBackgroundRadiusWhite2 = 0x7f06000c;
    public static int colorBackgroundRadiusWhite3 = 0x7f06000d;
    public static int colorBackgroundRadiusWhite4 = 0x7f06000e;
    public static int colorBackgroundTransparent = 0x7f06000f;
    public static int colorBlack = 0x7f060010;
    public static int colorOverlayContainerSearch = 0x7f060011;
    public static int colorPure = 0x7f060012;
    public static int colorTextContentNoty = 0x7f060013;
    public static int colorTextDark = 0x7f060014;
    public static int colorTextNotyWhite = 0x7f060015;
    public static int colorTextWhite = 0x7f060016;
    public static int colorTimeoutSelect = 0x7f060017;
    public static int colorTransparent = 0x7f060018;
    /**
     * Entry 0x19, index 25. "colorWhite" sorts before "color_black" because 'W' (0x57) is below
     * '_' (0x5f).
     */
    public static int colorWhite = 0x7f060019;
    public static int color_black = 0x7f06001a;
    public static int color_charging = 0x7f06001b;
    public static int color_white = 0x7f06001c;
    /**
     * The last entry, 0x1d (29): thirty colours in all.
     */
    public static int text_title_splash = 0x7f06001d;
}
