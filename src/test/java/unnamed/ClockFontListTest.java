package unnamed;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The index that SelectFontActivity stores from FontPaths.fontFiles is the one NoticeView applies
 * through FontAssets.PATHS, and each offered font is an asset.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockFontListTest {

    @Test
    public void everyOfferedIndexNamesTheSameLoadableFontInTheNoticeCenter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same array object, not an equal copy, so the stored index and the applied index
        // cannot drift apart.
        assertSame(FontPaths.fontFiles, FontAssets.PATHS);
        for (String path : FontPaths.fontFiles) {
            // open throws if the asset is missing, which fails the test.
            context.getAssets().open(path).close();
        }
    }
}
