/*
 * Paints one bitmap at its natural size from the top-left corner, with no scaling to the view's
 * bounds.
 */
package com.melnerix.ilockscreen.view.melnerix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ImageBackgroundView extends View {
    public Bitmap bitmap;
    public ImageBackgroundView(Context context) {
        super(context);
    }

    public ImageBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        super.onDraw(canvas);
    }

    public void setBitmap(Bitmap bitmapBackground) {
        // A null argument is ignored, so the last bitmap stays on screen; this setter cannot clear
        // it.
        if(bitmapBackground != null){
            bitmap = bitmapBackground;
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
