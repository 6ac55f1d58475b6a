/*
 * A clipped panel on a blurred backdrop, like MaskIndicatorView, that also reacts to touch.
 * scaleUp pulses it larger, scaleDown returns it to normal size, and press start, press end and
 * long press are reported to the subclass. A long-press runnable is scheduled on a main-looper
 * handler and removed on lift. getBitmapBlur stores the shared backdrop and crops it once per new
 * bitmap. captureBlurBackground, run on each non-empty layout, re-crops the stored backdrop at the
 * current position and blurs the crop again.
 */
package com.melnerix.ilockscreen.view.melnerix.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import unnamed.AppUtils;

public abstract class MaskItemAnimationView extends LinearLayout {
    /**
     * animating is true only during the grow phase of scaleUp. longPressed is set by
     * longPressRunnable and cleared when the press ends.
     */
    public boolean animating, longPressed;
    public Context context;
    public Path clipPath;
    public Bitmap blurBitmap, croppedBitmap;
    public ImageBackgroundView backgroundView;
    public NoticeCenterView noticeCenterView;
    public int cachedHeight = 0, scaledHeight = 0;
    public int margin = 0;
    public int radius = 0;
    public ViewPropertyAnimator animator = null;
    public Handler handler;

    public MaskItemAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public void scaleUp() {
        if (animator != null) {
            animator.cancel();
        }
        animating = true;
        // Grows to 115% over 300 ms, then onAnimationEnd brings it back to 100% with the same
        // duration and interpolator.
        animator = animate().scaleX(1.15f).scaleY(1.15f);
        animator.setDuration(300).setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animating) {
                    // The spring-back runs once; its own end must not start another.
                    animating = false;
                    animate().scaleX(1.0f).scaleY(1.0f).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the pulse is marked over and the view is sent back to normal size.
                animating = false;
                animate().scaleX(1.0f).scaleY(1.0f).start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    public final void initView(Context context) {
        this.context = context;
        clipPath = new Path();
        margin = AppUtils.dpToPx(this.context, 10.0F);
        radius = AppUtils.dpToPx(this.context, 10.0F);
        // Bound to the main looper so the long-press runnable runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void scaleDown() {
        if (animator != null) {
            animator.cancel();
        }
        animating = false;
        // animate() returns the view's one shared animator, so the scaleUp listener is still
        // attached. With animating false, its end handler does nothing.
        animator = animate().scaleX(1.0f).scaleY(1.0f);
        animator.setDuration(300).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    // Crops the blurred backdrop to the area this view covers on screen
    public Bitmap getBitmapBlur() {
        try {
            // Returns the current backdrop. It returns null when noticeCenterView is unset, when
            // the view is hidden or not laid out, or on any exception, which is swallowed
            // silently.
            if (noticeCenterView != null && getVisibility() == VISIBLE) {
                Bitmap bmp = noticeCenterView.getBitmapBlur();
                // Before layout there is nothing to crop; the backdrop is taken on a later call.
                if (getWidth() == 0 || getHeight() == 0) {
                    return null;
                }
                if (bmp != blurBitmap) {
                    blurBitmap = bmp;
                    if (blurBitmap != null) {
                        int[] locationScreen = new int[2];
                        getLocationOnScreen(locationScreen);
                        if (scaledHeight == 0) {
                            scaledHeight = getHeight();
                        }
                        // A crop is taken only when the view fits entirely inside the backdrop;
                        // otherwise any earlier crop is rescaled again.
                        if (locationScreen[0] >= 0 && locationScreen[0] < blurBitmap.getWidth()) {
                            if (locationScreen[1] >= 0 && locationScreen[1] < blurBitmap.getHeight()) {
                                if (blurBitmap.getWidth() >= getWidth() + locationScreen[0]) {
                                    if (blurBitmap.getHeight() >= getHeight() + locationScreen[1]) {
                                        croppedBitmap = Bitmap.createBitmap(blurBitmap, locationScreen[0], locationScreen[1], getWidth(), getHeight());
                                    }
                                }
                            }
                        }
                        if (croppedBitmap != null) {
                            backgroundView.setBitmap(Bitmap.createScaledBitmap(croppedBitmap, getWidth(), scaledHeight, true));
                        }
                        return blurBitmap;
                    }
                }
                return blurBitmap;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public void captureBlurBackground(boolean forceUpdate) {
        try {
            int[] locationScreen = new int[2];
            getLocationOnScreen(locationScreen);
            // Without force, a view whose top is at or above the screen's top edge is left as is;
            // onLayout always forces.
            if (forceUpdate || locationScreen[1] > 0) {
                if (getWidth() > 0 && getHeight() > 0) {
                    // Only getBitmapBlur sets blurBitmap, and it fixes scaledHeight at the same
                    // time, so scaledHeight is non-zero here. If the view reaches past the
                    // backdrop, createBitmap throws and the catch prints it, keeping the old
                    // background.
                    if (blurBitmap != null) {
                        croppedBitmap = Bitmap.createBitmap(blurBitmap, locationScreen[0], locationScreen[1], getWidth(), getHeight());
                        // The crop is blurred again on every capture, on top of the backdrop's own
                        // blur.
                        croppedBitmap = AppUtils.blurBitmap(context, croppedBitmap, 25.0F, 8);
                        if (croppedBitmap != null) {
                            backgroundView.setBitmap(Bitmap.createScaledBitmap(croppedBitmap, getWidth(), scaledHeight, true));
                        }
                        invalidate();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateClipPath() {
        cachedHeight = getHeight();
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(margin, 0, getWidth() - margin, cachedHeight), radius, radius, Path.Direction.CW);
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottom != 0) {
            captureBlurBackground(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so this view keeps receiving the gesture. Moves do not
        // cancel a pending long press.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressStart();
                // Runs once after the system long-press timeout, unless an up or cancel removes it
                // first.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            // A gesture the parent takes over ends the press as a lift does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                // onPressEnd runs before longPressed is cleared, so a subclass can read it to tell
                // a long press from a tap.
                onPressEnd();
                longPressed = false;
                break;
        }
        return true;
    }

    public abstract void onLongPress();

    public abstract void onPressStart();

    public abstract void onPressEnd();

    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the callback, so onLongPress already sees it as true.
            longPressed = true;
            MaskItemAnimationView.this.onLongPress();
        }
    };

    public void setMargin(int margin) {
        this.margin = AppUtils.dpToPx(context, margin);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = AppUtils.dpToPx(context, radius);
        invalidate();
    }

    /**
     * This int overload moves only the background view. The first call with a real height captures
     * the backdrop and builds the clip path.
     */
    public void setTranslationX(int translationX) {
        if (backgroundView != null) {
            backgroundView.setTranslationX(translationX);
        }
        if (cachedHeight == 0) {
            getBitmapBlur();
            updateClipPath();
        }
        invalidate();
    }

    public MaskItemAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaskItemAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setViewBackground(ImageBackgroundView viewBackground) {
        backgroundView = viewBackground;
    }

    public void setViewGroup(NoticeCenterView viewGroup) {
        noticeCenterView = viewGroup;
    }
}
