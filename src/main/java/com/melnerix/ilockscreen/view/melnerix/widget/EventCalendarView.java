/*
 * Shows the next calendar event on a themed card, or a prompt when calendar access is missing.
 * Building the view inflates the layout, finds its children, switches to the prompt when
 * READ_CALENDAR is not held, and applies the theme. loadNextEvent then queries the calendar
 * provider on a worker thread and keeps the first upcoming event in nextEvent. It posts showEvent
 * to the main thread, which either fills the card or shows a no-event message. Taps on the prompt
 * or the event go through clickListener, which sends broadcasts with the action
 * action_open_app_lockscreen.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskView;

import java.util.Calendar;

import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.PermissionUtils;
import unnamed.StringResourceIds;
import unnamed.PreferencesHelper;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.CalendarEvent;

public class EventCalendarView extends MaskView {


    public Context hostContext;
    public ImageBackgroundView background;
    public RelativeLayout topLayout;
    public TextView permissionText;
    public ConstraintLayout eventContainer;
    public TextView titleText;
    public TextView descText;
    public TextView timeText;
    public View colorView;
    /**
     * Written by the query thread and read on the main thread by showEvent and clickListener; null
     * means no upcoming event was found or none has been loaded yet.
     */
    public CalendarEvent nextEvent;
    /** Updates the card from nextEvent; the query posts it to the main thread once it is done. */
    public Runnable showEvent;
    public TextView topText;
    public ConstraintLayout borderLayout;

    public EventCalendarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.hostContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.view_event_calendar, this, true);
        background = findViewById(ViewIds.background);
        topLayout = findViewById(ViewIds.ll_top);
        borderLayout = findViewById(ViewIds.ll_boder);
        setViewBackground(background);

        permissionText = findViewById(ViewIds.tvPermissionCalendar);
        eventContainer = findViewById(ViewIds.containerEvent);
        titleText = findViewById(ViewIds.tv_title);
        descText = findViewById(ViewIds.tvDes);
        timeText = findViewById(ViewIds.tvTime);
        colorView = findViewById(ViewIds.color);

        topText = findViewById(ViewIds.tv_top);

        // Without permission only the prompt is shown, and tapping it asks for access; with
        // permission, the views keep the visibility the layout gives them until loadNextEvent
        // runs.
        if (!PermissionUtils.getInstance().hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            permissionText.setText(context.getString(StringResourceIds.access_permission_calendar));
            permissionText.setVisibility(VISIBLE);
            eventContainer.setVisibility(GONE);
            // clickListener is already set at this point, because field initializers run after the
            // superclass constructor and before initView is called.
            permissionText.setOnClickListener(clickListener);
            colorView.setVisibility(GONE);
        }

        applyTheme();

    }

    /**
     * Does nothing without READ_CALENDAR. The query runs on a new thread that ends with it; the
     * result is stored in nextEvent, and the card is updated on the main thread once it is in.
     */
    public void loadNextEvent() {
        if (PermissionUtils.getInstance().hasPermission(hostContext, Manifest.permission.READ_CALENDAR)) {
            // Once permission is held, the prompt stops reacting to taps and the event container
            // takes them instead.
            eventContainer.setOnClickListener(clickListener);
            permissionText.setOnClickListener(null);
            Thread query = new Thread(new Runnable() {
                @Override
                public void run() {
                    //Get current time in milliseconds
                    Calendar cal = Calendar.getInstance();
                    long timeInMillis = cal.getTimeInMillis();

                    //Querying content provider
                    Uri calendarUri = Uri.parse("content://com.android.calendar/events");

                    // Selects events starting at or after now, soonest first. With events at now
                    // minus one hour, plus two hours and plus five hours, the first is filtered
                    // out and the plus-two-hours event comes first. Events that are already under
                    // way are not included.
                    Cursor managedCursor = hostContext.getContentResolver().query(
                            calendarUri,
                            new String[]{CalendarContract.Events._ID,
                                    CalendarContract.Events.TITLE,
                                    CalendarContract.Events.DESCRIPTION,
                                    CalendarContract.Events.DTSTART,
                                    CalendarContract.Events.DTEND,
                                    CalendarContract.Events.EVENT_COLOR
                            }, //Fields
                            "(" + CalendarContract.Events.DTSTART + ">=" + timeInMillis + ")", //Selection
                            null, // Selection args
                            CalendarContract.Events.DTSTART + " ASC");    // Sort order

                    CalendarEvent event = null;
                    if (managedCursor != null) {
                        if (managedCursor.getCount() > 0) {

                            event = new CalendarEvent();
                            // Only the first row is read; the column indexes 0 to 5 follow the
                            // order of the projection above, so the two must change together.
                            managedCursor.moveToFirst();
                            event.setId(managedCursor.getString(0));
                            event.setTitle(managedCursor.getString(1));
                            event.setDescription(managedCursor.getString(2));
                            event.setStartTime(AppUtils.formatDateTime(managedCursor.getLong(3)));
                            event.setEndTime(AppUtils.formatDateTime(managedCursor.getLong(4)));
                            event.setColor(managedCursor.getInt(5));

                        }

                        // The close sits inside the null check, and a provider that returns no
                        // cursor still leads to a null event.
                        managedCursor.close();
                    }
                    // When no event is found, nextEvent is cleared, so the card says so.
                    nextEvent = event;
                    // Views may only be touched on the main thread, so the update is posted to the
                    // main looper instead of running here.
                    new Handler(Looper.getMainLooper()).post(showEvent);
                }
            });

            // Assigned before query.start(): the thread posts whatever showEvent holds when it
            // finishes, so creating it after the start could hand the handler no runnable.
            showEvent = new Runnable() {
                @Override
                public void run() {
                    if (nextEvent != null) {
                        permissionText.setVisibility(GONE);
                        eventContainer.setVisibility(VISIBLE);
                        titleText.setText(nextEvent.getTitle());
                        // A missing or empty description hides its line instead of showing a blank
                        // one.
                        if ((nextEvent.getDescription() == null) || nextEvent.getDescription().equals("")) {
                            descText.setVisibility(GONE);
                        } else {
                            descText.setVisibility(VISIBLE);
                            descText.setText(nextEvent.getDescription());
                        }

                        // The start and end strings were already formatted by
                        // AppUtils.formatDateTime when the row was read.
                        timeText.setText("from " + nextEvent.getStartTime() + " to " + nextEvent.getEndTime());

                        colorView.setVisibility(VISIBLE);
                    } else {
                        // The prompt text view doubles as the no-event message; it no longer
                        // reacts to taps, because loadNextEvent removed its listener.
                        permissionText.setVisibility(VISIBLE);
                        eventContainer.setVisibility(GONE);
                        permissionText.setText(StringResourceIds.no_event_today_widget);
                    }
                }
            };
            query.start();
        }

    }
    public void applyTheme() {
        int theme = PreferencesHelper.getInstance(hostContext).getInt("APP_THEME_NOTY", 0);
        // 0, the default when unset, selects the light palette; any other APP_THEME_NOTY value
        // selects the dark one.
        if (theme == 0) {
            topLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));
            borderLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite2));
            colorView.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusDark));

            topText.setTextColor(hostContext.getResources().getColor(ColorRes.color_black));

            permissionText.setTextColor(hostContext.getResources().getColor(ColorRes.color_black));
            titleText.setTextColor(hostContext.getResources().getColor(ColorRes.color_black));
            descText.setTextColor(hostContext.getResources().getColor(ColorRes.color_black));
            timeText.setTextColor(hostContext.getResources().getColor(ColorRes.color_black));
        } else {
            topLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusDark));
            borderLayout.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusDark1));
            colorView.setBackgroundColor(hostContext.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));

            topText.setTextColor(hostContext.getResources().getColor(ColorRes.color_white));

            permissionText.setTextColor(hostContext.getResources().getColor(ColorRes.color_white));
            titleText.setTextColor(hostContext.getResources().getColor(ColorRes.color_white));
            descText.setTextColor(hostContext.getResources().getColor(ColorRes.color_white));
            timeText.setTextColor(hostContext.getResources().getColor(ColorRes.color_white));
        }
    }

    /**
     * Tells its two sources apart by identity; initView and loadNextEvent attach it to the views.
     */
    public android.view.View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == permissionText) {
                // Broadcasts the action with request_permission_calendar_lockscreen in
                // package_name_app_open.
                Intent intent = new Intent("action_open_app_lockscreen");
                intent.putExtra("package_name_app_open", "request_permission_calendar_lockscreen");
                hostContext.sendBroadcast(intent);
            } else if (view == eventContainer) {
                // A tap before any event is loaded, or after none was found, sends nothing.
                if (nextEvent != null) {
                    Intent intent = new Intent("action_open_app_lockscreen");
                    intent.putExtra("package_name_app_open", "open_event_next_up");
                    intent.putExtra("id_event_next_up ", nextEvent.getId());
                    hostContext.sendBroadcast(intent);

                }

            }

        }
    };

    public EventCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EventCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



}
