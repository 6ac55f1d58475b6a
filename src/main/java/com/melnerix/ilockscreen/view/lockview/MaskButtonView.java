/*
 * Shows a blurred crop of a shared backdrop bitmap behind its children and clips everything it
 * draws to a rounded rectangle inset from the left and right edges. The backdrop comes from the
 * NoticeCenterView given to setViewGroup. getBitmapBlur and updateBlur cut out the screen region
 * under this view, blur it and pass a scaled copy to the ImageBackgroundView given to
 * setViewBackground, so both setters must run before anything shows. The first setTranslationX
 * call, while viewHeight is still 0, pulls the backdrop and builds the clip path. Later layouts
 * re-blur the cached sourceBitmap.
 */
package com.melnerix.ilockscreen.view.lockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;
import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;

import unnamed.AppUtils;

public class MaskButtonView extends LinearLayout {

    public Context context;

    public Path clipPath;

    /**
     * Set only by updateClipPath, and 0 until then; setTranslationX treats 0 as the sign that the
     * backdrop and clip path still need building.
     */
    public int viewHeight = 0;

    /**
     * sourceBitmap is the last backdrop taken from noticeView, kept so updateBlur can re-crop it
     * and so getBitmapBlur can skip a bitmap it already has.
     */
    public Bitmap sourceBitmap, blurredBitmap;

    public NoticeCenterView noticeView;

    public ImageBackgroundView backgroundView;
    /**
     * Height given to the scaled bitmap for backgroundView; fixed at the view height the first
     * time getBitmapBlur gets a bitmap, then kept.
     */
    public int blurHeight = 0;
    public int margin = 0;
    public int radius = 0;

    public MaskButtonView(Context context) {
        super(context);
        init(context);
    }

    public MaskButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init (Context context){
        this.context = context;
        clipPath = new Path();

        margin = AppUtils.dpToPx(this.context,10f);
        radius = AppUtils.dpToPx(this.context,10f);
    }
    /**
     * Crops at the view's on-screen position, so sourceBitmap is taken to be screen-sized; without
     * force it runs only while the view's top lies below the screen top. A crop outside the bitmap
     * makes createBitmap throw, which the catch logs.
     */
    public void updateBlur(boolean force){
        try{
            int[] offset = new int[2];
            getLocationOnScreen(offset);
            if((force==true || offset[1]>0) && getWidth() > 0 && getHeight() > 0) {
                if (sourceBitmap != null) {
                    blurredBitmap = Bitmap.createBitmap(sourceBitmap, offset[0], offset[1], getWidth(), getHeight());
                    blurredBitmap = AppUtils.blurBitmap(context ,blurredBitmap, 20f ,8);
                    if (blurredBitmap != null) {
                        // The crop is getWidth() by getHeight() but is scaled to blurHeight tall,
                        // e.g. a 1080x200 crop with blurHeight 240 becomes 1080x240.
                        backgroundView.setBitmap(Bitmap.createScaledBitmap(blurredBitmap, getWidth(), blurHeight, true));
                    }
                    invalidate();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateClipPath (){
        viewHeight = getHeight();

        clipPath = new Path();
        clipPath.addRoundRect(new RectF(margin, 0, getWidth() - margin, viewHeight), radius, radius, Path.Direction.CW);

        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clipping before super.dispatchDraw limits every child to the rounded rectangle; the
        // view's own background is drawn before dispatchDraw and is not clipped here.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    public void getBitmapBlur(){
        try{
            if(noticeView != null){
                Bitmap noticePanelBitmap = noticeView.getBitmapBlur();
                // Reference comparison: getting the same bitmap object back skips the crop and
                // blur, so only a new bitmap does the work.
                if(noticePanelBitmap != sourceBitmap) {
                    sourceBitmap = noticePanelBitmap;
                    if (sourceBitmap != null) {
                        int[] offset = new int[2];
                        getLocationOnScreen(offset);
                        if(blurHeight == 0){
                            blurHeight = getHeight();
                        }
                        blurredBitmap = Bitmap.createBitmap(sourceBitmap, offset[0], offset[1], getWidth(), getHeight());
                        blurredBitmap = AppUtils.blurBitmap(context ,blurredBitmap, 25f ,8);
                        if (blurredBitmap != null) {
                            backgroundView.setBitmap(Bitmap.createScaledBitmap(blurredBitmap, getWidth(), blurHeight, true));
                        }
                    }
                }
            }
        }catch (Exception e){
            // Forgotten, so the next call crops and blurs this bitmap again.
            sourceBitmap = null;
        }
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(b != 0){
            updateBlur(true);
        }
    }

    public void setViewBackground(ImageBackgroundView background){
        this.backgroundView = background;
    }

    public void setViewGroup(NoticeCenterView view){
        this.noticeView = view;
    }

    /**
     * Takes dp and stores pixels, but the clip only changes at the next updateClipPath, since
     * invalidate alone redraws with the old path; setRadius behaves the same.
     */
    public void setMargin(int margin) {
        this.margin = AppUtils.dpToPx(context,margin);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = AppUtils.dpToPx(context,radius);
        invalidate();
    }

    /**
     * An int overload, so View.setTranslationX(float) is not called and this view stays where it
     * is; only backgroundView moves.
     */
    public void setTranslationX(int translationX) {
        if(this.backgroundView != null){
            this.backgroundView.setTranslationX(translationX);
        }
        if(viewHeight == 0){
            getBitmapBlur();
            updateClipPath();
        }
        invalidate();
    }
}
