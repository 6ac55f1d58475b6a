/*
 * Wraps the analog clock in a themed card: building it inflates the clock layout, looks up the
 * background, top layout and clock, then applies the theme. applyTheme colors the top layout from
 * the APP_THEME_NOTY setting, with 0 meaning light and any other value dark. It then hands the
 * background view to setViewBackground and requests a redraw, and it can be called again to
 * restyle the card.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskView;

import java.util.Calendar;

import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.ColorRes;

public class ClockWidgetView extends MaskView {


    public Context hostContext;
    public ImageBackgroundView background;
    public RelativeLayout topLayout;
    /**
     * applyTheme does not touch this view; the clock reads the same theme setting itself on each
     * draw.
     */
    public CustomAnalogClock analogClock;

    public ClockWidgetView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.hostContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.layout_clock_widget, this, true);
        background = findViewById(ViewIds.background);
        topLayout = findViewById(ViewIds.ll_top);
        analogClock = findViewById(ViewIds.clock);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 0);

        applyTheme();
    }

    public void applyTheme() {
        int theme = PreferencesHelper.getInstance(hostContext).getInt("APP_THEME_NOTY", 0);
        if (theme != 0) {
            topLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.color_black));
        } else {
            topLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));
        }
        setViewBackground(background);
        invalidate();
    }

    public ClockWidgetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClockWidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
