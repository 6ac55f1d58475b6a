/*
 * Forwards the start, end, cancel and reset animation hooks of ImageBase to one optional listener,
 * so a containing view can react to a press on each image without subclassing it. Each of these
 * hooks does nothing while no listener is set.
 */
package com.melnerix.ilockscreen.view.icontrol.groupmusic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

public class ControlMusicView extends ImageBase {

    public AnimationListener animationListener;

    public ControlMusicView(Context context) {
        super(context);
    }

    public ControlMusicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlMusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Replaces any listener set before; passing null silences all four hooks.
     */
    public void setOnAnimationListener(AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onStartAnimation() {
        if (animationListener != null) {
            animationListener.onStart();
        }
    }

    @Override
    public void onEndAnimation() {
        if (animationListener != null) {
            animationListener.onEnd();
        }
    }

    @Override
    public void onCancelAnimation() {
        if (animationListener != null) {
            animationListener.onCancel();
        }
    }

    @Override
    public void onResetAnimation() {
        if (animationListener != null) {
            animationListener.onReset();
        }
    }
}
