// Stand-in for Google Mobile Ads' NativeAd (play-services-ads, not served): no native ad is ever
// served, so no instance exists; callers only name the type and its loaded-listener.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
