// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads, not served): the
// status handed to OnInitializationCompleteListener; no caller reads anything from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
