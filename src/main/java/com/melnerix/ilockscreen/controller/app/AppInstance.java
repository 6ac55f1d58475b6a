/*
 * Sets up process-wide application state and runs app-open ads. onCreate stores the static
 * context, applies the language, registers for activity callbacks and process lifecycle events,
 * starts the Mobile Ads SDK and creates the AppOpenAdManager. Each activity start records the
 * current activity unless an ad is showing, and each return of the process to the foreground asks
 * the manager to show an ad over that activity. The manager holds at most one loaded ad and drops
 * it after four hours. It hides the lock-center windows while an ad is on screen, then shows them
 * again and loads a fresh ad once the ad closes or fails.
 */
package com.melnerix.ilockscreen.controller.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Date;

import unnamed.LanguageAdapter;
import unnamed.PreferencesHelper;

public class AppInstance extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static Context appContext;
    /**
     * Not updated while an ad is showing, so activities started during an ad are not recorded.
     */
    public Activity currentActivity;
    public AppOpenAdManager adManager;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The flags below keep loads from running twice and stop a second ad from being shown over the
     * first.
     */
    public class AppOpenAdManager {

        public String adUnitId = "";
        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;
        public boolean isShowing = false;
        public long loadTime = 0;

        public final boolean wasLoadedWithinHours(long hours) {
            // Compares the ad's age in ms with hours converted to ms. For example, hours=4 gives
            // 14,400,000 ms, so an ad loaded 5 h ago fails. With loadTime still 0 the difference
            // is the whole epoch time, so the result is false.
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long maxAgeMs = hours * 3600 * 1000;
            return dateDifference < maxAgeMs;
        }

        // A loaded ad is only used for four hours
        public final boolean isAdAvailable() {
            return appOpenAd != null && wasLoadedWithinHours(4);
        }

        public final void loadAd(Context context) {
            // The unit id is read again from preferences on every call, before the guard, so the
            // next real load picks up a changed id.
            adUnitId = PreferencesHelper.getInstance(appContext).getString("ADS_OPEN", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Returns early if a request is in flight or a fresh ad is cached, so only one load
            // runs at a time.
            if (isLoading || isAdAvailable()) return;

            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoading = false;
                    // Sets the start of the four-hour window that isAdAvailable checks.
                    loadTime = (new Date()).getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // The cached ad is left as it was and only the loading flag clears, so a later
                    // call can retry.
                    isLoading = false;
                }
            };
            AppOpenAd.load(context, adUnitId, request, loadCallback);

        }

        public final void showAd(Activity activity) {
            // Uses a no-op callback for callers that do not wait on the result.
            showAdWithCallback(activity, () -> {});
        }

        public final void showAdWithCallback(Activity activity, AdCallback callback) {
            // Calls back at once, so a caller waiting on onFinished goes on while another ad is
            // showing or the activity is going away.
            if (isShowing || activity.isFinishing() || activity.isDestroyed()) {
                callback.onFinished();
                return;
            }

            if (!isAdAvailable()) {
                // The caller is released before the load starts, so it never waits for a network
                // load.
                callback.onFinished();
                loadAd(activity);
                return;
            }

            // Callbacks are attached before show so that dismissal or failure drops the used ad,
            // clears isShowing, releases the caller and preloads the next ad.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the reference makes isAdAvailable false, so the loadAd call below
                    // really fetches a new ad.
                    appOpenAd = null;
                    isShowing = false;
                    callback.onFinished();
                    loadAd(activity);
                    if (ILockCenterService.getInstance()!=null){
                        ILockCenterService.getInstance().showWindows();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowing = false;
                    callback.onFinished();
                    loadAd(activity);
                    if (ILockCenterService.getInstance()!=null){
                        ILockCenterService.getInstance().showWindows();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The lock-center windows stay hidden while the ad covers the screen; both
                    // closing callbacks show them again.
                    if (ILockCenterService.getInstance()!=null){
                        ILockCenterService.getInstance().hideWindows();
                    }
                }
            });

            View decorView = activity.getWindow().getDecorView();
            // If the window is not on screen, the method returns without showing the ad and
            // without calling the callback, and isShowing stays false.
            if (decorView.isShown()) {
                isShowing = true;
                appOpenAd.show(activity);
            }
        }
    }

    // --------- Interface callback ---------
    public interface AdCallback {
        void onFinished();
    }

    // --------- Lifecycle ---------
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/melnerix/ilockscreen/controller/app/AppInstance;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // Set before the calls below so that code reached from them can use getAppContext.
        appContext = this;
        LanguageAdapter.applyLanguage(this);
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new AdInitListener(this));
        // ON_START from the process owner fires when the app as a whole comes to the foreground,
        // which triggers onMoveToForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new AppOpenAdManager();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Shows a cached ad over the activity last recorded by onActivityStarted, or starts a load
        // if no fresh ad is cached.
        adManager.showAd(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!adManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // Runs before each activity's onCreate, so the activity's resources use the chosen
        // language.
        LanguageAdapter.applyLanguage(activity);
    }

    // Các callback không sử dụng
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityResumed(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}

    // --------- Hỗ trợ gọi từ bên ngoài ---------
    public void showAdIfAvailable(Activity activity, AdCallback callback) {
        adManager.showAdWithCallback(activity, callback);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Enables multidex class loading once the base context is attached, before onCreate runs.
        MultiDex.install(this);
    }

}
