/*
 * A rounded, clipped card that shows through its background the part of a shared blurred bitmap
 * lying under it on screen, and can animate its clip height together with another view's layout
 * height. The clip is rebuilt from the current size on every size change, on margin or radius
 * changes, and on each frame of animateHeight. getBitmapBlur takes the bitmap from
 * NoticeCenterView and crops it only when it is a new instance that fully covers the view's
 * rectangle. The static accessors let the animation listener read and replace the clip path and
 * margin. setViewGroup and setViewBackground have to be called before a blur refresh; a missing
 * one ends that refresh inside its catch.
 */
package com.melnerix.ilockscreen.view.melnerix.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import unnamed.AppUtils;

public class MaskView extends LinearLayout {
    public Context context;
    public Path clipPath;
    public ImageBackgroundView backgroundView;
    public NoticeCenterView noticeCenterView;
    /**
     * Holds the running height animation; starting a new one cancels it first, so only one drives
     * the clip at a time.
     */
    public ValueAnimator animator;
    public Handler handler;
    public int cachedHeight = 0;
    public int itemHeight = 0;
    public int margin = 0;
    public int radius = 0;
    public Bitmap blurBitmap;
    /**
     * Size of the view when the last crop was taken; the crop and the scaled result both use these
     * values.
     */
    public int blurHeight = 0;
    public int blurWidth = 0;
    public Bitmap croppedBitmap;

    public MaskView(Context context) {
        super(context);
        init(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.clipPath = new Path();
        this.margin = AppUtils.dpToPx(this.context, 10);
        // Margin defaults to 10dp and the corner radius to 18dp, both stored in pixels.
        this.radius = AppUtils.dpToPx(this.context, 18);
    }

    public void setViewGroup(NoticeCenterView viewGroup) {
        this.noticeCenterView = viewGroup;
    }

    public void setViewBackground(ImageBackgroundView viewGroup) {
        this.backgroundView = viewGroup;
    }

    /**
     * Unlike updateClipPath, the right edge is the given width itself, not width minus margin, and
     * the height is the stored cachedHeight: with margin 30 and width 300 the clip spans x
     * 30..300. While cachedHeight is still zero, the rectangle has no height.
     */
    public void updateClipWidth(int width) {
        this.clipPath = new Path();
        RectF rect = new RectF(this.margin, 0, width, cachedHeight);
        clipPath.addRoundRect(rect, this.radius, this.radius, Path.Direction.CW);
        this.invalidate();
    }

    /**
     * Records the height so that setTranslationX and updateClipWidth can see that a clip exists
     * and what height it has.
     */
    public void updateClipPath() {
        this.cachedHeight = this.getHeight();
        this.clipPath = new Path();
        RectF rect = new RectF(this.margin, 0, this.getWidth() - this.margin, cachedHeight);
        clipPath.addRoundRect(rect, this.radius, this.radius, Path.Direction.CW);
        this.invalidate();
    }

    // The clip follows the card's size, so content filled in after the first swipe shows whole.
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Because this sets cachedHeight, the first sizing with a non-zero height turns off the
        // first-time fetch in setTranslationX.
        updateClipPath();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    public static int getMargin(MaskView maskView) {
        return maskView.margin;
    }

    public static Path getClipPath(MaskView maskView) {
        return maskView.clipPath;
    }

    /**
     * Animates over 300ms from from to to (pixels, slowing toward the end), and on each frame sets
     * both the clip height and the given view's layout height to the current value, truncated to
     * an int for the view. The width is read once here, so a width change during the animation is
     * not followed. On these frames the corners are rounded by the margin value rather than by
     * radius.
     */
    public void animateHeight(View view, float from, float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        int width = this.getWidth();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame swaps in a fresh Path instead of adding to the previous one, so old
                // rectangles do not pile up in the clip.
                setClipPath(MaskView.this, new Path());
                RectF rect = new RectF(getMargin(MaskView.this), 0, width - getMargin(MaskView.this), value);
                getClipPath(MaskView.this).addRoundRect(
                        rect,
                        getMargin(MaskView.this),
                        getMargin(MaskView.this),
                        Path.Direction.CW
                );
                invalidate();
                // The layout height assumes the view already has LayoutParams, so it has to be
                // attached to a parent first.
                view.getLayoutParams().height = (int) value;
                view.requestLayout();
            }
        });
        animator.start();
    }

    public static void setClipPath(MaskView maskView, Path path) {
        maskView.clipPath = path;
    }

    /**
     * The screen location is read before the checks and is used only for the crop.
     */
    public void getBitmapBlur() {
        try {
            int[] itemViewLocation = new int[2];
            this.getLocationOnScreen(itemViewLocation);
            if (noticeCenterView != null && this.getVisibility() == View.VISIBLE) {
                Bitmap tmp = noticeCenterView.getBitmapBlur();
                // Before layout there is nothing to crop; the bitmap is taken on a later call.
                if (this.getWidth() == 0 || this.getHeight() == 0) {
                    return;
                }
                // Only a new bitmap instance, compared by reference, leads to a new crop; calls
                // with the same bitmap do nothing.
                if (tmp != blurBitmap) {
                    this.blurBitmap = tmp;
                    this.blurHeight = this.getHeight();
                    this.blurWidth = this.getWidth();
                    if (blurBitmap != null && blurBitmap.getWidth() >= blurWidth && blurBitmap.getHeight() >= blurHeight) {
                        // The crop must fit inside the bitmap: a 1080x2340 bitmap with the view at
                        // (30, 500) and size 1020x200 passes, since 30+1020=1050 ≤ 1080 and
                        // 500+200=700 ≤ 2340.
                        if (itemViewLocation[0] >= 0 && itemViewLocation[0] < blurBitmap.getWidth() && itemViewLocation[1] >= 0 && itemViewLocation[1] < blurBitmap.getHeight() && blurBitmap.getWidth() >= itemViewLocation[0] + blurWidth && blurBitmap.getHeight() >= itemViewLocation[1] + blurHeight) {
                            croppedBitmap = Bitmap.createBitmap(blurBitmap, itemViewLocation[0], itemViewLocation[1], blurWidth, blurHeight);
                        }

                        // If the bounds check failed, an earlier crop may still be here and is
                        // shown again at the current size.
                        if (croppedBitmap != null) {
                            // Scale ảnh theo kích thước của ItemView
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                    croppedBitmap,
                                    blurWidth, blurHeight,
                                    true
                            );
                            backgroundView.setBitmap(scaledBitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels and rebuilds the clip at once; setRadius below does the same.
     */
    public void setMargin(int margin) {
        this.margin = AppUtils.dpToPx(context, margin);
        this.updateClipPath();
    }

    public void setRadius(int radius) {
        this.radius = AppUtils.dpToPx(context, radius);
        this.updateClipPath();
    }

    /**
     * This int overload moves only the background; View.setTranslationX(float) still moves the
     * whole card. Once onSizeChanged has set a non-zero cachedHeight, the blur fetch here is
     * skipped.
     */
    public void setTranslationX(int translationX) {
        if (backgroundView != null) {
            backgroundView.setTranslationX(translationX);
        }
        if (cachedHeight == 0) {
            getBitmapBlur();
            updateClipPath();
        }
        this.invalidate();
    }
}
