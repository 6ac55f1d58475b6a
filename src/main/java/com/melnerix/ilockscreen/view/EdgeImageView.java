/*
 * Draws a thin, transparent-by-default strip along one screen edge and turns touches on it into
 * callbacks. edgeSide selects the edge: 0 is top, 1 left, 2 bottom, 3 right. When
 * SettingEdgeActivity.isActive is true, a drag moves a separate handle view along the edge, and on
 * release the view pushes the handle clear of an anchor view or snaps both apart. Otherwise raw
 * down, move and up events are forwarded unchanged. setup must be called before settings-mode
 * touches, and a listener must be set before any touch, because both paths use them without null
 * checks.
 */
package com.melnerix.ilockscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.controller.activity.SettingEdgeActivity;

@SuppressLint("AppCompatCustomView")
public class EdgeImageView extends ImageView {
    public Context context;
    public Paint paint;
    public Path path;
    public WindowManager windowManager;
    /**
     * screenSize is the screen's extent along the chosen edge (compared with x for sides 0 and 2,
     * with y for sides 1 and 3); edgeSize is the strip's length in pixels.
     */
    public int color, screenSize, edgeSide, edgeSize;
    public float rawY;
    public View handleView, anchorView;
    public WindowManager.LayoutParams anchorParams, handleParams;
    public float rawX;
    public EdgeTouchListener touchListener;

    public EdgeImageView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public EdgeImageView(Context ctx, @Nullable AttributeSet attributeSet) {
        super(ctx, attributeSet);
        init(ctx);
    }

    public EdgeImageView(Context ctx, @Nullable AttributeSet attributeSet, int defStyle) {
        super(ctx, attributeSet, defStyle);
        init(ctx);
    }

    /**
     * The color starts transparent, so nothing is visible until setColor is called.
     */
    public final void init(Context ctx) {
        this.context = ctx;
        color = Color.TRANSPARENT;
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStyle(Style.FILL);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each side draws a trapezoid 10 px deep. For example, with edgeSide 0 and edgeSize 200
        // the points are (0,0), (200,0), (190,10) and (10,10).
        if (edgeSide == 0) { //top draw
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(edgeSize, 0);
            path.lineTo(edgeSize - 10, 10);
            path.lineTo(10, 10);
            path.lineTo(0,0);
        } else if (edgeSide == 1) { //left draw
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(10, 10);
            path.lineTo(10, edgeSize - 10);
            path.lineTo(0, edgeSize);
            path.lineTo(0,0);
        } else if (edgeSide == 2) { //bottom draw
            path.reset();
            // Anchored to getHeight, so the strip hugs the view's bottom whatever its size.
            path.moveTo(0, getHeight());
            path.lineTo(edgeSize, getHeight());
            path.lineTo(edgeSize - 10, getHeight() - 10);
            path.lineTo(10, getHeight() - 10);
            path.lineTo(0,getHeight());
        } else if (edgeSide == 3) {
            path.reset();
            // The right side mirrors the left side, using getWidth.
            path.moveTo(getWidth(), 0);
            path.lineTo(getWidth(), edgeSize);
            path.lineTo(getWidth() - 10, edgeSize - 10);
            path.lineTo(getWidth() - 10, 10);
            path.lineTo(getWidth(), 0);
        }
        path.close();
        canvas.drawPath(path,paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (SettingEdgeActivity.isActive) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
            switch (ev.getAction()) {
                // On release, if the handle overlaps the anchor, it is pushed
                // clear of it.
                case MotionEvent.ACTION_UP:
                    // Positions come from the window layout params and sizes from measured
                    // dimensions, so both views must already have been measured.
                    if (edgeSide == 0 || edgeSide == 2) {

                        int handleLeftSide = handleParams.x;
                        int handleRightSide =  handleLeftSide + handleView.getMeasuredWidth();
                        int anchorLeft = anchorParams.x;
                        int anchorRight = anchorLeft + anchorView.getMeasuredWidth();
                        // Handle's left edge is strictly inside the anchor. Example: screenSize
                        // 1080, handle 100 wide, anchor at 900 and 150 wide, handle at 950:
                        // anchorRight is 1050, which is more than 980, so onSnap puts the handle
                        // at 980 and the anchor at 880.
                        if (handleLeftSide > anchorLeft && handleLeftSide < anchorRight) {
                            if (anchorRight <= screenSize - handleView.getMeasuredWidth()) {
                                touchListener.onDrag(this,anchorRight,handleParams.y);
                            }else{
                                touchListener.onSnap(this,screenSize - handleView.getMeasuredWidth(),
                                        handleParams.y,screenSize - handleView.getMeasuredWidth() * 2,anchorParams.y);
                            }
                        } else if (handleRightSide > anchorLeft && handleRightSide < anchorRight) {
                            // Handle's right edge is inside the anchor: the handle moves to the
                            // anchor's left if there is room. Example: handle 100 wide at 0,
                            // anchor at 50 and 150 wide: 50 is less than 100, so the handle snaps
                            // to 0 and the anchor to 150.
                            if (anchorLeft >= handleView.getMeasuredWidth()) {
                                touchListener.onDrag(this,anchorLeft - handleView.getMeasuredWidth()
                                ,handleParams.y);
                            }else{
                                touchListener.onSnap(this,
                                        0,
                                        handleParams.y,
                                        anchorView.getMeasuredWidth(),
                                        anchorParams.y);

                            }
                        }
                    } else if (edgeSide == 1 || edgeSide == 3) {
                        // The same rules as above, applied to y positions and heights.
                        int handleTopSide = handleParams.y;
                        int handleBottomSide = handleTopSide + handleView.getMeasuredHeight();
                        int anchorTopSide = anchorParams.y;
                        int anchorBottomSide = anchorTopSide + anchorView.getMeasuredHeight();
                        if (handleTopSide > anchorTopSide && handleTopSide < anchorBottomSide) {
                            if (anchorBottomSide <= screenSize - handleView.getMeasuredHeight()) {
                                touchListener.onDrag(this,handleParams.x,anchorBottomSide);
                            } else {
                               touchListener.onSnap(this,
                                       handleParams.x,
                                       screenSize - handleView.getMeasuredHeight(),
                                       anchorParams.x,
                                       screenSize - handleView.getMeasuredHeight() * 2);
                            }
                        } else if (handleBottomSide > anchorTopSide && handleBottomSide < anchorBottomSide) {
                            if (anchorTopSide >= handleView.getMeasuredHeight()) {
                                touchListener.onDrag(this,handleParams.x,anchorTopSide - handleView.getMeasuredHeight());
                            } else {
                                touchListener.onSnap(this,
                                        handleParams.x,
                                        0,
                                        anchorParams.x,
                                        anchorView.getMeasuredHeight());
                            }
                        }
                    }
                    break;
                // The handle is centered on the finger along the edge,
                // while the other axis keeps its current position.
                case MotionEvent.ACTION_MOVE:
                    if (touchListener != null) {
                        if (edgeSide == 0) {
                            // Centers the handle on the finger; the half-width uses integer
                            // division, so a width of 101 with rawX 540 gives 490.
                            float leftX = rawX - (handleView.getMeasuredWidth() / 2);
                            Log.e("Left", leftX + ":");
                            touchListener.onDrag(this,leftX,handleParams.y);
                        } else if (edgeSide == 1 || edgeSide == 3) {
                            float topY = rawY - (handleView.getMeasuredHeight() / 2);
                            touchListener.onDrag(this,handleParams.x,topY);
                        } else if (edgeSide == 2){
                            float leftX = rawX - (handleView.getMeasuredWidth() / 2);
                            Log.e("Left", leftX + ":");
                           touchListener.onDrag(this,leftX,handleParams.y);
                        }
                    }
                    break;
            }
        }else{
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touchListener.onTouchDown(this,ev);
                    break;
                case MotionEvent.ACTION_UP:
                    touchListener.onTouchUp(this,ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchListener.onTouchMove(this,ev);
                    break;
            }
        }
        // Always consuming the event keeps the following move and up events of the gesture coming
        // to this view.
        return true;
    }

    public void setOnTouchImageViewListener(EdgeTouchListener listener) {
        this.touchListener = listener;
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setColor(int newColor) {
        color = newColor;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Stores the views and layout-param objects by reference, so the touch logic reads their
     * current values on each event.
     */
    public void setup(int edgeSide, View handleView, WindowManager.LayoutParams handleParams, View anchorView, WindowManager.LayoutParams anchorViewParams, int screenSize, int edgeSize) {
        this.edgeSide = edgeSide;
        this.screenSize = screenSize;
        this.edgeSize = edgeSize;
        this.handleView = handleView;
        this.anchorView = anchorView;
        this.anchorParams = anchorViewParams;
        this.handleParams = handleParams;
    }

    public interface EdgeTouchListener {
        void onDrag(View view,float translationX, float translationY);
        void onTouchUp(View view,MotionEvent event);
        void onTouchDown(View view,MotionEvent event);
        void onTouchMove(View view,MotionEvent event);
        /**
         * onDrag reports a new handle position; onSnap reports new positions for both the handle
         * and the anchor.
         */
        void onSnap(View view,float translationX, float translationY, float anchorX, float anchorY);
    }
}
