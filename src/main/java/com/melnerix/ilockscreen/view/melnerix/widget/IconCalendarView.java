/*
 * Shows today's date as a small calendar icon: the abbreviated weekday and the two-digit day of
 * the month. The text is set once when the view is built, and updateDate must be called again to
 * show a new day.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.ViewIds;
import unnamed.LayoutResources;

public class IconCalendarView extends LinearLayout {


    public Context context;
    public TextView dayOfWeekText;
    public TextView dayOfMonthText;

    public IconCalendarView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.view_icon_calendar, this, true);
        dayOfWeekText = findViewById(ViewIds.tvDayOfWeek);
        dayOfMonthText = findViewById(ViewIds.tvDayOfMonth);


        updateDate();
    }

    public void updateDate() {
        Calendar calendar = Calendar.getInstance();
        // Both patterns use the default locale: on the fifth of a month, dd gives 05 and EEE gives
        // the short weekday name, such as Mon in English.
        SimpleDateFormat simpleDateFormatOfWeek = new SimpleDateFormat("EEE");
        SimpleDateFormat simpleDateFormatOfMonth = new SimpleDateFormat("dd");

        dayOfWeekText.setText(simpleDateFormatOfWeek.format(calendar.getTime()));
        dayOfMonthText.setText(simpleDateFormatOfMonth.format(calendar.getTime()));
    }

    public IconCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


}
