package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;

/**
 * Decides when an interstitial may show and tells the screen that registered last (loadAds) when
 * to go on. After each recordAction() or showInterstitial() exactly one "go on" report follows:
 * onAdsReady and onAdFailed when no ad shows (ads disabled, within the time gap, no ad loaded,
 * show failed), onAdsClosed and onAdClosed after a shown ad closes; onAdShown when it opens.
 * The gap (ADS_TIME_GAP_IS, in seconds, from remote config) runs from the last closed
 * interstitial, and from start-up before the first one.
 */
public class AdsManager {

    private static Context appContext;
    private static AdsCallback callback;
    /** The screen waiting for the interstitial on screen to close; null when none shows. */
    private static AdsCallback showingFor;
    private static boolean loading;
    private static long lastAdTime;

    public static void init(Context context) {
        // Later calls only refresh the context. The SDK and its listener are set up once, and the
        // time gap starts counting here.
        boolean first = appContext == null;
        appContext = context.getApplicationContext();
        if (!first) {
            return;
        }
        lastAdTime = System.currentTimeMillis();
        IronSource.init(appContext);
        IronSource.setInterstitialListener(new IronSource.InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // Cleared on success and on failure alike, so the next loadInterstitial may ask
                // again.
                loading = false;
            }

            @Override
            public void onInterstitialAdLoadFailed(String error) {
                loading = false;
            }

            @Override
            public void onInterstitialAdOpened() {
                if (showingFor != null) {
                    showingFor.onAdShown();
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                // An ad closing when no screen is waiting on it is ignored.
                AdsCallback waiting = showingFor;
                if (waiting == null) {
                    return;
                }
                // Cleared before reporting, so a screen that asks again from its callback is not
                // turned away.
                showingFor = null;
                // The gap is measured from this close.
                lastAdTime = System.currentTimeMillis();
                waiting.onAdsClosed();
                waiting.onAdClosed();
                // Preloads the next ad right away.
                loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowFailed(String error) {
                AdsCallback waiting = showingFor;
                if (waiting == null) {
                    return;
                }
                showingFor = null;
                goOn(waiting);
            }
        });
    }

    /** Ads are off when remote config gives no interstitial unit. */
    public static boolean isAdsEnabled(Context context) {
        return !PreferencesHelper.getInstance(context).getString("ADS_INTERS", "").isEmpty();
    }

    /** Registers the screen to report to and starts loading an interstitial if none is ready. */
    public static void loadAds(Context context, Activity activity, AdsCallback adsCallback) {
        init(context);
        // Replaces any earlier screen; only the last one registered gets reports.
        callback = adsCallback;
        loadInterstitial();
    }

    /** Asks for consent where a form is needed: onSkipped when none is, onFinished after one, onFailed on error. */
    public static void requestConsent(Context context, Activity activity, AdsCallback adsCallback) {
        init(context);
        ConsentInfo consentInfo = ConsentInfo.getInstance(context);
        // No report goes out until the consent update answers.
        consentInfo.requestConsentUpdate(activity, error -> {
            if (error != null) {
                adsCallback.onFailed();
            } else if (consentInfo.isConsentFormRequired()) {
                adsCallback.onFinished();
            } else {
                adsCallback.onSkipped();
            }
        });
    }

    /** A user action that may be followed by an interstitial. */
    public static void recordAction() {
        showInterstitial();
    }

    public static void showInterstitial() {
        // While an ad is on screen its close reports for this action too.
        if (callback == null || showingFor != null) {
            return;
        }
        if (!isAdsEnabled(appContext)) {
            goOn(callback);
            return;
        }
        // Converts seconds to milliseconds as a long: 60 gives 60000. A missing or 0 value means
        // no gap.
        long gap = PreferencesHelper.getInstance(appContext).getInt("ADS_TIME_GAP_IS", 0) * 1000L;
        if (System.currentTimeMillis() - lastAdTime < gap || !IronSource.isInterstitialReady()) {
            // Starts a load for later while the screen goes on now.
            loadInterstitial();
            goOn(callback);
            return;
        }
        // Set before showing, since the open and close callbacks report to whatever screen is
        // stored here.
        showingFor = callback;
        IronSource.showInterstitial(PreferencesHelper.getInstance(appContext).getString("ADS_INTERS", ""));
    }

    private static void loadInterstitial() {
        // The loading flag keeps only one request in flight at a time.
        if (!loading && isAdsEnabled(appContext) && !IronSource.isInterstitialReady()) {
            loading = true;
            IronSource.loadInterstitial();
        }
    }

    private static void goOn(AdsCallback adsCallback) {
        // Both members of the pair are called, so the main screen and the settings screen each
        // hear theirs.
        adsCallback.onAdsReady();
        adsCallback.onAdFailed();
    }
}
