package unnamed;

public final class CustomFormatAdLoadedForwarder extends AdListener2 {
    public final CustomFormatAdManager manager;

    public CustomFormatAdLoadedForwarder(CustomFormatAdManager customFormatAdManager, AdListenerConfig adListenerConfig) {
        this.manager = customFormatAdManager;
    }

    @Override
    public final void onCustomFormatAdLoaded(CustomFormatAdData customFormatAd) {
        CustomFormatAdManager manager = this.manager;
        CustomFormatAdManager.getListener(manager).onCustomFormatAdLoaded(CustomFormatAdManager.wrapAd(manager, customFormatAd));
    }
}
