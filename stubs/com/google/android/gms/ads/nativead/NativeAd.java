// Stand-in for Google Mobile Ads' NativeAd (play-services-ads, not served): no native ad is ever
// served, so no instance exists; callers only name the type, its loaded-listener and destroy().
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
