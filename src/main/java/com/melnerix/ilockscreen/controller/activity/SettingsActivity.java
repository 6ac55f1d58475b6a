/*
 * Runs the settings screen of a lock screen app. Each on/off option is read from storage into a
 * boolean field, shown as a switch image, and on each tap the field is flipped, stored and
 * repainted. Rows that open another screen don't start it at once: they store a code in
 * pendingNavigation and ask AdsManager for an interstitial, and adsCallback opens the screen when
 * that ad closes or fails. onCreate must set the layout and context before initViews runs. It also
 * starts two native ads: a Google template ad, and an AppLovin ad placed in nativeAdLayout once
 * that SDK is ready.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.melnerix.ilockscreen.controller.locker.LockActivity;
import com.melnerix.ilockscreen.R;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.ironsource.mediationsdk.IronSource;
import com.safedk.android.utils.Logger;

import unnamed.AdsCallback;
import unnamed.AdsManager;
import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.DrawableRes;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.LayoutResources;
import unnamed.ViewIds;
import unnamed.VibrationHelper;

/**
 * Holds one boolean and one ImageView per switch. The rule kept throughout is that each image
 * shows its field's value and each field equals its stored preference.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Both point to this activity and are set first in onCreate. They are null before that, so the
     * listeners and ad loaders that use them can only run after onCreate.
     */
    private Context context;
    private Activity activity;
    /**
     * Code of the screen to open after the next interstitial. 0 means none, and 2 through 9 each
     * map to one activity in navigateToPendingActivity. It returns to 0 after every attempt,
     * whether or not a screen opened.
     */
    private int pendingNavigation = 0;


    /**
     * In-memory copies of the stored flags. They are read once in initViews and rewritten on each
     * tap, and the stored value is written before the image changes.
     */
    private boolean vibratorEnabled;
    private boolean timeFormat12;
    private boolean notyMusicEnabled;
    private boolean cleanableNotyEnabled;
    private boolean lockAppEnabled;
    private boolean soundEnabled;

    private boolean animationChargingEnabled;
    private boolean batteryTextEnabled;


    /**
     * Each image is itself the tap target of its switch. The only on/off state it shows is its
     * drawable, switch_on or switch_off.
     */
    private ImageView vibratorSwitch;
    private ImageView timeFormatSwitch;
    private ImageView notyMusicSwitch;
    private ImageView cleanableNotySwitch;
    private ImageView lockAppSwitch;
    private ImageView soundSwitch;
    private ImageView backButton;

    private ImageView animationChargingSwitch;
    private ImageView batteryTextSwitch;

    /**
     * Rows that either set a navigation code or act at once; setupClickListeners decides which.
     */
    private LinearLayout chooseLockScreenLayout;
    private LinearLayout selectBackgroundLayout;
    private LinearLayout selectThemeLayout;
    private LinearLayout selectFontLayout;
    private LinearLayout sizeLayout;
    private LinearLayout languageLayout;
    private LinearLayout emailFeedbackLayout;
    private LinearLayout rateLayout;
    private LinearLayout policyLayout;
    private LinearLayout setDefaultSettingLayout;
    private LinearLayout customizeControlLayout;
    private LinearLayout musicPlayerLayout;


    /**
     * Store for every flag on this screen except the lock-app flag, which goes through
     * PreferencesHelper. showRestoreDefaultsDialog clears this store.
     */
    private AppDataHelper prefs;

    /**
     * Created in loadNativeAd. maxAd holds the ad now on screen, so it can be destroyed when a
     * newer one arrives or when the activity ends.
     */
    MaxNativeAdLoader nativeAdLoader;
    MaxAd maxAd;
    private FrameLayout nativeAdLayout;


    /**
     * Builds a fresh AppLovin native loader and requests one ad. It runs only from the SDK init
     * callback, and by then onCreate has already assigned nativeAdLayout. Load failures and clicks
     * are ignored, so the frame is left as it was.
     */
    private void loadNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader("YOUR_APPLOVIN_NATIVE_AD_UNIT_ID", context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any pre-existing native ad to prevent memory leaks.
                if (maxAd != null) {
                    // The previous ad is freed before the field is overwritten, because after that
                    // no reference to it would remain to destroy it with.
                    nativeAdLoader.destroy(maxAd);
                }

                // Save ad for cleanup.
                maxAd = ad;

                // Add ad view to view.
                nativeAdLayout.removeAllViews();
                // Clearing the frame first keeps it to a single ad view when several loads succeed
                // in turn.
                nativeAdLayout.addView(nativeAdView);
                // The frame is set visible only here, after an ad view has been added.
                nativeAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });

        nativeAdLoader.loadAd();
    }

    /**
     * Must run after setContentView, because every findViewById here searches that layout. Each
     * flag is read with its own default: vibrator, music notification, cleanable notification,
     * sound and charging animation default to on; 12-hour time, lock app and battery text default
     * to off. After a restore of defaults, the switches therefore show these values.
     */
    private void initViews() {
        prefs = new AppDataHelper(this);
        vibratorEnabled = prefs.getBoolean("vibrator", true);
        timeFormat12 = prefs.getBoolean("time_format_12", false);
        notyMusicEnabled = prefs.getBoolean("enable_show_noty_music", true);
        cleanableNotyEnabled = prefs.getBoolean("enable_show_cleanable_noty", true);
        soundEnabled = prefs.getBoolean("enable_sound", true);
        // Read from PreferencesHelper rather than prefs. That is the same store the lockAppSwitch
        // listener writes to.
        lockAppEnabled = PreferencesHelper.getInstance(getApplicationContext()).getBoolean("key_lock_app", false);

        batteryTextEnabled = prefs.getBoolean("enable_battery_text", false);
        animationChargingEnabled = prefs.getBoolean("enable_animation_charging", true);

        chooseLockScreenLayout = findViewById(ViewIds.ll_choose_lock_screen);
        selectBackgroundLayout = findViewById(ViewIds.ll_select_background);
        selectThemeLayout = findViewById(ViewIds.ll_select_theme);
        selectFontLayout = findViewById(ViewIds.ll_select_font);
        emailFeedbackLayout = findViewById(ViewIds.ll_email_feedback);
        sizeLayout = findViewById(ViewIds.ll_size);

        vibratorSwitch = findViewById(ViewIds.cb_vibrator);
        timeFormatSwitch = findViewById(ViewIds.cb_time_format);
        notyMusicSwitch = findViewById(ViewIds.cb_noty_music);
        cleanableNotySwitch = findViewById(ViewIds.cb_cleanable_noty);

        lockAppSwitch = findViewById(ViewIds.cb_lock_non);
        soundSwitch = findViewById(ViewIds.cb_sound);
        policyLayout = findViewById(ViewIds.ll_policy);
        rateLayout = findViewById(ViewIds.ll_rate);
        backButton = findViewById(ViewIds.bt_back);

        batteryTextSwitch = findViewById(ViewIds.cb_enable_battery_text_view);
        animationChargingSwitch = findViewById(ViewIds.cb_enable_animation_charging);
        setDefaultSettingLayout = findViewById(ViewIds.ll_set_default_setting);
        languageLayout = findViewById(ViewIds.ll_language);
        customizeControlLayout = findViewById(R.id.ll_customize_control);
        musicPlayerLayout = findViewById(R.id.ll_choose_music_player);
        // The back arrow takes the same path as the system back key.
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
        // Each block picks the image from the flag just read, so every switch starts in step with
        // storage.
        if (vibratorEnabled) {
            vibratorSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            vibratorSwitch.setImageResource(DrawableRes.switch_off);
        }

        if (timeFormat12) {
            timeFormatSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            timeFormatSwitch.setImageResource(DrawableRes.switch_off);
        }

        if (notyMusicEnabled) {
            notyMusicSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            notyMusicSwitch.setImageResource(DrawableRes.switch_off);
        }

        if (cleanableNotyEnabled) {
            cleanableNotySwitch.setImageResource(DrawableRes.switch_on);
        } else {
            cleanableNotySwitch.setImageResource(DrawableRes.switch_off);
        }

        if (soundEnabled) {
            soundSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            soundSwitch.setImageResource(DrawableRes.switch_off);
        }

        // The switch shows the stored flag, with or without a saved password.
        if (lockAppEnabled) {
            lockAppSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            lockAppSwitch.setImageResource(DrawableRes.switch_off);
        }

        if (batteryTextEnabled) {
            batteryTextSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            batteryTextSwitch.setImageResource(DrawableRes.switch_off);
        }

        if (animationChargingEnabled) {
            animationChargingSwitch.setImageResource(DrawableRes.switch_on);
        } else {
            animationChargingSwitch.setImageResource(DrawableRes.switch_off);
        }

        // Listeners are attached last, because they read and write the flag and view fields
        // assigned above.
        setupClickListeners();
    }

    /**
     * Loads one Google native ad into the my_template view. The ad unit id is the one stored under
     * ADS_NATIVE_X_LOCK, or the built-in default when nothing is stored. The template is looked up
     * and made visible only when an ad arrives. No failure listener is set, so a failed load
     * leaves the view as the layout defines it.
     */
    private void loadGoogleNativeAd() {
        String adUnitId = PreferencesHelper.getInstance(context).getString("ADS_NATIVE_X_LOCK", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // SDK initialization is started on each call, before the load request is built.
        MobileAds.initialize(context);
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                        TemplateView template = findViewById(ViewIds.my_template);
                        template.setVisibility(View.VISIBLE);

                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Wires three kinds of rows. Navigation rows set a code and show an interstitial. Action rows
     * act at once: feedback, policy, rate and restore defaults. Switches flip a flag, store it and
     * swap their image.
     */
    private void setupClickListeners() {
        chooseLockScreenLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navigation is deferred: the click only records which screen to open, and
                // adsCallback opens it once the interstitial closes or fails. A new code must
                // also be handled in navigateToPendingActivity, or the tap just shows an ad.
                pendingNavigation = 3;
                AdsManager.showInterstitial();
            }
        });

        selectBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: tapping here sets 4. Once the ad closes or fails,
                // SelectBackgroundActivity opens and the code returns to 0.
                pendingNavigation = 4;
                AdsManager.showInterstitial();
            }
        });

        selectThemeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pendingNavigation = 6;
                AdsManager.showInterstitial();
            }
        });

        selectFontLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pendingNavigation = 7;
                AdsManager.showInterstitial();
            }
        });

        emailFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendFeedbackEmail();
            }
        });
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy address comes from string resources and opens in whatever app handles
                // ACTION_VIEW for it.
                openUrl(getResources().getString(StringResourceIds.link_policy));
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the store listing is handled entirely by AppUtils, not through
                // startActivityWithLog.
                AppUtils.openStoreListing(context);
            }
        });

        sizeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code 2 leads to SettingEdgeActivity once the interstitial is done.
                pendingNavigation = 2;
                AdsManager.showInterstitial();
            }
        });

        vibratorSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Flip, store, then repaint. Every switch below follows this same order, so the
                // field, the stored value and the image all agree after each tap.
                vibratorEnabled = !vibratorEnabled;

                prefs.putBoolean("vibrator", vibratorEnabled);
                if (vibratorEnabled) {
                    vibratorSwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    vibratorSwitch.setImageResource(DrawableRes.switch_off);
                }
                // Vibrates once with the default effect, and only on an off-to-on tap; turning the
                // option off gives no vibration.
                if (vibratorEnabled) {
                    VibrationHelper.getInstance(SettingsActivity.this).vibrate
                            (VibrationHelper.DEFAULT_EFFECT);
                }
            }
        });
        timeFormatSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stored under time_format_12. The default when nothing is stored is false, as
                // read in initViews.
                timeFormat12 = !timeFormat12;
                prefs.putBoolean("time_format_12", timeFormat12);
                if (timeFormat12) {
                    timeFormatSwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    timeFormatSwitch.setImageResource(DrawableRes.switch_off);

                }
            }
        });
        notyMusicSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                notyMusicEnabled = !notyMusicEnabled;
                prefs.putBoolean("enable_show_noty_music", notyMusicEnabled);
                if (notyMusicEnabled) {
                    notyMusicSwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    notyMusicSwitch.setImageResource(DrawableRes.switch_off);

                }
            }
        });
        cleanableNotySwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                cleanableNotyEnabled = !cleanableNotyEnabled;
                prefs.putBoolean("enable_show_cleanable_noty", cleanableNotyEnabled);
                if (cleanableNotyEnabled) {
                    cleanableNotySwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    cleanableNotySwitch.setImageResource(DrawableRes.switch_off);

                }
            }
        });

        lockAppSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This flag is written through PreferencesHelper, not prefs, to match where
                // initViews reads it. Turning it off leaves PASSWORD_LOCK_APP unchanged.
                lockAppEnabled = !lockAppEnabled;
                PreferencesHelper.getInstance(context).putBoolean("key_lock_app", lockAppEnabled);
                if (lockAppEnabled) {
                    lockAppSwitch.setImageResource(DrawableRes.switch_on);
                    // Turning the lock on always resets the stored password to empty.
                    PreferencesHelper.getInstance(context).putString("PASSWORD_LOCK_APP", "");
                } else {
                    lockAppSwitch.setImageResource(DrawableRes.switch_off);
                }
            }
        });

        soundSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                soundEnabled = !soundEnabled;
                prefs.putBoolean("enable_sound", soundEnabled);
                if (soundEnabled) {
                    soundSwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    soundSwitch.setImageResource(DrawableRes.switch_off);
                }
            }
        });

        batteryTextSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                batteryTextEnabled = !batteryTextEnabled;
                prefs.putBoolean("enable_battery_text", batteryTextEnabled);
                if (batteryTextEnabled) {
                    batteryTextSwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    batteryTextSwitch.setImageResource(DrawableRes.switch_off);
                }
                // The running service, if any, updates its status bar so the battery text
                // change takes effect; when the service is not running, only the stored value
                // changes.
                if (ILockCenterService.getInstance() != null) {
                    ILockCenterService.getInstance().updateBatteryText();
                }
            }
        });

        animationChargingSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the stored flag and the image change here; the running service is not told,
                // unlike the battery text switch.
                animationChargingEnabled = !animationChargingEnabled;
                prefs.putBoolean("enable_animation_charging", animationChargingEnabled);
                if (animationChargingEnabled) {
                    animationChargingSwitch.setImageResource(DrawableRes.switch_on);
                } else {
                    animationChargingSwitch.setImageResource(DrawableRes.switch_off);
                }
            }
        });

        setDefaultSettingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is cleared until the user confirms in the dialog.
                showRestoreDefaultsDialog();
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code 8 leads to StartSetupLanguageActivity once the interstitial is done.
                pendingNavigation = 8;
                AdsManager.showInterstitial();
            }
        });

        customizeControlLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pendingNavigation = 5;
                AdsManager.showInterstitial();
            }
        });

        musicPlayerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pendingNavigation = 9;
                AdsManager.showInterstitial();
            }
        });
    }

    /**
     * The address comes from a string resource and is turned into a mailto: URI.
     * FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:" + getResources().getString(StringResourceIds.acc_email_feedback)));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithLog(this, emailIntent);
    }

    /**
     * The string is parsed exactly as given, and the system chooses which app opens it.
     */
    private void openUrl(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        startActivityWithLog(this, viewIntent);
    }

    /**
     * Starts an in-app screen by class, with no interstitial. The permission result handler is its
     * only caller.
     */
    private void openActivity(Class<?> activityClass) {
        startActivityWithLog(this, new Intent(context, activityClass));
    }

    /**
     * Confirms before wiping prefs. Because the dialog is not cancelable, back or an outside touch
     * cannot dismiss it, so the user must choose ALLOW or Cancel.
     */
    private void showRestoreDefaultsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the message show for the Alert time
        builder.setMessage("Allow to restore default settings");

        builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // After the clear, first_use_app is written back as 1, so it is the one value set
                // after the reset. Every other flag falls back to the defaults used in initViews.
                if (prefs != null) {
                    prefs.clear();
                    prefs.putInt("first_use_app", 1);
                }
                // A running service is told to reinitialize after the clear. When no service
                // instance exists, this step is skipped.
                if (ILockCenterService.getInstance() != null) {
                    ILockCenterService.getInstance().reinitialize();
                }
                // Leaves the screen rather than repainting. The boolean fields here still hold the
                // values from before the clear.
                onBackPressed();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * requestCode and the result arrays are not read. On API 23 or later, if read-storage
     * permission is granted when any permission result arrives, the background picker opens
     * directly with no interstitial. Below API 23, nothing opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openActivity(SelectBackgroundActivity.class);
            }
        }
    }

    /**
     * Passed to AdsManager.loadAds. Both close and failure continue to the chosen screen, so a tap
     * leads somewhere whether or not an ad appears. An ad that is showing makes the screen wait
     * until it is closed.
     */
    private AdsCallback adsCallback = new AdsCallback() {
        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdFailed() {
            navigateToPendingActivity();
        }

        @Override
        public void onAdClosed() {
            navigateToPendingActivity();
        }
    };

    // Opens the screen chosen before the interstitial ad, then clears the choice.
    private void navigateToPendingActivity() {
        // Example: after the theme row sets 6, this chain opens SelectThemeActivity. A code of 0,
        // or any value not listed, matches no branch, and nothing opens.
        if (pendingNavigation == 3) {
            startActivityWithLog(this, new Intent(context, LockActivity.class));
        } else if (pendingNavigation == 4) {
            startActivityWithLog(this, new Intent(context, SelectBackgroundActivity.class));
        } else if (pendingNavigation == 2) {
            startActivityWithLog(this, new Intent(context, SettingEdgeActivity.class));
        } else if (pendingNavigation == 6) {
            startActivityWithLog(this, new Intent(context, SelectThemeActivity.class));
        } else if (pendingNavigation == 7) {
            startActivityWithLog(this, new Intent(context, SelectFontActivity.class));
        } else if (pendingNavigation == 8) {
            startActivityWithLog(this, new Intent(context, StartSetupLanguageActivity.class));
        } else if (pendingNavigation == 5) {
            // 5 opens CustomizeControlViewActivity and 9 SelectPlayerActivity.
            startActivityWithLog(this, new Intent(context, CustomizeControlViewActivity.class));
        } else if (pendingNavigation == 9) {
            startActivityWithLog(this, new Intent(context, SelectPlayerActivity.class));
        }
        // Reset to 0, so a later close or failure with no new tap opens nothing.
        pendingNavigation = 0;
    }

    /**
     * Order matters. The layout and context must be set before initViews and the ad calls that use
     * them. nativeAdLayout must be found before the AppLovin SDK starts, because its init callback
     * calls loadNativeAd, which adds the ad view to that frame.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_settings);

        context = this;
        activity = this;

        initViews();

        // The interstitial manager is initialized and loaded with adsCallback here. onResume loads
        // again with the same callback on each return to the screen, and that includes the first
        // start, since onResume follows onCreate.
        AdsManager.init(context);


        AdsManager.loadAds(context, activity, adsCallback);

        loadGoogleNativeAd();

        nativeAdLayout = findViewById(ViewIds.native_ad_layout);
        // set provider mediation on AppLovin
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // Initialize the SDK with a configuration object and a completion listener.
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                loadNativeAd();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The loader and its loaded native ad hold this activity; both go with it.
        if (nativeAdLoader != null) {
            // The shown ad is destroyed before the loader itself. If the AppLovin SDK never
            // finished initializing, the loader is still null and this whole step is skipped.
            if (maxAd != null) {
                nativeAdLoader.destroy(maxAd);
            }
            nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // IronSource is told of resume here and of pause in onPause, keeping it in step with this
        // activity's lifecycle.
        IronSource.onResume(this);

        // Reloading on each resume means an ad can be ready again when the user comes back from an
        // opened screen.
        AdsManager.loadAds(context, activity, adsCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    /**
     * Every screen or external app start in this class except the store listing goes through this
     * method. It first writes a fixed debug line through the SafeDK Logger. A null intent then
     * returns without doing anything.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // If no installed app can handle the intent, startActivity throws
        // ActivityNotFoundException, and that exception reaches the caller.
        context.startActivity(intent);
    }
}
