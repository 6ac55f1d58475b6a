/*
 * A LinearLayout that clips its children to a rounded rectangle inset by a side margin, and shows
 * behind them the part of a shared blurred bitmap that lies under the view on screen. setViewGroup
 * supplies the NoticeCenterView that getBitmapBlur reads the bitmap from, and setViewBackground
 * supplies the ImageBackgroundView that both blur paths hand their result to; both are needed
 * before a blur refresh, and a missing one ends that refresh inside its catch. getBitmapBlur crops
 * only when the source bitmap instance changes, while refreshBlur, run on each layout, crops and
 * blurs again. The int setTranslationX moves only the background and, while no clip has been
 * built, fetches the blur and builds the clip.
 */
package com.melnerix.ilockscreen.view.melnerix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import unnamed.AppUtils;

public class MaskItemView extends LinearLayout {
    public Context context;
    public Path clipPath;
    public ImageBackgroundView backgroundView;
    public NoticeCenterView noticeCenterView;
    /**
     * Height at which the clip path was last built; zero means updateClipPath has not run yet,
     * which setTranslationX uses as its cue to fetch the blur and build the clip.
     */
    public int cachedHeight = 0;
    public int itemHeight = 0;
    public int margin = 0;
    public int radius = 0;
    public Bitmap blurBitmap;
    public Bitmap croppedBitmap;

    public MaskItemView(Context context) {
        super(context);
        init(context);
    }

    public MaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        this.clipPath = new Path();
        // Both default to 10dp and are kept in pixels; the setters below also take dp.
        this.margin = AppUtils.dpToPx(this.context, 10);
        this.radius = AppUtils.dpToPx(this.context, 10);
    }

    public void setViewGroup(NoticeCenterView viewGroup) {
        this.noticeCenterView = viewGroup;
    }

    public void setViewBackground(ImageBackgroundView viewGroup) {
        this.backgroundView = viewGroup;
    }

    /**
     * Crops the stored blurBitmap at this view's screen position and blurs the crop again with
     * AppUtils.blurBitmap. Without force it runs only while the view's top lies below the screen's
     * top edge (y > 0), and it always needs a laid-out, non-zero size. If the crop would reach
     * past the bitmap's edge, createBitmap throws and the catch ends the refresh.
     */
    public void refreshBlur(boolean force) {
        try {
            int[] itemViewLocation = new int[2];
            this.getLocationOnScreen(itemViewLocation);
            if ((force || itemViewLocation[1] > 0) && this.getWidth() > 0 && this.getHeight() > 0) {
                if (this.blurBitmap != null) {
                    // A negative screen coordinate skips the new crop, but a crop kept from an
                    // earlier call is still scaled and shown below.
                    if (itemViewLocation[0] >= 0 && itemViewLocation[1] >= 0) {
                        this.croppedBitmap = Bitmap.createBitmap(this.blurBitmap, itemViewLocation[0], itemViewLocation[1], this.getWidth(), this.getHeight());
                        this.croppedBitmap = AppUtils.blurBitmap(context, this.croppedBitmap, 20, 8);
                    }
                    if (this.croppedBitmap != null) {
                        // Scale ảnh theo kích thước của ItemView
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                this.croppedBitmap,
                                this.getWidth(), this.getHeight(),
                                true
                        );
                        backgroundView.setBitmap(scaledBitmap);
                    }
                    this.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a rounded rectangle spanning the full height and inset by margin on the left and
     * right: a 400px-wide view with a 30px margin is clipped to x 30..370.
     */
    public void updateClipPath() {
        this.cachedHeight = this.getHeight();
        this.clipPath = new Path();
        RectF rect = new RectF(this.margin, 0, this.getWidth() - this.margin, this.cachedHeight);
        clipPath.addRoundRect(rect, this.radius, this.radius, Path.Direction.CW);
        this.invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Until updateClipPath runs, clipPath is the empty Path made in init, so the clip leaves
        // no area for the children to draw into.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    /**
     * Fetches NoticeCenterView's blurred bitmap and re-crops only when it is a different instance
     * from the stored one, compared by reference. The crop has to fit inside the bitmap on all
     * four sides; unlike refreshBlur, no extra blur is applied. Hidden or gone views are skipped.
     */
    public void getBitmapBlur() {
        try {
            if (noticeCenterView != null && this.getVisibility() == View.VISIBLE) {
                Bitmap centerBlur = noticeCenterView.getBitmapBlur();
                if (centerBlur != blurBitmap) {
                    this.blurBitmap = centerBlur;

                    if (blurBitmap != null) {
                        int[] itemViewLocation = new int[2];
                        this.getLocationOnScreen(itemViewLocation);
                        if (itemViewLocation[0] >= 0 && itemViewLocation[0] < blurBitmap.getWidth() && itemViewLocation[1] >= 0 && itemViewLocation[1] < blurBitmap.getHeight() && blurBitmap.getWidth() >= itemViewLocation[0] + this.getWidth() && blurBitmap.getHeight() >= itemViewLocation[1] + this.getHeight()) {
                            croppedBitmap = Bitmap.createBitmap(blurBitmap, itemViewLocation[0], itemViewLocation[1], this.getWidth(), this.getHeight());
                        }

                        // croppedBitmap may still hold the crop from an earlier call when the
                        // bounds check fails, so that older crop is shown again.
                        if (croppedBitmap != null) {
                            // Scale ảnh theo kích thước của ItemView
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                    croppedBitmap,
                                    this.getWidth(), this.getHeight(),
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

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero bottom edge means nothing has been laid out to fill; otherwise every layout pass
        // forces a re-crop, even while the view sits at the top of the screen.
        if (bottom != 0) {
            this.refreshBlur(true);
        }
    }

    /**
     * Only invalidates, so the new margin takes effect in the clip when updateClipPath next runs.
     */
    public void setMargin(int margin) {
        this.margin = AppUtils.dpToPx(context, margin);
        this.invalidate();
    }

    public void setRadius(int radius) {
        this.radius = AppUtils.dpToPx(context, radius);
        this.invalidate();
    }

    /**
     * Repaints in the saved notice theme; subclasses with themed parts override it.
     */
    public void applyTheme() {
    }

    /**
     * Called as the view starts to show; subclasses load what they display here.
     */
    public void setMediaStartShow() {
    }

    /**
     * Shows the view first, then calls the hook so a subclass loads its content while it is
     * visible.
     */
    public void animateIn() {
        setVisibility(View.VISIBLE);
        setMediaStartShow();
    }

    public void animateOut() {
        setVisibility(View.GONE);
    }

    /**
     * This takes an int, so it overloads rather than overrides View.setTranslationX(float): a
     * float call still moves the whole view, while this one moves only the blurred background and
     * leaves the clip in place.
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
