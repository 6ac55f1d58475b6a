package com.melnerix.ilockscreen.view.icontrol.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Tile image of the control center. It turns touches into four hooks: pressed, released, click and
 * long click (after the system long-press timeout). Its subclasses name these hooks in several ways,
 * so every name is dispatched and each subclass overrides the set it uses; the others stay empty.
 */
@SuppressLint("AppCompatCustomView")
public class ImageBase extends ImageView {
    public final Handler touchHandler = new Handler(Looper.getMainLooper());
    public boolean longPressed;
    public boolean pressedInside;

    /**
     * Marks the gesture so the following ACTION_UP gives no click.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            dispatchLongClick();
        }
    };

    public ImageBase(Context context) {
        super(context);
    }

    public ImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags are reset on each new gesture.
                longPressed = false;
                pressedInside = true;
                dispatchPressed();
                // Fires only if the finger is neither lifted, cancelled nor moved outside before
                // the timeout.
                touchHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the tile turns the touch into neither a click nor a long click.
                if (pressedInside && !isInside(event)) {
                    pressedInside = false;
                    touchHandler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchHandler.removeCallbacks(longPressRunnable);
                dispatchReleased();
                // A click needs no long press, no exit from the tile during the gesture, and a
                // lift inside.
                if (!longPressed && pressedInside && isInside(event)) {
                    dispatchClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHandler.removeCallbacks(longPressRunnable);
                dispatchReleased();
                // A cancel releases the tile but never clicks; only a cancel also calls
                // onResetAnimation.
                onResetAnimation();
                break;
        }
        // Consuming every event, even ACTION_DOWN, keeps the rest of the gesture coming here.
        return true;
    }

    public final boolean isInside(MotionEvent event) {
        // View-local coordinates, with the edges counted as inside.
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getWidth() && event.getY() <= getHeight();
    }

    /**
     * Every alias runs, in this fixed order. A subclass that overrides several of them gets each
     * one called.
     */
    public final void dispatchPressed() {
        onControlPressed();
        onPressStart();
        onTouchDownAction();
        refreshDetail();
    }

    public final void dispatchReleased() {
        onControlReleased();
        onPressEnd();
        onTouchUpAction();
        closeDetail();
        onCancelAnimation();
    }

    public final void dispatchClick() {
        onControlClick();
        scheduleSettingsClick();
        onClickAction();
        performAction();
        onStartAnimation();
    }

    public final void dispatchLongClick() {
        onControlLongClick();
        onLongPressAction();
        onLongClickAction();
        openDetail();
        onEndAnimation();
    }

    // Hooks of the app tiles (flashlight, clock, calculator, ...).
    public void onControlPressed() {
    }

    public void onControlReleased() {
    }

    public void onControlClick() {
    }

    public void onControlLongClick() {
    }

    // Hooks of ScreenMirroringView.
    public void onPressStart() {
    }

    public void onPressEnd() {
    }

    public void scheduleSettingsClick() {
    }

    public void onLongPressAction() {
    }

    // Hooks of WifiView.
    public void onTouchDownAction() {
    }

    public void onTouchUpAction() {
    }

    public void onClickAction() {
    }

    public void onLongClickAction() {
    }

    // Hooks of the airplane, mobile-data and Bluetooth tiles.
    public void refreshDetail() {
    }

    public void closeDetail() {
    }

    public void performAction() {
    }

    public void openDetail() {
    }

    // Hooks of ControlMusicView: a click starts the action, a long click ends in the expanded player.
    public void onStartAnimation() {
    }

    public void onEndAnimation() {
    }

    public void onCancelAnimation() {
    }

    public void onResetAnimation() {
    }

    /**
     * Shrinks the tile a little while it is held.
     */
    public void animatePress() {
        animate().cancel();
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(150).start();
    }

    public void animateRelease() {
        animate().cancel();
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    public void showPressedState() {
        animatePress();
    }

    public void showNormalState() {
        animateRelease();
    }

    /**
     * The stages a tile reports to its group. Each group overrides the ones it needs: the music row
     * the animation stages, the setting row the open/action/refresh/close ones, which WifiView
     * reports under the names of its touch animations.
     */
    public interface AnimationListener {
        default void onIdle() {
        }

        default void onStart() {
        }

        default void onEnd() {
        }

        default void onCancel() {
        }

        default void onReset() {
        }

        default void onOpen() {
        }

        default void onAction() {
        }

        default void onSync() {
        }

        default void onRefresh() {
        }

        default void onClose() {
        }

        /**
         * Alias defaults: overriding onClickAnimation itself bypasses onAction, and the same holds
         * for the other three.
         */
        default void onClickAnimation() {
            onAction();
        }

        default void onLongClickAnimation() {
            onOpen();
        }

        default void onTouchDownAnimation() {
            onRefresh();
        }

        default void onTouchUpAnimation() {
            onClose();
        }
    }
}
