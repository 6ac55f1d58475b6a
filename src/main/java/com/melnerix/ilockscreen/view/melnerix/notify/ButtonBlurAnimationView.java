/*
 * A blurred, clipped button built on MaskItemAnimationView: it inflates view_button_blur into
 * itself, passes the layout's background view to the base class, and exposes setters for the icon,
 * its padding and the inner background. It overrides the press, release and long-press hooks of
 * MaskItemAnimationView, forwarding them to scaleUp, to scaleDown and to a stored long-click
 * listener.
 */
package com.melnerix.ilockscreen.view.melnerix.notify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskItemAnimationView;

import unnamed.AppUtils;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class ButtonBlurAnimationView extends MaskItemAnimationView {
    public LinearLayout llBackground;
    public Context hostContext;
    public ImageBackgroundView background;
    public ImageView iconView;
    public View.OnLongClickListener longClickListener;

    public ButtonBlurAnimationView(@NonNull Context context) {
        super(context);
        initButton(context);
    }

    public ButtonBlurAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initButton(context);
    }

    public ButtonBlurAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButton(context);
    }

    /**
     * The layout is attached to this view, so findViewById finds its children here, and
     * setViewBackground has to come after the lookup to receive the inflated view rather than
     * null.
     */
    private void initButton(Context context) {
        this.hostContext = context;
        LayoutInflater.from(context).inflate(LayoutResources.view_button_blur, this, true);

        background = findViewById(ViewIds.background);
        llBackground = findViewById(ViewIds.ll_background);
        setViewBackground(background);

        iconView = findViewById(ViewIds.icon_view);

    }

    @Override
    public void onPressStart() {
        scaleUp();
    }

    @Override
    public void onPressEnd() {
        scaleDown();
    }

    @Override
    public void onLongPress() {
        // With no listener set, a long press does nothing; the listener receives this button as
        // its view.
        if (longClickListener != null) {
            longClickListener.onLongClick(ButtonBlurAnimationView.this);
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Padding is given in dp and converted here, unlike ButtonBlurView and IndicatorBlurView,
     * which apply the value as raw pixels.
     */
    public void setIconPadding(int padding) {
        int pd = AppUtils.dpToPx(hostContext, padding);
        iconView.setPadding(pd, pd, pd, pd);
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Takes a resource id and replaces the inner layout's whole background with it.
     */
    public void setllBackgroundColor(int resId){
        llBackground.setBackgroundResource(resId);
    }
}
