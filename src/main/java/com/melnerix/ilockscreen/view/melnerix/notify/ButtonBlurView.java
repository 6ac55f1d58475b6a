/*
 * A blurred clear-all button built on MaskItemView: it inflates view_button_blur into itself,
 * passes the layout's background view to the base class for the blur crop, and colors itself from
 * the saved APP_THEME_NOTY preference. applyTheme runs once in the constructor and can be called
 * again to repaint after the theme changes.
 */
package com.melnerix.ilockscreen.view.melnerix.notify;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskItemView;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.ViewIds;

public class ButtonBlurView extends MaskItemView {
    public LinearLayout llBackground;
    public Context hostContext;

    public ImageBackgroundView background;
    public ImageView iconView;


    public ButtonBlurView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ButtonBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ButtonBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.hostContext = context;
        LayoutInflater.from(context).inflate(LayoutResources.view_button_blur, this, true);

        background = findViewById(ViewIds.background);
        llBackground = findViewById(ViewIds.ll_background);
        setViewBackground(background);

        iconView = findViewById(ViewIds.icon_view);
        // It must run after the lookups above, because applyTheme uses llBackground and iconView.
        applyTheme();
    }

    /**
     * Theme 0, which is also the value when the key is missing, gives a white background with a
     * dark-tinted icon; any other value gives a gray background with a white tint. SRC_ATOP colors
     * only the icon's opaque pixels.
     */
    public void applyTheme() {
        int currentTheme = PreferencesHelper.getInstance(hostContext).getInt("APP_THEME_NOTY", 0);

        if (currentTheme == 0) {
            llBackground.setBackground(hostContext.getResources().getDrawable(DrawableRes.background_boder_radius_white_50));
            iconView.setImageResource(DrawableRes.ic_clear_all_noti_dark);
            iconView.setColorFilter(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusDark), PorterDuff.Mode.SRC_ATOP);
        } else {
            llBackground.setBackground(hostContext.getResources().getDrawable(DrawableRes.background_boder_radius_gray_50));
            iconView.setImageResource(DrawableRes.ic_clear_all_noti);
            iconView.setColorFilter(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Only the image is replaced; the tint set by applyTheme stays and also colors the new icon.
     */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * The value is applied as raw pixels on all four sides.
     */
    public void setIconPadding(int padding) {
        iconView.setPadding(padding, padding, padding, padding);
    }
}
