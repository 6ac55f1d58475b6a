// Stand-in for Google's AdMob mediation adapter class (play-services-ads, not served): callers
// only use AdMobAdapter.class as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
