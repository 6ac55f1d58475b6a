// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads, not served): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** The code a request gets when no ad is served for it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
