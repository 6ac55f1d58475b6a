/*
 * Walks the user through three grants in a fixed order: notification listener access, drawing over
 * other apps, and an accessibility step counted as done when ILockCenterService is running.
 * updatePermissionUi runs in onCreate and on every onResume. It re-reads all three states, resets
 * every row to a small disabled style and recolours the granted ones. It then enlarges and enables
 * only the first row still missing; when none is missing it sets allGranted. Row buttons open the
 * matching system settings screen. For the first two steps, a background thread polls every 500 ms
 * and restarts this activity once the grant appears. Both the Done button and the ad-consent
 * callback go to ICenterActivity only when allGranted is true. The screen also loads a native ad
 * into a template view.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.ironsource.mediationsdk.IronSource;

import unnamed.AdsCallback;
import unnamed.AdsManager;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.ServiceUtils;
import unnamed.ViewIds;

public class StartAppPermissionActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    //view permission settings
    public ImageView btnNotificationAccess, btnAppearOnTop, btnAccessibility, stateNotificationAccess, stateAppearOnTop, stateAccessibility, btnDone;
    public TextView titleNotificationAccess, titleAppearOnTop, titleAccessibility, detailNotificationAccess, detailAppearOnTop, detailAccessibility;
    //#state permission
    public boolean notificationGranted, overlayGranted, accessibilityGranted, allGranted;
    //check permission settings
    public ContentResolver contentResolver;
    public String packageName;
    //set layout parameter for buttons settings
    public ViewGroup.LayoutParams paramsNotificationAccess;
    public ViewGroup.LayoutParams paramsAppearOnTop;
    public ViewGroup.LayoutParams paramsAccessibility;
    /**
     * Full physical screen width in pixels from the system metrics; every row width and height is
     * derived from it.
     */
    public int screenWidth;
    //color
    public int rippleClickable, noSelectBackground, splashTextColor, whiteTextColor;

    /**
     * Consent outcome: finished or failed leave for ICenterActivity only once all three
     * permissions are granted, as Done does; skipped keeps the user on this screen.
     */
    public AdsCallback consentListener = new AdsCallback() {

        @Override
        public void onFinished() {
            // With permissions still missing the user stays here, and the later Done tap performs
            // the navigation.
            if (!allGranted) return;
            startActivityAndFinish(ICenterActivity.class);
        }

        @Override
        public void onSkipped() {
        }

        @Override
        public void onFailed() {
            if (!allGranted) return;
            startActivityAndFinish(ICenterActivity.class);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_start_permission);

        context = this;
        activity = this;
        // Cleared before the first updatePermissionUi, which sets it once all three grants are
        // seen.
        allGranted = false;

        //check permission state
        contentResolver = getContentResolver();
        packageName = getPackageName();
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        //drawable background btn
        rippleClickable = DrawableRes.ripple_click_able_tv_permission;
        noSelectBackground = DrawableRes.bg_no_select_permission;
        //color
        splashTextColor = ContextCompat.getColor(context, ColorRes.text_title_splash);
        whiteTextColor = ContextCompat.getColor(context, ColorRes.colorTextNotyWhite);

        // Must precede updatePermissionUi, which reads the bound views and the layout params that
        // bindViews captures.
        bindViews();

        //Request Ads Consent
        AdsManager.init(context);
        // Consent finishes this activity through the callback only once everything is granted.
        AdsManager.requestConsent(context, activity, consentListener);

        loadNativeAd();
        // First pass; onResume runs the same update again after onCreate.
        updatePermissionUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the IronSource SDK alongside the activity lifecycle.
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks every grant when the user returns, for example from a settings screen; the
        // accessibility step relies on this alone.
        updatePermissionUi();
        IronSource.onResume(this);
    }

    public final void bindViews() {
        btnNotificationAccess = findViewById(ViewIds.bt_notification_access);
        btnAppearOnTop = findViewById(ViewIds.bt_appear_on_top);
        btnAccessibility = findViewById(ViewIds.bt_accessibility);

        stateNotificationAccess = findViewById(ViewIds.im_state_notification_access);
        stateAppearOnTop = findViewById(ViewIds.im_state_appear_on_top);
        stateAccessibility = findViewById(ViewIds.im_state_accessibility);

        titleNotificationAccess = findViewById(ViewIds.tv_notification_access);
        titleAppearOnTop = findViewById(ViewIds.tv_appear_on_top);
        titleAccessibility = findViewById(ViewIds.tv_accessibility);

        detailNotificationAccess = findViewById(ViewIds.tv_detail_notice_access);
        detailAppearOnTop = findViewById(ViewIds.tv_detail_appear_on_top);
        detailAccessibility = findViewById(ViewIds.tv_detail_accessibility);

        btnDone = findViewById(ViewIds.bt_done);
        //get params of btn
        paramsNotificationAccess = getLayoutParamsOf(paramsNotificationAccess, btnNotificationAccess);
        paramsAppearOnTop = getLayoutParamsOf(paramsAppearOnTop, btnAppearOnTop);
        paramsAccessibility = getLayoutParamsOf(paramsAccessibility, btnAccessibility);

        //initialize listeners
        btnNotificationAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationSettings();
            }
        });

        btnAppearOnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOverlaySettings();
            }
        });

        btnAccessibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccessibilitySettings();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allGranted reflects the last updatePermissionUi, so a grant made since the last
                // resume is not yet counted.
                if (allGranted) {
                    startActivityAndFinish(ICenterActivity.class);
                } else {
                    Toast.makeText(context, "Please grant all permission to start", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final ViewGroup.LayoutParams getLayoutParamsOf(ViewGroup.LayoutParams params, ImageView btn) {
        params = btn.getLayoutParams();
        return params;
    }

    /**
     * Order matters: the reset clears every row before one is activated. For example, with
     * notification access granted and overlay missing, only the appear-on-top row is enabled. The
     * accessibility row stays small and disabled, though it still turns white if that service is
     * already running.
     */
    public final void updatePermissionUi() {
        refreshPermissionState();
        resetPermissionRows();

        if (!notificationGranted) {
            activateNotificationRow();
        } else if (!overlayGranted) {
            activateAppearOnTopRow();
        } else if (!accessibilityGranted) {
            activateAccessibilityRow();
        } else {
            allGranted = true;
        }
    }

    public final void refreshPermissionState() {
        //check permission state
        notificationGranted = ServiceUtils.isNotificationAccessGranted(contentResolver, packageName);
        overlayGranted = ServiceUtils.canDrawOverlays(context);
        // The accessibility step is judged by whether ILockCenterService is running, not by a
        // settings value.
        accessibilityGranted = ServiceUtils.isServiceRunning(context, ILockCenterService.class);
    }

    /**
     * Puts every row in its idle state: disabled, detail hidden, 18 sp title, height 0.15 of the
     * screen width. On a 1080 px wide screen that is 972 by 162 px. The grant colours are applied
     * afterwards, so granted rows end white on the granted background.
     */
    public final void resetPermissionRows() {
        //set all btn can't clickable
        btnNotificationAccess.setEnabled(false);
        btnAppearOnTop.setEnabled(false);
        btnAccessibility.setEnabled(false);
        //set gone detail
        detailNotificationAccess.setVisibility(View.GONE);
        detailAppearOnTop.setVisibility(View.GONE);
        detailAccessibility.setVisibility(View.GONE);
        //set default style text title
        titleNotificationAccess.setTextColor(splashTextColor);
        titleAppearOnTop.setTextColor(splashTextColor);
        titleAccessibility.setTextColor(splashTextColor);
        //set resize text title
        titleNotificationAccess.setTextSize(18);
        titleAppearOnTop.setTextSize(18);
        titleAccessibility.setTextSize(18);
        //set default style btn no select
        btnNotificationAccess.setBackgroundResource(noSelectBackground);
        btnAppearOnTop.setBackgroundResource(noSelectBackground);
        btnAccessibility.setBackgroundResource(noSelectBackground);
        //resize config params
        paramsNotificationAccess = resizeParams(paramsNotificationAccess, 0.15f);
        paramsAppearOnTop = resizeParams(paramsAppearOnTop, 0.15f);
        paramsAccessibility = resizeParams(paramsAccessibility, 0.15f);
        //set config params
        btnNotificationAccess.setLayoutParams(paramsNotificationAccess);
        btnAppearOnTop.setLayoutParams(paramsAppearOnTop);
        btnAccessibility.setLayoutParams(paramsAccessibility);
        //update ui if granted
        if (notificationGranted) {
            btnNotificationAccess.setBackgroundResource(DrawableRes.ripple_granted_tv_permission);
            titleNotificationAccess.setTextColor(whiteTextColor);
        }
        if (overlayGranted) {
            btnAppearOnTop.setBackgroundResource(DrawableRes.ripple_granted_tv_permission);
            titleAppearOnTop.setTextColor(whiteTextColor);
        }
        if (accessibilityGranted) {
            btnAccessibility.setBackgroundResource(DrawableRes.ripple_granted_tv_permission);
            titleAccessibility.setTextColor(whiteTextColor);
        }
    }

    /**
     * Mutates and returns the same params object: the width is 90% of the screen width, and the
     * height is the given fraction of the width. With 1080 px and 0.21 that gives 972 by 226,
     * since the casts truncate 226.8.
     */
    public final ViewGroup.LayoutParams resizeParams(ViewGroup.LayoutParams params, float height) {
        params.width = (int) (screenWidth * 0.9);
        params.height = (int) (screenWidth * height);
        return params;
    }

    /**
     * Marks the current step: enabled, detail shown, height 0.21 of the width and a 20 sp white
     * title. The row's state icon is set here and resetPermissionRows never changes it.
     */
    public final void activateNotificationRow() {
        btnNotificationAccess.setEnabled(true);
        detailNotificationAccess.setVisibility(View.VISIBLE);
        btnNotificationAccess.setBackgroundResource(rippleClickable);
        paramsNotificationAccess = resizeParams(paramsNotificationAccess, 0.21f);
        btnNotificationAccess.setLayoutParams(paramsNotificationAccess);
        titleNotificationAccess.setTextColor(whiteTextColor);
        titleNotificationAccess.setTextSize(20f);
        stateNotificationAccess.setBackgroundResource(DrawableRes.ic_notification);
    }

    public final void activateAppearOnTopRow() {
        btnAppearOnTop.setEnabled(true);
        detailAppearOnTop.setVisibility(View.VISIBLE);
        btnAppearOnTop.setBackgroundResource(rippleClickable);
        paramsAppearOnTop = resizeParams(paramsAppearOnTop, 0.21f);
        btnAppearOnTop.setLayoutParams(paramsAppearOnTop);
        titleAppearOnTop.setTextColor(whiteTextColor);
        titleAppearOnTop.setTextSize(20f);
        stateAppearOnTop.setBackgroundResource(DrawableRes.ic_appear);
    }

    public final void activateAccessibilityRow() {
        btnAccessibility.setEnabled(true);
        detailAccessibility.setVisibility(View.VISIBLE);
        btnAccessibility.setBackgroundResource(rippleClickable);
        paramsAccessibility = resizeParams(paramsAccessibility, 0.21f);
        btnAccessibility.setLayoutParams(paramsAccessibility);
        titleAccessibility.setTextColor(whiteTextColor);
        titleAccessibility.setTextSize(20f);
        stateAccessibility.setBackgroundResource(DrawableRes.ic_accessibility);
    }

    /**
     * The watcher thread starts before the settings screen opens, so it is already polling while
     * the user is away.
     */
    public final void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent = addSettingsFlags(intent);

        // Polls on a background thread until access is granted, then restarts this activity to
        // refresh it; the loop checks twice a second and exits only on the grant.
        new Thread(new Runnable() {
            public void run() {
                // Checks every 500 ms; an interrupt ends the thread without restarting the
                // activity.
                while (!ServiceUtils.isNotificationAccessGranted(contentResolver, packageName)) {
                    // wait for permission to be granted
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Restarts this screen through startActivityAndFinish so a fresh instance runs
                // onCreate and shows the next step.
                startActivityAndFinish(StartAppPermissionActivity.class);
            }
        }).start();
        startActivity(intent);
    }

    public final void openOverlaySettings() {
        // Acts only on API 23 and above while overlay drawing is not yet allowed; otherwise the
        // tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // The package: URI opens the overlay setting for this app directly instead of the full
            // app list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            intent = addSettingsFlags(intent);

            new Thread(new Runnable() {
                public void run() {
                    while (!ServiceUtils.canDrawOverlays(context)) {
                        // wait for permission to be granted
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    startActivityAndFinish(StartAppPermissionActivity.class);
                }
            }).start();
            startActivity(intent);
        }
    }

    /**
     * No watcher here; the state is picked up by updatePermissionUi when the activity resumes.
     */
    public final void openAccessibilitySettings() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent = addSettingsFlags(intent);
        startActivity(intent);
    }

    public final void loadNativeAd() {
        // Uses the ad unit id that StartAppActivity copied from Remote Config, falling back to the
        // literal when none is stored.
        String adUnitId = PreferencesHelper.getInstance(context).getString("ADS_NATIVE_X_LOCK", "ca-app-pub-0000000000000000/0000000000");

        MobileAds.initialize(context);
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        TemplateView template = findViewById(ViewIds.my_template);
                        // The template is made visible only once an ad has loaded.
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public final void startActivityAndFinish(Class cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final Intent addSettingsFlags(Intent intent) {
        // setFlags replaces any flags already on the intent before the others are added.
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }
}
