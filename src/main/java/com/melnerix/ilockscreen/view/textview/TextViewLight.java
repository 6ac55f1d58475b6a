/*
 * TextView that sets a light-weight font loaded from the app's assets in every constructor, so
 * text is drawn in that face whether the view is built in code or from XML.
 */
package com.melnerix.ilockscreen.view.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.ColorRes;

@SuppressLint("AppCompatCustomView")
public class TextViewLight extends TextView {

    public TextViewLight(Context context) {
        super(context);
        setTypeface(context);
    }

    public TextViewLight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public TextViewLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    /**
     * Typeface.createFromAsset throws if the file is missing from assets, and each new view loads
     * the font again.
     */
    private void setTypeface(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProText-Light.ttf"));
    }

    /**
     * Adds a shadow of blur radius 1, offset 1 right and 1 down, in the colorBackgroundRadiusDark1
     * colour.
     */
    private void setShadow(Context context) {
        setShadowLayer(1, 1, 1, context.getResources().getColor(ColorRes.colorBackgroundRadiusDark1));
    }
}
