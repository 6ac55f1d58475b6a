/*
 * Hosts the switches for the notice center, the notice banner and the control center, and runs
 * full-screen ads, a consent check and an adaptive banner ad alongside them. onCreate binds the
 * views and stored flags through init, starts AdsManager, asks for phone permissions and requests
 * a consent update. The banner needs both consent (canRequestAds) and a first layout of
 * adContainer, and initializeMobileAdsSdk and onLayoutReady each check the other's condition, so
 * it loads whichever comes first. The settings and service buttons do not navigate directly: they
 * set pendingAction and call AdsManager.recordAction, and runPendingAction starts the screen once
 * adsCallback reports back. Switch states are stored through AppDataHelper keys and shown as
 * switch_on or switch_off images.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.FormError;
import com.melnerix.ilockscreen.R;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.ironsource.mediationsdk.IronSource;
import com.safedk.android.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdsCallback;
import unnamed.AdsManager;
import unnamed.AppDataHelper;
import unnamed.ConsentInfo;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.MenuRes;
import unnamed.PermissionRequester;
import unnamed.PreferencesHelper;
import unnamed.ServiceUtils;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

public class ICenterActivity extends AppCompatActivity {

    /**
     * In-memory copies of the stored "enable_notice" and "enable_notice_banner" values, loaded in
     * init and flipped by toggleNoticeCenter and toggleBanner, which also write them back.
     */
    public boolean isEnableNoticeCenter;
    public boolean isEnableNoticeBanner;

    public Activity activity;
    public Context context;

    public LinearLayout ll_enable_banner_center;
    public LinearLayout ll_enable_notice_center;
    public LinearLayout ll_grant_permission;
    public ImageView cb_enable_banner_center;
    public ImageView cb_enable_notice_center;
    public ImageView bt_setting;
    public ImageView bt_enable_service;

    public AppDataHelper appDataHelper;

    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Replaced in onCreate by the stored "ADS_BANNER_X_LOCK" value before any banner can be built.
     */
    public String bannerAdUnitId = "";
    /**
     * Makes sure MobileAds.initialize runs at most once, even though both onCreate and the consent
     * callback can call initializeMobileAdsSdk.
     */
    public final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    public ConsentInfo mConsentInfo;
    /**
     * Becomes true on the first global layout of adContainer, after which getAdSize can read a
     * real container width.
     */
    public AtomicBoolean isFirstLayout = new AtomicBoolean(false);
    /**
     * Set by button clicks and consumed by runPendingAction once the ads manager reports ready,
     * skipped or closed; always reset to 0 after use.
     */
    public int pendingAction; // 0 = none, 1 = Setting, 2 = Service

    /**
     * All three outcomes run the same code, so a pending navigation happens whether an ad was
     * shown, skipped or dismissed.
     */
    public AdsCallback adsCallback = new AdsCallback() {
        @Override
        public void onAdsReady() {
            runPendingAction();
        }

        @Override
        public void onAdsSkipped() {
            runPendingAction();
        }

        @Override
        public void onAdsClosed() {
            runPendingAction();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(LayoutResources.activity_icenter);
        context = this;
        activity = this;
        bannerAdUnitId = PreferencesHelper.getInstance(this).getString("ADS_BANNER_X_LOCK", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        init();

        // init fullx-ads
        AdsManager.init(context);
        // The same callback is passed again on every onResume, so a button tap made after
        // returning still reaches runPendingAction.
        AdsManager.loadAds(context, activity, adsCallback);

        // One of the three permissions being missing is enough to request all three.
        if (!hasPhonePermissions(context)) {
            requestPhonePermissions();
        }

        adContainer = findViewById(ViewIds.ad_view_container);
        mConsentInfo = ConsentInfo.getInstance(getApplicationContext());
        // The update finishes asynchronously; onConsentUpdated repeats the canRequestAds check,
        // because consent may only become available then.
        mConsentInfo.requestConsentUpdate(this, this::onConsentUpdated);
        // Initialize the Google Mobile Ads SDK if we can request ads.
        if (mConsentInfo.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // Since we're loading the banner based on the adContainerView size, we need to wait until
        // this view is laid out before we can get the width.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutReady);
    }

    /**
     * A consent error is only logged; ads may still be initialized if the consent info already
     * allows requests.
     */
    private void onConsentUpdated(FormError error) {
        if (error != null) {
            Log.w("ICenterActivity", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        if (mConsentInfo.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        // Rebuilding the menu reruns onCreateOptionsMenu, which shows the action_more item only
        // when privacy options are required.
        if (mConsentInfo.isPrivacyOptionsRequired()) {
            // Regenerate the options menu to include a privacy setting.
            invalidateOptionsMenu();
        }
    }

    private void onLayoutReady() {
        // getAndSet returns the old value, so only the first layout passes. If consent is not yet
        // given, the banner waits until initializeMobileAdsSdk sees isFirstLayout set.
        if (!isFirstLayout.getAndSet(true)) {
            if (mConsentInfo.canRequestAds()) {
                loadBanner();
            }
        }
    }

    /**
     * Used as the completion callback of the privacy form; a null error means the form closed
     * without a problem.
     */
    private void showConsentError(FormError error) {
        if (error != null) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
        // If layout has already happened, onLayoutReady has already run and may have skipped the
        // banner for lack of consent, so it is loaded here.
        if (isFirstLayout.get()) {
            loadBanner();
        }
    }

    /**
     * Below API 23, where these permissions are granted at install, this reports true without
     * checking.
     */
    public static boolean hasPhonePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            int callPhone = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            int disableKeyguard = ContextCompat.checkSelfPermission(context, Manifest.permission.DISABLE_KEYGUARD);
            return readPhoneState == PackageManager.PERMISSION_GRANTED &&
                    callPhone == PackageManager.PERMISSION_GRANTED
                    && disableKeyguard == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * The success callback is empty, so a grant does not change anything on this screen. Request
     * code 123 identifies this request.
     */
    public final void requestPhonePermissions() {

        PermissionRequester permissionRequester = new PermissionRequester();

        String[] permission = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.DISABLE_KEYGUARD
        };

        permissionRequester.request(this,
                permission,
                123,
                new PermissionRequester.Callback() {
                    @Override
                    public void onSuccess() {
                        /* do nothing */
                    }
                });
    }

    // Initialize views
    public final void init() {

        // Defaults when nothing is stored: banner off, notice center on.
        appDataHelper = new AppDataHelper(this);
        isEnableNoticeBanner = appDataHelper.getBoolean("enable_notice_banner", false);
        isEnableNoticeCenter = appDataHelper.getBoolean("enable_notice", true);

        ll_enable_banner_center = findViewById(ViewIds.ll_enable_banner_center);
        ll_enable_notice_center = findViewById(ViewIds.ll_enable_notice_center);
        cb_enable_banner_center = findViewById(ViewIds.cb_enable_banner_center);
        cb_enable_notice_center = findViewById(ViewIds.cb_enable_notice_center);
        bt_setting = findViewById(ViewIds.bt_setting);
        bt_enable_service = findViewById(ViewIds.bt_enable_service);
        ll_grant_permission = findViewById(ViewIds.ll_grant_permission);

        if (isEnableNoticeCenter) {
            cb_enable_notice_center.setImageResource(DrawableRes.switch_on);
        } else {
            cb_enable_notice_center.setImageResource(DrawableRes.switch_off);
        }

        if (isEnableNoticeBanner) {
            cb_enable_banner_center.setImageResource(DrawableRes.switch_on);
        } else {
            cb_enable_banner_center.setImageResource(DrawableRes.switch_off);
        }

        // The control center's handle: a third switch row like the two above
        ImageView cb_enable_control_center = findViewById(R.id.cb_enable_control_center);
        cb_enable_control_center.setImageResource(appDataHelper.getBoolean("enable_control", false)
                ? DrawableRes.switch_on : DrawableRes.switch_off);
        findViewById(R.id.ll_enable_control_center).setOnClickListener(v -> {
            // Reads the stored value instead of a cached one, so each click flips whatever is
            // persisted.
            boolean enable = !appDataHelper.getBoolean("enable_control", false);
            ILockCenterService service = ILockCenterService.getInstance();
            // When disabling, the service's view is removed before false is stored; when enabling,
            // true is stored before the view is shown. With no running service, only the
            // preference and the icon change.
            if (service != null && !enable) {
                service.removeShadowView();
            }
            appDataHelper.putBoolean("enable_control", enable);
            if (service != null && enable) {
                service.showShadowView();
            }
            cb_enable_control_center.setImageResource(enable ? DrawableRes.switch_on : DrawableRes.switch_off);
        });

        ll_enable_banner_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning the banner off needs confirmation in a dialog; turning it on happens at
                // once.
                if (isEnableNoticeBanner) {
                    buildDisableBannerDialog().show();
                } else {
                    // Read/Write external permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The storage request is only made when neither permission is granted, and
                        // toggleBanner runs right away without waiting for the user's answer.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ICenterActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
                        }
                    }
                    toggleBanner();
                }
            }
        });
        ll_enable_notice_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isEnableNoticeCenter) {
                    buildDisableCenterDialog().show();
                } else {
                    // Enabling needs a live service instance. Without one the click does nothing,
                    // and the switch and stored flag stay off.
                    if (ILockCenterService.getInstance() != null) {
                        toggleNoticeCenter();
                        ILockCenterService.getInstance().refreshLayout();
                    }
                }
            }
        });
        bt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: tapping settings sets pendingAction to 1, and when AdsManager later
                // calls onAdsClosed, runPendingAction starts SettingsActivity and resets
                // pendingAction to 0.
                pendingAction = 1;
                AdsManager.recordAction();
            }
        });
        bt_enable_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A running service leads to the accessibility dialog; otherwise the permission
                // screen opens after the ad flow.
                if (isServiceRunning()) {
                    showServiceDialog();
                } else {
                    pendingAction = 2;
                    AdsManager.recordAction();
                }
            }
        });
        ll_grant_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the service button's action code, so both open
                // StartAppPermissionActivity.
                pendingAction = 2;
                AdsManager.recordAction();
            }
        });

        // Sets the initial state; onResume later refreshes only the switch image, not the
        // visibility of ll_grant_permission.
        if (isServiceRunning()) {
            bt_enable_service.setImageResource(DrawableRes.switch_on);
            ll_grant_permission.setVisibility(View.GONE);
        } else {
            bt_enable_service.setImageResource(DrawableRes.switch_off);
            ll_grant_permission.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Value 1 opens SettingsActivity and 2 opens StartAppPermissionActivity. Any other value
     * starts nothing, and the reset to 0 means later callbacks with no new tap do nothing.
     */
    public final void runPendingAction() {
        if (pendingAction == 1) {
            Intent settingIntent = new Intent(context, SettingsActivity.class);
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityWithLog(this, settingIntent);
        } else if (pendingAction == 2) {
            Intent startAppIntent = new Intent(context, StartAppPermissionActivity.class);
            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityWithLog(this, startAppIntent);
        }
        pendingAction = 0;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Checks only that ILockCenterService is running, without the accessibility check that
        // isServiceRunning adds.
        if (ServiceUtils.isServiceRunning(context, ILockCenterService.class)) {
            bt_enable_service.setImageResource(DrawableRes.switch_on);
        } else {
            bt_enable_service.setImageResource(DrawableRes.switch_off);
        }

        // Paired with IronSource.onPause in onPause.
        IronSource.onResume(this);
        AdsManager.loadAds(context, activity, adsCallback);

        // adView stays null until loadBanner has run.
        if (adView != null) {
            adView.resume();
        }
    }

    // If the service is running, both Accessibility (iLock) and service are enabled
    public final boolean isServiceRunning() {
        // Both conditions must hold. An enabled accessibility setting with a stopped service
        // counts as not running.
        return ServiceUtils.isAccessibilityEnabled(context)
                && ServiceUtils.isServiceRunning(context, ILockCenterService.class);
    }

    // Enable/Disable service
    public final void showServiceDialog() {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ICenterActivity.this);
        // Only the message depends on the service; the ALLOW button opens the accessibility
        // settings in both cases.
        if (ServiceUtils.isServiceRunning(context, ILockCenterService.class)) {
            builder.setMessage("Click Allows to disable the application");
        } else {
            builder.setMessage("Click Allows to enable the application");
        }

        builder.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Navigate to setting accessibility
                openAccessibilitySettings();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The dialog cannot be dismissed by back or outside taps; one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.show();

    }

    // Enable/Disable Notice Center
    public final void toggleNoticeCenter() {
        // Flips the flag, stores it, then updates the icon, so the stored value and the image
        // always change together.
        isEnableNoticeCenter = !isEnableNoticeCenter;
        appDataHelper.putBoolean("enable_notice", isEnableNoticeCenter);
        if (isEnableNoticeCenter) {
            cb_enable_notice_center.setImageResource(DrawableRes.switch_on);
        } else {
            cb_enable_notice_center.setImageResource(DrawableRes.switch_off);
        }
    }

    // Enable/Disable Notice Banner
    public final void toggleBanner() {
        isEnableNoticeBanner = !isEnableNoticeBanner;
        appDataHelper.putBoolean("enable_notice_banner", isEnableNoticeBanner);
        if (isEnableNoticeBanner) {
            cb_enable_banner_center.setImageResource(DrawableRes.switch_on);
        } else {
            cb_enable_banner_center.setImageResource(DrawableRes.switch_off);
        }
    }

    /**
     * Each call builds a new AdView and replaces everything in adContainer, so a second call does
     * not stack banners.
     */
    public final void loadBanner() {

        // Create the banner view.
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdUnitId);

        AdSize adSize = getAdSize();

        // Here the ad will be adaptive.
        adView.setAdSize(adSize);

        adContainer.removeAllViews();
        adContainer.addView(adView);

        Bundle extras = new Bundle();
        // The "collapsible" extra set to "bottom" asks the AdMob adapter for a collapsible banner
        // anchored at the bottom.
        extras.putString("collapsible", "bottom");
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        adView.loadAd(adRequest);
    }

    /**
     * Converts the container width from pixels to dp for the adaptive size. Example: a 1080 px
     * container at density 2.75 gives 392 dp; an unlaid container on a 720 px screen at density
     * 2.0 gives 360 dp.
     */
    public final AdSize getAdSize() {
        // Determine the ad width from the container, or the screen width.

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so 392.7 dp becomes 392.
        int adWidth = (int) (adWidthPixels / density);

        // Here the ad will be adaptive.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Confirmation dialog to disable the notice banner
    public final AlertDialog buildDisableBannerDialog() {

        // This dialog is shown only while the banner is enabled, so OK turns it off; Cancel leaves
        // it unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Disable melneRix Banner");
        builder.setMessage("Are you sure you want to disable melneRix Banner?");
        builder.setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toggleBanner();
            }
        });

        builder.setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    // Confirmation dialog to disable the notification center
    public final AlertDialog buildDisableCenterDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Disable Notification Center");
        builder.setMessage("Are you sure you want to disable Notification Center?");
        builder.setPositiveButton(StringResourceIds.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is turned off first; the touch view is removed only if the service is
                // running.
                toggleNoticeCenter();

                if (ILockCenterService.getInstance() != null) {
                    ILockCenterService.getInstance().removeTouchView();
                }
            }
        });

        builder.setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    // Navigate to accessibility settings
    public final void openAccessibilitySettings() {
        Intent intentAccessibility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityWithLog(this, intentAccessibility);
    }

    // Show the popup menu anchored to the selected item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Anchors the popup to the view whose id matches the tapped item's id. Its items are
        // handled by onPrivacyMenuItem.
        View menuItemView = findViewById(item.getItemId());
        PopupMenu popupMenu = new PopupMenu(this, menuItemView);
        popupMenu.getMenuInflater().inflate(MenuRes.popup_menu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(menuItem -> onPrivacyMenuItem(menuItem));
        return super.onOptionsItemSelected(item);
    }

    private boolean onPrivacyMenuItem(MenuItem menuItem) {
        // Only the privacy_settings item is handled; any other item returns false and is left to
        // the default handling.
        if (menuItem.getItemId() == ViewIds.privacy_settings) {
            mConsentInfo.showPrivacyForm(this, this::showConsentError);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.action_menu, menu);
        MenuItem moreMenuItem = menu.findItem(ViewIds.action_more);
        // The menu can be built before the consent update finishes, which is why onConsentUpdated
        // calls invalidateOptionsMenu.
        moreMenuItem.setVisible(mConsentInfo.isPrivacyOptionsRequired());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and destroyed before the activity is
        // destroyed.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivityWithLog(Context context, Intent intent) {
        // The message is logged before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
