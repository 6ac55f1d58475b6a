/*
 * Lays out its children in one horizontal row and scrolls the whole group to uncover the trailing
 * children. The first child is measured to the offered width and the others at their natural
 * width, then stretched to the row height. onLayout places them one after another, so the menu
 * begins past the visible edge. Touch handling turns horizontal drags into a scrollX between 0 and
 * the summed menu width and animates to one end on release. Every scroll change goes to the
 * listener as a negated offset.
 */
package com.melnerix.ilockscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child fills the width and whose other children are a menu laid out past its
 * right edge. Dragging the row to the left reveals the menu; on release it snaps open when more
 * than half of the menu shows, and closed otherwise.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * How far a finger must travel before a horizontal move counts as a swipe.
     */
    public int touchSlop;
    /**
     * The touch start point and the scroll offset at that moment; moves are measured from these
     * values, not from the previous event.
     */
    public float downX, downY;
    public int downScrollX;
    /**
     * Set once interception has claimed the gesture, and cleared on each new down and on release.
     */
    public boolean dragging;
    /**
     * Only one snap runs at a time: a new target cancels the running animation.
     */
    public ValueAnimator animator;
    public OnSwipeListener swipeListener;

    public SwipeMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * The summed width of the menu children, which is how far the row can be swiped.
     */
    public int getRightMenuWidths() {
        int width = 0;
        // Starts at 1 because child 0 is the content; GONE children take no space, so they add
        // nothing.
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isMenuOpen() {
        // Any partial offset counts as open, including mid-drag and mid-animation.
        return getScrollX() > 0;
    }

    public void openMenu() {
        smoothScrollTo(getRightMenuWidths());
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    public final void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a cancelled snap goes on from where it stopped; the
        // duration is 200 ms for any distance.
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (swipeListener != null) {
            // Reports the content's offset: a scrollX of 120 is passed as -120, meaning the row
            // moved 120 px to the left.
            swipeListener.onSwipe(-l);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the offered width size; its height comes from the tallest child plus its
        // vertical margins.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // The content is forced to exactly the row width, so the menu children lie beyond
                // the visible edge.
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, heightMeasureSpec, 0);
            } else {
                // Menu children pick their own width, and those widths set how far the row can
                // scroll.
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, heightMeasureSpec, 0);
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        // Menu children take the full row height so their labels centre on the card.
        int rowHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The width is kept from the first pass, so getRightMenuWidths still returns the
                // same total.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit side by side from the left padding: a 1080 px content and two 150 px items
        // span 0..1080, 1080..1230 and 1230..1380.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims the gesture only once a move passes the slop and is more horizontal than
        // vertical; until then, children such as menu buttons get the touches.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps scrolling parents, such as a list, from taking the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Once this returns true, later events go to onTouchEvent with no fresh down, so
        // onTouchEvent uses the down values saved here.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child took the down; returning true keeps the rest of the gesture
            // coming here.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises scrollX: from downScrollX 0, a finger going from x 500 to
                // 400 gives 100, which is then clamped to 0..menu width.
                int x = downScrollX + (int) (downX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, getRightMenuWidths())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Snap rule: with a 300 px menu, 151 opens the menu and 150 closes it.
                if (getScrollX() > getRightMenuWidths() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params are required here because measuring and layout cast each child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public interface OnSwipeListener {
        void onSwipe(int x);
    }
}
