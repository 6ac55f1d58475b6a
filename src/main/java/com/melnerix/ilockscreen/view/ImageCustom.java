package com.melnerix.ilockscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageCustom extends ImageView {
    /**
     * Corner radius in pixels, used for both x and y.
     */
    public float cornerRadius = 24; // Radius góc bo cong

    public ImageCustom(Context context) {
        super(context);
    }

    public ImageCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Tạo một đường viền bo cong cho hình vuông
        Path path = new Path();
        // The clip is set before super.onDraw, so the image is drawn only inside the rounded
        // rectangle. The path is rebuilt on every draw to match the current size.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius,  Path.Direction.CW);
        canvas.clipPath(path);

        // Vẽ ảnh bên trong đường viền bo cong
        super.onDraw(canvas);
    }
}
