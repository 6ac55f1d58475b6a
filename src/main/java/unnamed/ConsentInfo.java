package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The app's view of the user's ad consent, over the UMP consent information: one per process.
 */
public class ConsentInfo {

    /**
     * Built from the first context passed; contexts given in later calls are ignored.
     */
    private static ConsentInfo instance;
    private final ConsentInformation consentInformation;

    private ConsentInfo(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConsentInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInfo(context);
        }
        return instance;
    }

    /**
     * Updates the consent state, then shows the consent form if one is required; the listener gets
     * the error of whichever step failed, or null.
     */
    public void requestConsentUpdate(Activity activity, UserMessagingPlatform.OnConsentFormDismissedListener listener) {
        // After a successful update, the form loads and shows only if it is required, and the
        // listener gets that step's error or null. If the update itself fails, the listener gets
        // the update's error and no form is shown.
        consentInformation.requestConsentInfoUpdate(activity,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener),
                listener::onConsentFormDismissed);
    }

    /** True once the update has found consent given or not needed. */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /** False when the user's region needs no consent at all, so no form was shown. */
    public boolean isConsentFormRequired() {
        // Every status except NOT_REQUIRED counts here, including UNKNOWN before the first update
        // completes.
        return consentInformation.getConsentStatus() != ConsentInformation.CONSENT_STATUS_NOT_REQUIRED;
    }

    public boolean isPrivacyOptionsRequired() {
        // Known only after an update. Before that the status is not REQUIRED, so this returns
        // false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyForm(Activity activity, UserMessagingPlatform.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
