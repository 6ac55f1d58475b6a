package unnamed;

/**
 * What AdsManager reports back. Each screen overrides only its own three: the consent screens
 * onFinished, onSkipped and onFailed; ICenterActivity onAdsReady, onAdsSkipped and onAdsClosed;
 * SettingsActivity onAdShown, onAdFailed and onAdClosed.
 */
public abstract class AdsCallback {

    // Consent request
    public void onFinished() {
    }

    public void onSkipped() {
    }

    public void onFailed() {
    }

    // Actions recorded from the main screen
    public void onAdsReady() {
    }

    /**
     * AdsManager calls onAdsReady together with onAdFailed, and onAdsClosed together with
     * onAdClosed, so each screen gets one report from its own set.
     */
    public void onAdsSkipped() {
    }

    public void onAdsClosed() {
    }

    // Interstitials asked for by the settings screen
    public void onAdShown() {
    }

    public void onAdFailed() {
    }

    public void onAdClosed() {
    }
}
