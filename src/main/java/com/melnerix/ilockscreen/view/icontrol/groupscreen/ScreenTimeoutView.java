/*
 * Shows the current screen-off timeout as a compact tile and turns touches on it into click or
 * long-press callbacks. init inflates the layout and runs updateTimeoutText, which reads
 * SCREEN_OFF_TIMEOUT and shows either a label for one of seven known values or the icon.
 * onTouchEvent grows the tile on press and schedules longPressRunnable on the handler. The
 * runnable and the release share the longPressed flag, so one gesture yields either a long press
 * or a click, never both. The animator and enlarged fields carry scale state between scaleUp,
 * scaleDown and the animation callbacks.
 */
package com.melnerix.ilockscreen.view.icontrol.groupscreen;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.melnerix.ilockscreen.view.icontrol.base.ConstraintLayoutBase;
import com.melnerix.ilockscreen.view.textview.TextViewRegular;

import unnamed.LayoutResources;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

public class ScreenTimeoutView extends ConstraintLayoutBase {
    public Context context;

    public ImageView icon;
    public TextViewRegular timeoutText;

    public ViewPropertyAnimator animator = null;

    public OnScreenTimeoutListener listener;
    /**
     * Created in init with no Looper argument, so it posts to the Looper of the thread that builds
     * the view.
     */
    public Handler handler;

    /**
     * Set only by longPressRunnable and cleared at the end of each gesture; it stops the release
     * after a long press from also counting as a click.
     */
    public boolean longPressed;
    public boolean enlarged;

    public ScreenTimeoutView(Context context) {
        super(context);
        init(context);
    }

    public ScreenTimeoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenTimeoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        handler = new Handler();

        LayoutInflater.from(context).inflate(LayoutResources.layout_screen_timeout, this, true);

        icon = findViewById(ViewIds.icon_screen_timeout);
        timeoutText = findViewById(ViewIds.tv_timeout);

        updateTimeoutText();
        invalidate();
    }

    public void setOnScreenTimeoutListener(OnScreenTimeoutListener listener) {
        this.listener = listener;
    }

    // True when the point lies inside the view's padded content area
    public final boolean isPointInside(float x, float y) {
        // Coordinates are relative to this view: with width 100 and right padding 10, x = 95 is
        // outside, and a release there gives no click.
        if (x < getPaddingLeft()) {
            return false;
        } else if (x > getWidth() - getPaddingRight()) {
            return false;
        } else if (y > getHeight() - getPaddingBottom()) {
            return false;
        } else if (y < getPaddingTop()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including ACTION_DOWN, makes this view receive the rest
        // of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scaleUp();
                // After the system's long-press timeout the runnable fires, unless ACTION_UP or
                // ACTION_CANCEL removes it first.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            // A parent that takes the gesture sends ACTION_CANCEL: no long press and no click
            // follow, and the tile shrinks back.
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                scaleDown();
                longPressed = false;
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                scaleDown();

                // A release outside the padded area, or one that comes after a long press has
                // already fired, gives no click.
                if (isPointInside(event.getX(), event.getY())) {
                    if(!longPressed){
                        notifyClick();
                    }
                }

                longPressed = false;
                break;
        }
        return true;
    }

    /**
     * Runs on the handler. Setting longPressed before notifying means the coming ACTION_UP skips
     * the click, and the tile shrinks without waiting for the release.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            notifyLongPress();
            scaleDown();
        }
    };

    public final void notifyClick() {
        if (listener != null) {
            listener.onClick();
        }
    }

    public final void notifyLongPress() {
        if (listener != null) {
            listener.onLongPress();
        }
    }

    public final void scaleUp() {
        if (animator != null) {
            animator.cancel();
        }
        // enlarged is set after cancel(), so this press counts as enlarged whatever the cancelled
        // animation's callbacks did.
        enlarged = true;
        animator = animate().scaleX(1.15f).scaleY(1.15f);
        animator.setDuration(300).setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the 300 ms grow to 1.15 completes while the tile is still pressed, the tile
                // settles to 1.1.
                if (enlarged) {
                    animate().scaleX(1.1f).scaleY(1.1f).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                enlarged = false;
                animate().scaleX(1.0f).scaleY(1.0f).start();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public final void scaleDown() {
        if (animator != null) {
            animator.cancel();
        }
        enlarged = false;
        animator = animate().scaleX(1.0f).scaleY(1.0f);
        animator.setDuration(300).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Called from init, and public so callers can refresh the tile after the setting changes. A
     * positive value other than the seven known ones shows the label without changing its text.
     * Zero, a negative value or any exception, including a missing setting, shows the icon
     * instead.
     */
    public void updateTimeoutText(){
        try {
            int timeout = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT);
            if(timeout>0){
                icon.setVisibility(View.GONE);
                timeoutText.setVisibility(View.VISIBLE);
                if(timeout==15000){
                    timeoutText.setText(StringResourceIds.timeout_15s);
                } else if(timeout==30000){
                    timeoutText.setText(StringResourceIds.timeout_30s);
                } else if(timeout==60000){
                    timeoutText.setText(StringResourceIds.timeout_1m);
                }  else if(timeout==120000){
                    timeoutText.setText(StringResourceIds.timeout_2m);
                } else if(timeout==300000){
                    timeoutText.setText(StringResourceIds.timeout_5m);
                } else if(timeout==600000){
                    timeoutText.setText(StringResourceIds.timeout_10m);
                }  else if(timeout==1800000){
                    timeoutText.setText(StringResourceIds.timeout_30m);
                }
            } else {
                icon.setVisibility(View.VISIBLE);
                timeoutText.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
            icon.setVisibility(View.VISIBLE);
            timeoutText.setVisibility(View.GONE);
        }
    }

    public interface OnScreenTimeoutListener {
        void onLongPress();

        void onClick();
    }
}
