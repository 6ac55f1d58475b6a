package unnamed;

import android.view.View;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * The iOS look for scrolling views: no scroll bars and no edge glow.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void applyScrollEffect(ScrollView scrollView) {
        scrollView.setVerticalScrollBarEnabled(false);
        // OVER_SCROLL_NEVER removes the edge glow at both ends.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void fixViewPager(ViewPager viewPager) {
        // Only the edge glow is changed here.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
