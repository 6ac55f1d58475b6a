// Stand-in for Google Mobile Ads' AdSize (play-services-ads, not served): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A full-width banner: in portrait 15% of the width, kept within 50..90 dp; 50 dp in landscape. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Width 360 gives 54; real banners size per device.
        int height = portrait ? Math.max(50, Math.min(90, width * 15 / 100)) : 50;
        return new AdSize(width, height);
    }

}
