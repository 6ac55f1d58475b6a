package com.melnerix.ilockscreen.view.melnerix.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.PreferencesHelper;

/**
 * The rounded outline of a collapsed notice card with the cards stacked behind it: the top card
 * over the full width, and one narrower strip under it for each further notice (at most two). It
 * holds the row's swipe layout, clips it to that outline and fills the outline in the notice theme
 * colour. A swipe scrolls the card inside; the outline follows it by an offset, and the strip the
 * card leaves on the right shows the swipe menu.
 */
public class MaskItemNoticeView extends LinearLayout {
    public Context context;
    public Path clipPath = new Path();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public View card1, card2;
    public int noticeCount = 1;
    public int menuWidth;
    public int radius;
    public int step;
    public int offset;

    public MaskItemNoticeView(Context context) {
        super(context);
        init(context);
    }

    public MaskItemNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskItemNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        this.radius = AppUtils.dpToPx(context, 14);
        this.step = AppUtils.dpToPx(context, 8);
        // Without this a LinearLayout skips onDraw, and the outline fill would never be painted.
        setWillNotDraw(false);
    }

    public void setCard(View card1, View card2) {
        this.card1 = card1;
        this.card2 = card2;
    }

    /**
     * A count below 1 draws as one card, and one above 3 as three.
     */
    public void setMoreNoty(int count) {
        this.noticeCount = count;
        updateMask();
    }

    /**
     * The width of the swipe menu; a swipe never moves the outline further than that.
     */
    public void setWidthLayout(int width) {
        this.menuWidth = width;
    }

    /**
     * This is an int overload, so View's float setTranslationX is untouched and the view itself
     * never moves; only the outline and the clip shift. Leftward shifts stop at -menuWidth: with a
     * 200px menu, -300 gives -200. Rightward shifts are not limited.
     */
    public void setTranslationX(int x) {
        this.offset = Math.max(x, -menuWidth);
        invalidate();
    }

    /**
     * Rebuilds the outline for the current size and notice count.
     */
    public void updateMask() {
        // layers is 0, 1 or 2. With 3 notices, a height of 100px and a step of 16px (8dp at
        // density 2): the top card runs 0 to 68, the first strip is inset 32 and reaches 84, the
        // second is inset 64 and reaches 100.
        int layers = Math.min(Math.max(noticeCount, 1), 3) - 1;
        int width = getWidth();
        int height = getHeight();
        clipPath = new Path();
        clipPath.addRoundRect(new RectF(0, 0, width, height - layers * step), radius, radius, Path.Direction.CW);
        for (int i = 1; i <= layers; i++) {
            int inset = i * 2 * step;
            clipPath.addRoundRect(new RectF(inset, 0, width - inset, height - (layers - i) * step), radius, radius, Path.Direction.CW);
        }
        // Theme 0 is light. It is read only on a rebuild, so a change shows at the next count or
        // size change.
        boolean light = PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0) == 0;
        paint.setColor(context.getResources().getColor(light ? ColorRes.colorBackgroundRadiusWhite2 : ColorRes.colorBackgroundRadiusDark1));
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are 0 before layout, so the outline is only right from this call on.
        updateMask();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill moves with the card and is drawn under the children.
        canvas.save();
        canvas.translate(offset, 0);
        canvas.drawPath(clipPath, paint);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        Path clip = new Path(clipPath);
        clip.offset(offset, 0);
        // With a negative offset, this adds the strip between the moved card's right edge and the
        // view's, which leaves the menu there visible. At offset 0 the strip is empty.
        clip.addRect(getWidth() + offset, 0, getWidth(), getHeight(), Path.Direction.CW);
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
