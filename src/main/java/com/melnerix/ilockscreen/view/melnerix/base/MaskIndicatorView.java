/*
 * Clips its children to a rounded rectangle inset by margin on both sides. It fills an
 * ImageBackgroundView with the part of a shared blurred backdrop, from the NoticeCenterView given
 * to setViewGroup, that lies under this view. setViewBackground and setLLBackground must be called
 * before the first capture. While cachedHeight is still 0, setTranslationX captures the backdrop
 * and builds the clip path; later calls only move the background view.
 */
package com.melnerix.ilockscreen.view.melnerix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import unnamed.AppUtils;
import unnamed.ColorRes;

public class MaskIndicatorView extends LinearLayout {
    public Context context;
    public Path clipPath;
    public Bitmap blurBitmap, croppedBitmap;
    public ImageBackgroundView backgroundView;
    public NoticeCenterView noticeCenterView;
    public LinearLayout backgroundLayout;
    /**
     * cachedHeight is the height the clip path was built with, and 0 means it is not built yet.
     * scaledHeight is the first non-zero height seen when cropping and never changes afterwards.
     */
    public int cachedHeight = 0, scaledHeight = 0;
    public int margin = 0;
    public int radius = 0;

    public MaskIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // An empty path clips out all children until updateClipPath runs.
        clipPath = new Path();
        margin = AppUtils.dpToPx(this.context, 10.0F);
        radius = AppUtils.dpToPx(this.context, 20.0F);
    }

    public void updateClipPath() {
        cachedHeight = getHeight();
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(margin, 0, getWidth() - margin, cachedHeight), radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    // Crops the blurred backdrop to the area this view covers on screen
    public void getBitmapBlur() {
        try {
            if (noticeCenterView != null && getVisibility() == VISIBLE) {
                Bitmap bmp = noticeCenterView.getBitmapBlur();
                // Before layout there is nothing to crop; the backdrop is taken on a later call.
                if (getWidth() == 0 || getHeight() == 0) {
                    return;
                }
                // The crop is redone only when NoticeCenterView returns a different bitmap object
                // than last time.
                if (bmp != blurBitmap) {
                    blurBitmap = bmp;
                    if (blurBitmap != null) {
                        int[] locationScreen = new int[2];
                        getLocationOnScreen(locationScreen);
                        if (scaledHeight == 0) {
                            scaledHeight = getHeight();
                        }
                        // A crop is taken only if the whole view lies inside the backdrop.
                        // Example: a 1020x150 view at (30, 500) on a 1080x2340 backdrop fits,
                        // since 1050 <= 1080 and 650 <= 2340. At y 2250 it is skipped and any
                        // earlier crop is reused.
                        if (locationScreen[0] >= 0 && locationScreen[0] < blurBitmap.getWidth()) {
                            if (locationScreen[1] >= 0 && locationScreen[1] < blurBitmap.getHeight()) {
                                if (blurBitmap.getWidth() >= getWidth() + locationScreen[0]) {
                                    if (blurBitmap.getHeight() >= getHeight() + locationScreen[1]) {
                                        croppedBitmap = Bitmap.createBitmap(blurBitmap,locationScreen[0], locationScreen[1], getWidth(), getHeight());
                                    }
                                }
                            }
                        }
                        if(croppedBitmap != null){
                            // The crop has the current height but is stretched to scaledHeight. If
                            // backgroundView is unset, the call throws and the catch prints it.
                            backgroundView.setBitmap(Bitmap.createScaledBitmap(croppedBitmap,getWidth(), scaledHeight, true));
                        }
                        if (backgroundLayout != null) {
                            // The panel colour is chosen from the whole backdrop, not the crop.
                            if (AppUtils.isTopDark(blurBitmap)) {
                                backgroundLayout.setBackgroundResource(ColorRes.colorBackgroundRadiusWhite);
                            } else {
                                backgroundLayout.setBackgroundResource(ColorRes.colorBackgroundRadiusDark1);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setMargin(int margin) {
        // Takes dp and stores px; the clip path keeps its old shape until updateClipPath rebuilds
        // it.
        this.margin = AppUtils.dpToPx(context, margin);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = AppUtils.dpToPx(context, radius);
        invalidate();
    }

    /**
     * This int overload is separate from View.setTranslationX(float) and moves only the background
     * view.
     */
    public void setTranslationX(int translationX) {
        if (backgroundView != null) {
            backgroundView.setTranslationX(translationX);
        }
        // cachedHeight stays 0 while the view has no height, so each call retries until layout has
        // run.
        if (cachedHeight == 0) {
            getBitmapBlur();
            updateClipPath();
        }
        invalidate();
    }

    public MaskIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaskIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setLLBackground(LinearLayout llBackground) {
        backgroundLayout = llBackground;
    }

    public void setViewBackground(ImageBackgroundView viewBackground) {
        backgroundView = viewBackground;
    }

    public void setViewGroup(NoticeCenterView viewGroup) {
        noticeCenterView = viewGroup;
    }
}
