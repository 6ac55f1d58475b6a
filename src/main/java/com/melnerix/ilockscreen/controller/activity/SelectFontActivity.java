/*
 * Previews a clock in the chosen font and color over the background mode stored under
 * "background_selected", and saves both choices when Apply is tapped. onCreate binds the views
 * first, then restores the background, font, color and current time into the preview, since each
 * of those steps writes to the bound views. Picking a font or dragging the color bar changes only
 * the preview and two fields; saveFontSettings writes them under "font_selected" and
 * "color_font_selected" and tells a running ILockCenterService. A native ad is requested once the
 * ad SDK finishes starting and is shown in nativeAdLayout.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.textview.TextViewRegular;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.text.SimpleDateFormat;
import java.util.List;

import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.FontAdapter;
import unnamed.FontPaths;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class SelectFontActivity extends AppCompatActivity implements View.OnClickListener {

    public FrameLayout nativeAdLayout;
    public TextView timeText;
    public TextViewRegular dateText;
    public Context context;
    public AppDataHelper prefs;
    public RecyclerView fontList;
    public FontAdapter fontAdapter;
    public ColorSeekBar colorSeekBar;
    public Button applyButton;
    public ImageView backImage;
    /**
     * Index into FontPaths.fontFiles; it is stored only by saveFontSettings.
     */
    public int selectedFontIndex;
    /**
     * Packed color int from the bar or from prefs; it is stored only by saveFontSettings.
     */
    public int selectedColor;
    /**
     * The "_" in its pattern separates the date part from the time part for updateTime.
     */
    public SimpleDateFormat dateFormat;

    public ImageView backgroundImage;
    public FontAdapter.FontSelectListener fontSelectListener;

    /**
     * Updates both preview texts and selectedColor; nothing is stored until Apply.
     */
    public ColorSeekBar.OnColorChangeListener colorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int position, int selectedAlpha, int selectedColor) {
            timeText.setTextColor(selectedColor);
            dateText.setTextColor(selectedColor);
            SelectFontActivity.this.selectedColor = selectedColor;
        }
    };
    /**
     * The bitmap the background view shows, or null for the transparent mode; it is compared by
     * reference to skip setting the same bitmap again.
     */
    public Bitmap backgroundBitmap;
    /**
     * Default background, loaded from assets once and then cached.
     */
    public Bitmap defaultBitmap;
    public MaxAd nativeAd;
    public MaxNativeAdLoader nativeAdLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_choose_font);
        context = this;
        prefs = new AppDataHelper(this);
        dateFormat = new SimpleDateFormat("EEEE, d MMMM_HH:mm");
        initViews();
        restoreBackground();
        loadFont();
        loadTextColor();
        updateTime();
        nativeAdLayout = findViewById(ViewIds.native_ad_layout);
        // The mediation provider is set before initializeSdk, and the ad loads only in its
        // completion callback, after the SDK is ready.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
              loadNativeAd();
            }
        });

    }

    /**
     * Each newly loaded ad destroys the one held before it and replaces the layout's content, so
     * only one ad view and one MaxAd are kept. Load failures and clicks are ignored, leaving the
     * layout as it was.
     */
    public final void loadNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader("YOUR_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                if (SelectFontActivity.this.nativeAd != null) {
                    nativeAdLoader.destroy(SelectFontActivity.this.nativeAd);
                }
                SelectFontActivity.this.nativeAd = ad;

                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(nativeAdView);
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd();
    }

    public final void initViews() {
        backImage = findViewById(ViewIds.bt_back);
        backgroundImage = findViewById(ViewIds.background);

        timeText = findViewById(ViewIds.tvTime);
        dateText = findViewById(ViewIds.tvDate);
        fontList = findViewById(ViewIds.rc_font);
        colorSeekBar = findViewById(ViewIds.seekbar_color);
        applyButton = findViewById(ViewIds.apply_font);
        backImage.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // Only the time text takes the new typeface; the date text keeps its own.
        fontSelectListener = new FontAdapter.FontSelectListener() {
            @Override
            public void onFontSelected(int fontIndex) {
                selectedFontIndex = fontIndex;
                timeText.setTypeface(Typeface.createFromAsset(context.getAssets(), FontPaths.fontFiles[fontIndex]));

            }
        };
        colorSeekBar.setOnColorChangeListener(colorChangeListener);
        fontList.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        );
        fontAdapter = new FontAdapter(context, fontSelectListener);
        fontList.setAdapter(fontAdapter);
    }

    /**
     * Maps the stored background mode to the preview: 0 shows the default asset, 1 transparent,
     * and 2 and 3 the system wallpaper, falling back to the default when AppUtils returns null.
     * Values outside 0 to 3 match no case and leave the view as the layout set it.
     */
    public void restoreBackground() {
        int type = prefs.getInt("background_selected", 0);
        switch (type) {
            case 0:
                showDefaultBackground();
                break;
            case 1:
                showTransparentBackground();
                break;
            case 2:
                Bitmap wallpaper = AppUtils.getWallpaperBitmap(context);
                if (wallpaper != null) {
                    showBackgroundBitmap(wallpaper);
                } else {
                    showDefaultBackground();
                }
                break;
            case 3:
                Bitmap image = AppUtils.getWallpaperBitmap(context);
                if (image != null) {
                    showBackgroundBitmap(image);
                } else {
                    showDefaultBackground();
                }
                break;
        }
    }

    /**
     * Loads the default once, then reuses it on later calls.
     */
    public final void showDefaultBackground() {
        if (defaultBitmap == null)
            initDefaultBackground();

        backgroundImage.setImageBitmap(defaultBitmap);
        if (backgroundBitmap != defaultBitmap) backgroundBitmap = defaultBitmap;
    }

    /**
     * Clears the bitmap and shows a color instead; backgroundBitmap becomes null.
     */
    public final void showTransparentBackground() {
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundColor(ContextCompat.getColor(context, ColorRes.colorBackgroundTransparent));
        backgroundBitmap = null;
    }

    public final void showBackgroundBitmap(Bitmap bitmap) {
        if (backgroundBitmap != bitmap) {
            backgroundBitmap = bitmap;
            backgroundImage.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * Picks the asset under "background" at the stored index, in the order listAssetFiles returns,
     * so index 2 takes the third name. The index must be below the number of files there.
     */
    private void initDefaultBackground() {
        int index = prefs.getInt("background_default_index", 0);
        List<String> fileNames = AppUtils.listAssetFiles(context, "background");
        String fileName = fileNames.get(index);
        String assetPath = "background/" + fileName;
        defaultBitmap = AppUtils.loadAssetBitmap(context, assetPath);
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
            nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    public final void loadTextColor() {
        // White is the fallback when no color was saved.
        selectedColor = prefs.getInt("color_font_selected", context.getResources().getColor(ColorRes.color_white));
        timeText.setTextColor(selectedColor);
        dateText.setTextColor(selectedColor);

    }

    public final void loadFont() {
        selectedFontIndex = prefs.getInt("font_selected", 0);
        // Index 0, the first entry of FontPaths.fontFiles, is the fallback when no font was saved.
        timeText.setTypeface(Typeface.createFromAsset(context.getAssets(), FontPaths.fontFiles[selectedFontIndex]));

    }

    /**
     * Back leaves without saving; Apply saves, then leaves.
     */
    @Override
    public void onClick(View view) {
        if (view == backImage) {
            onBackPressed();
        } else if (view == applyButton) {
            saveFontSettings();
            onBackPressed();
        }
    }

    /**
     * Each value is written before the matching ILockCenterService call, so the service is told
     * only after the new value is stored; with no running service, only the prefs change.
     */
    public final void saveFontSettings() {
        prefs.putInt("color_font_selected", selectedColor);
        if (ILockCenterService.getInstance() != null)
            ILockCenterService.getInstance().setNoticeTimeColor();
        prefs.putInt("font_selected", selectedFontIndex);
        if (ILockCenterService.getInstance() != null)
            ILockCenterService.getInstance().setNoticeTimeFont();
    }

    /**
     * Formats the current time once and splits it on "_": the part before is the weekday, day and
     * month text for dateText, and the part after, such as "09:30", is the time. The preview is
     * set only from onCreate and is not refreshed afterwards.
     */
    public final void updateTime() {
        String formatted = dateFormat.format(System.currentTimeMillis());
        String[] parts = formatted.split("_");
        timeText.setText(parts[1]);
        dateText.setText(parts[0]);
    }
}
