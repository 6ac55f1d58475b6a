/*
 * A ViewPager whose swiping can be switched off at runtime through setCanScroll; while it is off,
 * the pager neither intercepts nor handles touches, so its pages still receive their own events.
 */
package com.melnerix.ilockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewpager extends ViewPager {

    /**
     * Read on every touch, so a change takes effect with the next event.
     */
    public boolean scrollEnabled = true;

    public CustomViewpager(@NonNull Context ctx) {
        super(ctx);
    }

    public CustomViewpager(@NonNull Context ctx, @Nullable AttributeSet attributeSet) {
        super(ctx, attributeSet);
    }


    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int d, int x, int y) {
        if (!scrollEnabled) {
            return false;
        }
        return super.canScroll(v, checkV, d, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, the pager never takes a drag from its pages.
        if (!scrollEnabled) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so no page swipe begins and the event can
        // pass to the parent.
        if (!scrollEnabled) return false;
        return super.onTouchEvent(ev);
    }
}
