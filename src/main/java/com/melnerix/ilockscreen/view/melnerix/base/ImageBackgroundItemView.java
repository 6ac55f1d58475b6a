/*
 * Draws a one-eighth-size copy of a backdrop bitmap behind its children, showing only the slice
 * that sits behind a tracked item view. setBitmap stores the small copy. updateVisibleRect maps
 * the item's screen position into it as sourceRect, and dispatchDraw stretches that slice over the
 * whole view. onLayout refreshes the slice on each non-empty layout, so setItemView must come
 * before the first layout.
 */
package com.melnerix.ilockscreen.view.melnerix.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class ImageBackgroundItemView extends RelativeLayout {
    public Rect sourceRect = new Rect(), screenRect = new Rect();
    /**
     * setBitmap and updateVisibleRect both divide by this value, so sourceRect stays in the pixels
     * of scaledBitmap.
     */
    public int scaleFactor = 8;
    public Bitmap scaledBitmap;
    public Handler handler;
    public View itemView;

    public ImageBackgroundItemView(Context context) {
        super(context);
        initHandler();
    }

    public void setItemView(View view) {
        itemView = view;
    }

    public ImageBackgroundItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public ImageBackgroundItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    public final void initHandler() {
        this.handler = new Handler();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Until a bitmap is set the view paints nothing, not even its children.
        if (scaledBitmap != null) {
            canvas.drawBitmap(scaledBitmap, sourceRect, new Rect(0, 0, getWidth(), getHeight()), null);
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    // Picks the part of the downscaled bitmap that lies behind the item view on screen
    public void updateVisibleRect(boolean forceUpdate) {
        try {
            int[] viewCoordinates = new int[2];
            itemView.getLocationOnScreen(viewCoordinates);
            // The position is read now, but the rectangle is built on a later pass of the main
            // loop, using the view size at that time. A null itemView throws above, and the catch
            // prints it.
            post(new Runnable() {
                @Override
                public void run() {
                    // Without force, an item at or above the top screen edge keeps its previous
                    // slice.
                    if (forceUpdate || viewCoordinates[1] > 0) {
                        if (getWidth() > 0 && getHeight() > 0) {
                            if (scaledBitmap != null) {
                                // Example: itemView at screen (16, 400), this view 200 px tall,
                                // scaleFactor 8. This gives left 2, top 50 and bottom 75, and
                                // right is the full scaled width.
                                sourceRect = new Rect(viewCoordinates[0] / scaleFactor, (viewCoordinates[1]) / scaleFactor,
                                        scaledBitmap.getWidth(), (viewCoordinates[1] + getHeight()) / scaleFactor
                                );
                                invalidate();
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottom != 0) {
            updateVisibleRect(true);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap != scaledBitmap) {
                // Integer division, so a 1080x2340 source becomes 135x292. Nothing is invalidated
                // here; the copy shows after the next updateVisibleRect.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleFactor, bitmap.getHeight() / scaleFactor, true);
            }
        }
    }
}
