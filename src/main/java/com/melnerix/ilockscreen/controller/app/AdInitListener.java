/*
 * Receives the Mobile Ads SDK's signal that initialization has finished. It keeps the application
 * instance it is given but does nothing on completion.
 */
package com.melnerix.ilockscreen.controller.app;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {

    public final AppInstance instance;

    public AdInitListener(AppInstance instance) {
        this.instance = instance;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }

}
