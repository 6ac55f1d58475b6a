// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads, not served): events
// of a full-screen ad; a subclass overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
