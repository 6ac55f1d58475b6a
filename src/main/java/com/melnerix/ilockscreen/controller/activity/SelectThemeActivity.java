/*
 * Shows a horizontal list of backgrounds and, once the AppLovin SDK is ready, a native ad above or
 * beside it in a frame container. onCreate inflates the layout, builds the list, looks up the ad
 * container and starts SDK initialization. The SDK callback then calls loadNativeAd, whose
 * listener swaps each newly loaded ad view into the container. The activity keeps the current ad
 * and its loader in fields so that a later ad, or onDestroy, can release them.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import unnamed.BackgroundAdapter;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class SelectThemeActivity extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView rv_background;
    public BackgroundAdapter mBackgroundAdapter;
    public Context mContext;

    public FrameLayout adContainer;
    /**
     * The ad currently on screen; kept so it can be released when a newer ad arrives or when the
     * activity is destroyed.
     */
    public MaxAd nativeAd;
    public MaxNativeAdLoader nativeAdLoader;


    public final void loadNativeAd(){
        // Uses mContext, so this may only run after onCreate has set it; in this class it is
        // called only from the SDK initialization callback.
        nativeAdLoader = new MaxNativeAdLoader("YOUR_AD_UNIT_ID", mContext);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad){
                // Releases the previous ad before replacing it, so the loader holds at most one
                // displayed ad at a time.
                if(nativeAd != null){
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                // Clears the container first so only the newest ad view is shown, then makes the
                // container visible.
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error){
                // Native ad load failed
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad){
                // Native ad clicked
            }
        });
        nativeAdLoader.loadAd();
    }

    public final void initRecyclerView(){
        rv_background = findViewById(ViewIds.rc_background);
        // Horizontal and not reversed, so items run left to right.
        rv_background.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mBackgroundAdapter = new BackgroundAdapter(mContext);
        rv_background.setAdapter(mBackgroundAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_choose_theme);

        // Must be set before initRecyclerView, because the adapter is built from mContext.
        mContext = this;
        initRecyclerView();
        // Assigned before SDK initialization starts, since the ad listener writes into this
        // container once an ad loads.
        adContainer  = findViewById(ViewIds.native_ad_layout);
        // The mediation provider is set before initializeSdk so that it applies to this
        // initialization.
        AppLovinSdk.getInstance( mContext ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( mContext, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                loadNativeAd();
            }
        } );
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The loader and its loaded native ad hold this activity; both go with it.
        if (nativeAdLoader != null) {
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }
            // The ad is destroyed before its loader, and super.onDestroy runs only after both are
            // released.
            nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
