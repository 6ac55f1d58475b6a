/*
 * Draws an analog clock face with twelve numerals and hour, minute and second hands, and keeps
 * redrawing itself so the hands move. The first onDraw takes the view's size and derives the
 * radius and tick lengths, which drawHand then reads from the fields. Each draw reads the time and
 * the APP_THEME_NOTY setting again, paints the face, numerals and hands, and schedules the next
 * redraw.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

import unnamed.PreferencesHelper;
import unnamed.ColorRes;

public class CustomAnalogClock extends View {

    public int width = 0;
    public int height;
    public int[] numerals = new int[] { 1,2,3,4,5,6,7,8,9,10,11,12 };
    public int outerPadding = 0;
    public int basePadding = 0;
    public int shortTickLength;
    public int longTickLength = 0;
    public int radius = 0;
    /**
     * Set by the first onDraw; until then paint is null and the geometry fields hold defaults, so
     * drawHand only works when called from onDraw.
     */
    public boolean initialized;
    public Paint paint;
    public Rect textBounds = new Rect();
    public Context context;


    public CustomAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }



    /**
     * angle is measured clockwise from twelve; subtracting pi/2 turns it into the canvas angle
     * from the positive x axis, with y growing downward. With radius 90, short tick 15 and long
     * tick 30, the hour hand reaches 45 and the other hands 75, and the second hand runs from 15
     * behind the center to 82.5 past it. Hour and minute hands are a 6-wide line from the center
     * plus a thicker line from 30 out to the tip.
     */
    public final void drawHand(Canvas canvas, double angle, boolean isHour, boolean isSecond) {
        double handAngle = angle - Math.PI * 0.5;
        int handRadius = radius - shortTickLength - (isHour ? longTickLength : 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (isSecond) {
            paint.setStrokeWidth(4);
            canvas.drawLine((float) (this.width / 2 - Math.cos(handAngle) * handRadius / 5),
                    (float) (height / 2 - Math.sin(handAngle) * handRadius / 5),
                    (float) (width / 2 + Math.cos(handAngle) * handRadius * 1.1f),
                    (float) (height / 2 + Math.sin(handAngle) * handRadius * 1.1f),
                    paint);
        } else {
            paint.setStrokeWidth(6);
            canvas.drawLine((float) (this.width / 2), (float) (height / 2),
                    (float) (width / 2 + Math.cos(handAngle) * handRadius),
                    (float) (height / 2 + Math.sin(handAngle) * handRadius),
                    paint);

            paint.setStrokeWidth(isHour ? 12 : 10);
            canvas.drawLine((float) (width / 2 + Math.cos(handAngle) * 30),
                    (float) (height / 2 + Math.sin(handAngle) * 30),
                    (float) (width / 2 + Math.cos(handAngle) * handRadius),
                    (float) (height / 2 + Math.sin(handAngle) * handRadius),
                    paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!initialized) {
            paint = new Paint();
            height = getHeight();
            width = getWidth();
            // Example for a 400 by 300 view: smallest side 300, outer padding 60, radius 150 - 60
            // = 90, short tick 15, long tick 30. These values are not recomputed if the view later
            // changes size.
            outerPadding = basePadding + 60;
            int smallestDimension = Math.min(width, height);
            radius = (smallestDimension / 2) - outerPadding;
            shortTickLength = (int) (smallestDimension / 20);
            longTickLength = (int) (smallestDimension / 10);
            initialized = true;
        }
        Calendar calendar = Calendar.getInstance();
        int clockBackgroundColor;
        int numberColor;
        int theme = PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0);
        // Clears the stroke width, cap and style left by drawHand in the previous frame.
        paint.reset();
        if (theme == 0) {
            clockBackgroundColor = context.getResources().getColor(ColorRes.clock_background_white);
            numberColor = context.getResources().getColor(ColorRes.color_black);
        } else {
            numberColor = context.getResources().getColor(ColorRes.color_white);
            clockBackgroundColor = context.getResources().getColor(ColorRes.clock_background_black);
        }

        paint.setColor(clockBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The face reaches outerPadding - 20 beyond the numeral ring: with radius 90 and padding
        // 60, the face radius is 130.
        canvas.drawCircle(width / 2, height / 2, radius + outerPadding - 20, paint);

        paint.setColor(numberColor);
        paint.setStyle(Paint.Style.FILL);
        int centerX = width / 2;
        int centerY = height / 2;
        float radiusCircle = 12;
        canvas.drawCircle(centerX, centerY, radiusCircle, paint);

        paint.setColor(numberColor);
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                getResources().getDisplayMetrics());
        paint.setTextSize(fontSize);

        for (int hour : numerals) {
            String numeral = String.valueOf(hour);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SFProText-Regular.ttf");
            paint.getTextBounds(numeral, 0, numeral.length(), textBounds);
            paint.setTypeface(typeface);
            // hour - 3 puts 3 at angle 0, to the right of the center; 12 gives 3pi/2, which points
            // up because canvas y grows downward. Subtracting half the text width and adding half
            // its height centers each numeral on its point.
            double angle = (Math.PI / 6) * (hour - 3);
            int x = (int) (this.width / 2 + Math.cos(angle) * radius - textBounds.width() / 2);
            int y = (int) (height / 2 + Math.sin(angle) * radius + textBounds.height() / 2);
            canvas.drawText(String.valueOf(hour), x, y, paint);
        }

        long now = calendar.get(Calendar.MILLISECOND);
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        // Calendar.HOUR is the 12-hour field, 0 to 11, so twelve o'clock reads as 0 and points up.
        int hour = calendar.get(Calendar.HOUR);
        if (hour > 12 ) {
            hour -= 12;
        }

        // Hand angles in radians, measured clockwise from twelve o'clock
        double minutePi = minute * Math.PI;
        double secondPi = second * Math.PI;
        double millis = now;
        double millisPi = Math.PI * millis;


        // At 3:30:00.000 the hour angle is 3pi/6 + 30pi/360 = pi/2 + pi/12, or 105 degrees, and
        // the minute angle is 30pi/30 = pi, straight down.
        drawHand(canvas, hour * Math.PI / 6 + minutePi / 360 + secondPi / 21600 + millisPi / 2.16E7, true, false);
        drawHand(canvas, minutePi / 30 + secondPi / 1800 + millisPi / 1.8E6, false, false);

        // The paint keeps this yellow into the next drawHand, so the second hand and this hub
        // share the color.
        paint.setColor(context.getResources().getColor(ColorRes.clock_kim_yellow));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, 8, paint);

        // 0.10471975511965977 is pi / 30, the angle of one second
        drawHand(canvas, secondPi / 30 + millis * 0.10471975511965977 / 1000, false, true);

        paint.setColor(numberColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, 4, paint);

        // Queues further redraws so the hands keep moving while the view is shown.
        postInvalidateDelayed(500);
        invalidate();
    }

    public CustomAnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
