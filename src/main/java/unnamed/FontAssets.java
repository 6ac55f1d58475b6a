package unnamed;

/**
 * The clock font list under the name NoticeView uses; the list itself is FontPaths.fontFiles.
 */
public final class FontAssets {

    /**
     * The same array object, not a copy, so an index means the same font in both places.
     */
    public static final String[] PATHS = FontPaths.fontFiles;

    private FontAssets() {
    }
}
