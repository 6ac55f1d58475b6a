package com.melnerix.ilockscreen.view.icontrol.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The handle bar at the bottom of the control center: the close strip hands its touches on, and
 * the bar stretches while it is held.
 */
public class NaviBase extends ImageBase {

    public NaviBase(Context context) {
        super(context);
    }

    public NaviBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stretches only horizontally, to 130 % of the width.
     */
    public void animateTouchDown() {
        animate().cancel();
        animate().scaleX(1.3f).setDuration(150).start();
    }

    public void animateTouchUp() {
        animate().cancel();
        animate().scaleX(1f).setDuration(150).start();
    }

    public void reset() {
        animate().cancel();
        // Jumps back with no animation; the vertical scale is never changed here.
        setScaleX(1f);
    }
}
