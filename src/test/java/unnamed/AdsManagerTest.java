/*
 * Drives AdsManager through its static API with a Screens recorder that counts every callback.
 * init and loadAds (or requestConsent) register the recorder. Preferences then steer
 * showInterstitial down each path that shows no ad, and the main looper is idled so posted
 * callbacks land before the counts are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * AdsManager's contract with the screens: after each action exactly one "go on" reaches the main
 * screen (onAdsReady/onAdsClosed) and the settings screen (onAdFailed/onAdClosed); consent with no
 * form needed is reported as skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsManagerTest {

    /**
     * The two pairs of "go on" callbacks feed the shared main and settings counters. The remaining
     * four callbacks are counted separately, so a path that fires both of a pair shows up as a
     * double count.
     */
    static class Screens extends AdsCallback {
        int main, settings, shown, finished, skipped, failed;

        @Override public void onAdsReady() { main++; }
        @Override public void onAdsClosed() { main++; }
        @Override public void onAdFailed() { settings++; }
        @Override public void onAdClosed() { settings++; }
        @Override public void onAdShown() { shown++; }
        @Override public void onFinished() { finished++; }
        @Override public void onSkipped() { skipped++; }
        @Override public void onFailed() { failed++; }
    }

    @Test
    public void eachActionGoesOnExactlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesHelper prefs = PreferencesHelper.getInstance(app);
        Screens screens = new Screens();
        AdsManager.init(app);
        AdsManager.loadAds(app, activity, screens);

        int actions = 0;
        // Ads disabled (no interstitial unit), within the time gap, then no ad loaded.
        String[] units = {"", "unit", "unit"};
        int[] gaps = {0, 3600, 0};
        for (int i = 0; i < units.length; i++) {
            // These keys are rewritten before each pass, so each pass sees only its own unit and
            // gap.
            prefs.putString("ADS_INTERS", units[i]);
            prefs.putInt("ADS_TIME_GAP_IS", gaps[i]);
            AdsManager.recordAction();
            AdsManager.showInterstitial();
            shadowOf(Looper.getMainLooper()).idle();
            // recordAction and showInterstitial are two actions, each expected to give one main
            // and one settings callback. Both counters therefore rise by 2 per pass; after the
            // second pass both read 4.
            actions += 2;
            assertEquals("path " + i, actions, screens.main);
            assertEquals("path " + i, actions, screens.settings);
        }
        // No path shows an ad, so onAdShown must never fire.
        assertEquals(0, screens.shown);
    }

    @Test
    public void consentWithNoFormNeededIsSkipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Screens screens = new Screens();
        AdsManager.init(activity);
        // The activity serves as both arguments here; idling delivers the consent result before it
        // is checked.
        AdsManager.requestConsent(activity, activity, screens);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screens.skipped);
        assertEquals(0, screens.finished + screens.failed);
        // A skipped form must still leave ConsentInfo allowing ad requests.
        assertEquals(true, ConsentInfo.getInstance(activity).canRequestAds());
    }
}
