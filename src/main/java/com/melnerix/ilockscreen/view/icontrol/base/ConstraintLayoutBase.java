package com.melnerix.ilockscreen.view.icontrol.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.AppUtils;

/**
 * A group of the control center (setting row, music, screen timeout): it grows while one of its
 * tiles is held and flies out when the panel closes.
 */
public class ConstraintLayoutBase extends ConstraintLayout {
    /**
     * View.animate() returns the same animator object every time, so this field always refers to
     * the view's one animator.
     */
    public ViewPropertyAnimator groupAnimator;

    public ConstraintLayoutBase(Context context) {
        super(context);
    }

    public ConstraintLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expand() {
        // Cancels whatever expand, collapse or reset is still running, so the new target is not
        // overridden.
        animate().cancel();
        groupAnimator = animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).setInterpolator(new DecelerateInterpolator());
        groupAnimator.start();
    }

    public void collapse() {
        animate().cancel();
        groupAnimator = animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new AccelerateInterpolator());
        groupAnimator.start();
    }

    public void onChildAnimationCancel() {
        collapse();
    }

    /**
     * Back to normal size at once, as the expanded view takes over.
     */
    public void onChildAnimationReset() {
        // Jumps to full size with no animation.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * The panel is closing: the group moves up, shrinks and fades out, as the sliders do.
     */
    public void reset() {
        animate().cancel();
        // Leaves the group faded, shifted and at 0.6 scale. expand() and collapse() restore only
        // the scale, not alpha or translation.
        groupAnimator = animate().translationY(AppUtils.getDegreesFromProgress(0f)).scaleX(0.6f).scaleY(0.6f).alpha(0f)
                .setDuration(300).setInterpolator(new AccelerateInterpolator());
        groupAnimator.start();
    }
}
