// Stand-in for IronSource's mediation SDK (com.ironsource.mediationsdk.IronSource, not served by
// any registry): it serves no interstitial. Loads report failure to the listener on the main
// thread, no interstitial is ever ready, and a show reports that it failed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IronSource {

    public interface InterstitialListener {
        void onInterstitialAdReady();

        void onInterstitialAdLoadFailed(String error);

        void onInterstitialAdOpened();

        void onInterstitialAdClosed();

        void onInterstitialAdShowFailed(String error);
    }

    private static InterstitialListener interstitialListener;

    /**
     * Does nothing in this stub; the real SDK sets up its mediation when it is initialised.
     */
    public static void init(Context context) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> interstitialListener.onInterstitialAdLoadFailed("No fill"));
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(String placementName) {
        post(() -> interstitialListener.onInterstitialAdShowFailed("No interstitial loaded for " + placementName));
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void post(Runnable event) {
        if (interstitialListener != null) {
            new Handler(Looper.getMainLooper()).post(event);
        }
    }
}
