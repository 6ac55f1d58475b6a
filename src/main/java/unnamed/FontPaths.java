package unnamed;

/**
 * The clock fonts offered by SelectFontActivity, as asset paths. The index stored under
 * "font_selected" picks an entry, and NoticeView applies the same index through FontAssets.PATHS.
 */
public final class FontPaths {

    /**
     * Order is part of saved state: "font_selected" stores a position, so inserting or reordering
     * entries changes what a saved choice shows.
     */
    public static final String[] fontFiles = {
            "fonts/SFProDisplay-Thin.ttf",
            "fonts/SFProText-Light.ttf",
            "fonts/SFProText-Regular.ttf",
            "fonts/SFProText-Semibold.ttf",
            "fonts/SFProText-Bold.ttf"
    };

    private FontPaths() {
    }
}
