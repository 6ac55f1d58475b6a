/*
 * A blurred indicator built on MaskIndicatorView: it inflates view_button_blur into itself and
 * passes both the inner layout and the background image view to the base class. Its setters change
 * the icon, the icon's padding and the inner layout's background.
 */
package com.melnerix.ilockscreen.view.melnerix.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskIndicatorView;

import unnamed.LayoutResources;
import unnamed.ViewIds;

public class IndicatorBlurView extends MaskIndicatorView {
    public LinearLayout llBackground;
    public Context hostContext;
    public ImageBackgroundView background;
    public ImageView iconView;

    public IndicatorBlurView(@NonNull Context context) {
        super(context);
        initIndicator(context);
    }

    public IndicatorBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initIndicator(context);
    }

    public IndicatorBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicator(context);
    }

    private void initIndicator(Context context) {
        this.hostContext = context;
        LayoutInflater.from(context).inflate(LayoutResources.view_button_blur, this, true);

        background = findViewById(ViewIds.background);
        llBackground = findViewById(ViewIds.ll_background);
        // Both calls come after the lookups, so the base class receives the inflated views rather
        // than null.
        setLLBackground(llBackground);
        setViewBackground(background);

        iconView = findViewById(ViewIds.icon_view);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconPadding(int padding) {
        // The value is applied as raw pixels on all four sides; no dp conversion is done.
        iconView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Takes a resource id and replaces the inner layout's whole background with it.
     */
    public void setllBackgroundColor(int resId){
        llBackground.setBackgroundResource(resId);
    }
}
