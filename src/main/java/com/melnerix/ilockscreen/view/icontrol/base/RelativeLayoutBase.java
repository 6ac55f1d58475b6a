package com.melnerix.ilockscreen.view.icontrol.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import unnamed.AppUtils;

/**
 * A square tile made of several views (silent, screen record). A touch shows the tile pressed,
 * a release shows it normal again and a tap inside is its click; subclasses name these hooks in
 * several ways, and all are dispatched.
 */
public class RelativeLayoutBase extends RelativeLayout {

    public RelativeLayoutBase(Context context) {
        super(context);
    }

    public RelativeLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both press hooks run on touch down. This tile has no long press.
                onPressed();
                onPrimaryAction();
                break;
            case MotionEvent.ACTION_UP:
                onReleased();
                onSecondaryAction();
                // Only the position at the lift counts, with the edges inside, so a touch that
                // leaves and comes back still clicks.
                if (event.getX() >= 0 && event.getY() >= 0 && event.getX() <= getWidth() && event.getY() <= getHeight()) {
                    // All three click hooks run; each subclass overrides the one it uses.
                    toggleSilent();
                    toggleRecording();
                    onTileClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel releases the tile without a click.
                onReleased();
                onSecondaryAction();
                break;
        }
        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this tile.
        return true;
    }

    // Hooks of SilentView.
    public void onPressed() {
    }

    public void onReleased() {
    }

    public void toggleSilent() {
    }

    // Hooks of ScreenRecordView.
    public void onPrimaryAction() {
    }

    public void onSecondaryAction() {
    }

    public void toggleRecording() {
    }

    // Hook of RotateView.
    public void onTileClick() {
    }

    public void playPressAnimation() {
        animate().cancel();
        animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
    }

    public void playReleaseAnimation() {
        animate().cancel();
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    public void showPressedState() {
        playPressAnimation();
    }

    public void showNormalState() {
        playReleaseAnimation();
    }

    /**
     * The panel is closing: the tile moves up, shrinks and fades out.
     */
    public void reset() {
        // Leaves the tile faded, shifted and at 0.6 scale. The press animations restore only the
        // scale.
        animate().cancel();
        animate().translationY(AppUtils.getDegreesFromProgress(0f)).scaleX(0.6f).scaleY(0.6f).alpha(0f)
                .setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
    }
}
