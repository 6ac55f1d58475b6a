/*
 * Runs the launch screen: it types a brand line one character at a time, slides in a welcome text,
 * and then picks the next screen. When the animation ends, a first-use value of -1 puts
 * LayoutPolicy into the frame, and its onPolicyAccepted callback continues on. Otherwise, if ads
 * are enabled and the network is up, a loading dialog waits five seconds before AppInstance may
 * show an ad. If not, it moves on at once. navigateNext picks the language setup or
 * ICenterActivity from a flag read in onCreate. Alongside this, a Remote Config fetch copies the
 * ad keys into PreferencesHelper.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melnerix.ilockscreen.controller.app.AppInstance;
import com.melnerix.ilockscreen.view.textview.TextViewBold;

import unnamed.AnimRes;
import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.AdsManager;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.StringResourceIds;
import unnamed.StyleRes;
import unnamed.ViewIds;
import unnamed.XmlRes;

public class StartAppActivity extends Activity implements LayoutPolicy.PolicyListener {
    public Context context;
    public Activity activity;
    public TextViewBold welcomeText, brandText;
    public FrameLayout frameLayout;
    public LayoutPolicy layoutPolicy;

    public AppDataHelper preferences;
    /**
     * Read once in onCreate; -1, the default passed to getInt, selects the policy screen instead
     * of the ad and navigation path.
     */
    public int firstUseState;
    /**
     * Defaults to true, which routes navigateNext to StartSetupLanguageActivity; that screen's
     * Done button stores false.
     */
    public boolean firstSetupLanguage;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Created and shown by showLoadingAndAd and dismissed by its countdown's onFinish.
     */
    public static Dialog loadingDialog;
    /** The loading countdown, cancelled when this activity is destroyed. */
    public CountDownTimer countDownTimer;

    /**
     * Called by LayoutPolicy once the user accepts; the policy view is removed before leaving so
     * it is not left attached to the finishing activity.
     */
    @Override
    public void onPolicyAccepted() {
        frameLayout.removeAllViews();
        navigateNext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_start_app);


        context = this;
        activity = this;
        welcomeText = findViewById(ViewIds.tv_welcome);
        brandText = findViewById(ViewIds.tv_brand);
        frameLayout = findViewById(ViewIds.frame_layout);
        layoutPolicy = new LayoutPolicy(context, this);

        preferences = new AppDataHelper(context);
        // The two preference reads happen before the animation chain starts, so later changes to
        // these keys during this launch are not seen.
        firstUseState = preferences.getInt("first_use_app", -1);
        firstSetupLanguage = preferences.getBoolean("first_setup_language", true);

        // Asynchronous; navigation does not wait for it, so ad keys stored by its callback may
        // only be available on a later screen or launch.
        fetchRemoteConfig();

        startTyping();

    }

    public final void startTyping() {
        String fullText = "iCenter iOS 17"; // Nội dung cần hiển thị
        typeText(brandText, fullText, 0);
    }

    /**
     * Schedules one append per call, 200 ms apart, and recurses from the posted Runnable; the 14
     * characters of the brand line take about 2.8 s before startWelcomeAnimation runs. Characters
     * are appended to whatever text the view already holds.
     */
    public final void typeText(TextView brandText, CharSequence fullText, int i) {
        // Base case: an empty text starts the welcome animation immediately, with no delay.
        if (i == fullText.length()) {
            // Hoàn thành hiển thị tất cả ký tự
            startWelcomeAnimation();
            return;
        }

        // Lặp lại với delay để hiển thị chữ tiếp theo sau khi delay
        brandText.postDelayed(new Runnable() {
            @Override
            public void run() {
                brandText.append(String.valueOf(fullText.charAt(i))); // Thêm ký tự vào TextView
                typeText(brandText, fullText, i + 1); // Gọi đệ quy để hiển thị ký tự tiếp theo
            }
        }, 200L);
    }

    public final void startWelcomeAnimation() {
        Animation anim = AnimationUtils.loadAnimation(context, AnimRes.anim_show_left_in);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The welcome text becomes visible only when its slide-in starts, after typing has
                // finished.
                welcomeText.setVisibility(View.VISIBLE);
                welcomeText.setText(getResources().getText(StringResourceIds.text_welcome));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // First use: the policy view replaces anything in the frame, and navigation waits
                // for onPolicyAccepted.
                if (firstUseState == -1) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(layoutPolicy);
                } else {
                    // Both conditions must hold; with either one false there is no loading dialog
                    // and no ad wait.
                    if (AdsManager.isAdsEnabled(context) && AppUtils.isNetworkConnected(context)) {
                        showLoadingAndAd(5);
                    } else {
                        navigateNext();
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Resets the loaded animation to its start before it is attached and run.
        anim.reset();

        welcomeText.startAnimation(anim);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops a pending countdown so its onFinish cannot dismiss the dialog or navigate after
        // the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    //navigate to next activity
    public final void navigateNext() {
        if (firstSetupLanguage) {
            startActivityAndFinish(StartSetupLanguageActivity.class);
        } else {
            startActivityAndFinish(ICenterActivity.class);
        }
    }

    /**
     * Waits secondWait seconds before trying an app-open ad; 5 gives a 5000 ms timer ticking every
     * 1000 ms, with onTick unused. A failure to show the dialog is only logged, and the timer
     * still starts.
     */
    public final void showLoadingAndAd(long secondWait) {
        try {
            loadingDialog = new Dialog(context, StyleRes.Theme_AppCompat_Translucent);
            loadingDialog.setContentView(LayoutResources.dialog_loading_ads_fullscreen);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        countDownTimer = new CountDownTimer(secondWait * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                Application application = getApplication();
                // Only an AppInstance application can show the ad; navigation then happens in its
                // onFinished callback, otherwise at once.
                if (application instanceof AppInstance) {
                    ((AppInstance) application).showAdIfAvailable(StartAppActivity.this, new AppInstance.AdCallback() {
                        @Override
                        public void onFinished() {
                            navigateNext();
                        }
                    });
                } else {
                    navigateNext();
                }

            }
        }.start();

    }

    /**
     * Values are cached for at least 600 s between server fetches, and the XML defaults fill any
     * key that was never fetched.
     */
    public final void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(600L) // set the interval at which the config should be fetched from the server
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(XmlRes.remote_config_defaults);

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        PreferencesHelper.getInstance(context).putString("ADS_OPEN", remoteConfig.getString("ADS_OPEN"));
                        PreferencesHelper.getInstance(context).putString("ADS_INTERS", remoteConfig.getString("ADS_INTERS"));
                        PreferencesHelper.getInstance(context).putString("ADS_NATIVE_X_LOCK", remoteConfig.getString("ADS_NATIVE_X_LOCK"));
                        PreferencesHelper.getInstance(context).putString("ADS_BANNER_X_LOCK", remoteConfig.getString("ADS_BANNER_X_LOCK"));

                        // The long values are cast to int, so anything outside the int range
                        // wraps.
                        PreferencesHelper.getInstance(context).putInt("ADS_TIME_LOAD", (int) remoteConfig.getLong("ADS_TIME_LOAD"));
                        PreferencesHelper.getInstance(context).putInt("ADS_TIME_SHOW", (int) remoteConfig.getLong("ADS_TIME_SHOW"));
                        PreferencesHelper.getInstance(context).putInt("ADS_TIME_GAP_ADMOB", (int) remoteConfig.getLong("ADS_TIME_GAP_ADMOB"));
                        PreferencesHelper.getInstance(context).putInt("ADS_TIME_GAP_IS", (int) remoteConfig.getLong("ADS_TIME_GAP_IS"));
                    }
                });
    }

    /**
     * CLEAR_TOP plus finish keeps this screen out of the back stack once the next one opens.
     */
    public final void startActivityAndFinish(Class cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
