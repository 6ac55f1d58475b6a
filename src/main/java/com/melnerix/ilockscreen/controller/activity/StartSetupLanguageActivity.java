/*
 * Lets the user pick a language from a RecyclerView backed by LanguageAdapter. Done stores
 * first_setup_language as false, so StartAppActivity skips this screen on later launches, and
 * opens ICenterActivity. The ad-consent request can also leave for ICenterActivity when it
 * finishes or fails, without writing that flag; a skipped consent keeps the user here. A native ad
 * is loaded into a template view and kept in a field so it can be destroyed with the activity.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.IronSource;

import unnamed.AdsCallback;
import unnamed.AdsManager;
import unnamed.AppDataHelper;
import unnamed.LanguageAdapter;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.ViewIds;

public class StartSetupLanguageActivity extends AppCompatActivity {
    public Context context;
    public Activity activity;
    public ImageView btnDone;
    public RecyclerView languageList;
    public LanguageAdapter languageAdapter;
    /** The loaded native ad, destroyed with this activity. */
    public NativeAd nativeAd;
    /**
     * Consent finished or failed both navigate away at once; onSkipped does nothing.
     */
    public AdsCallback consentListener = new AdsCallback() {

        @Override
        public void onFinished() {
            startActivityAndFinish(ICenterActivity.class);
        }

        @Override
        public void onSkipped() {
        }

        @Override
        public void onFailed() {
            startActivityAndFinish(ICenterActivity.class);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_start_setup_language);

        context = this;
        activity = this;

        bindViews();

        //Request Ads Consent
        AdsManager.init(context);
        // May finish this activity through consentListener before the user taps Done.
        AdsManager.requestConsent(context, activity, consentListener);
        loadNativeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Null when no ad has loaded yet, in which case there is nothing to release.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public final void bindViews() {
        btnDone = findViewById(ViewIds.bt_done);
        languageList = findViewById(ViewIds.rc_language);
        // The vertical list uses LanguageAdapter, which is built from the context alone.
        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageAdapter = new LanguageAdapter(context);
        languageList.setAdapter(languageAdapter);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the flag before navigating; this is the only place in these screens that
                // clears it.
                new AppDataHelper(context).putBoolean("first_setup_language", false);
                startActivityAndFinish(ICenterActivity.class);
            }
        });
    }

    public final void loadNativeAd() {
        String adUnitId = PreferencesHelper.getInstance(context).getString("ADS_NATIVE_X_LOCK", "ca-app-pub-0000000000000000/0000000000");

        MobileAds.initialize(context);
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Keeps the loaded ad in the field so onDestroy can release it.
                        StartSetupLanguageActivity.this.nativeAd = nativeAd;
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
     * CLEAR_TOP plus finish removes this screen from the back stack after leaving.
     */
    public final void startActivityAndFinish(Class cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
