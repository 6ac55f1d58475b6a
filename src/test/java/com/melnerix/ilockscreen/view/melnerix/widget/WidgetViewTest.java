/*
 * Builds the lock-screen service under Robolectric, opens its notification center onto the widgets
 * page, and checks the search, app-suggestion, up-next calendar, battery and clock cards. setUp
 * fakes three launchable apps and clears the app repository's and calendar table's static state,
 * and tearDown clears the service's static instance, so no test sees another's data. Work the
 * cards do on other threads is awaited either by polling the wall clock with waitFor or with
 * idleUntil, which also runs the main looper between checks. A nested ContentProvider serves an
 * in-memory SQLite events table under the calendar authority, and the cards' actions are read back
 * from the broadcasts the app sends.
 */
package com.melnerix.ilockscreen.view.melnerix.widget;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AppInfo;
import unnamed.AppRepository;
import unnamed.AppSearchAdapter;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.StringResourceIds;

/** The notification center's widgets page, reached through the bound service's notification center. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetViewTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the singleton and the events database makes the next getInstance and table call
        // start empty.
        AppRepository.instance = null;
        CalendarProvider.db = null;
        // The three labels are chosen so the query "MA" matches Maps and Gmail but not Clock.
        installApp("com.example.maps", "Maps");
        installApp("com.example.gmail", "Gmail");
        installApp("com.example.clock", "Clock");
    }

    @After
    public void tearDown() {
        // Without this, a later test's getInstance could reach this test's service.
        ILockCenterService.instance = null;
    }

    @Test
    public void searchFiltersInstalledAppsByLabelAndLaunchesTheTappedOne() {
        // Apps are loaded before the widget is built, so the search has data to filter.
        loadInstalledApps();
        WidgetView widget = newWidget();

        widget.mSearchView.searchContainer.performClick();
        assertEquals(VISIBLE, widget.mImgBackground.getVisibility());
        // "MA" matches "Maps" and "Gmail" only when case is ignored, so the expected set checks
        // both the filter and its case handling.
        widget.mSearchView.editText.setText("MA");

        assertEquals(VISIBLE, widget.mListViewSearch.getVisibility());
        assertEquals(GONE, widget.mSuggestViewSearch.getVisibility());
        assertEquals(setOf("Maps", "Gmail"), labels(widget.mSearchResults));

        // Idling lets the results list lay out its rows, so the view holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        String first = widget.mSearchResults.get(0).getPackageName();
        widget.mListViewSearch.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tapped row's package travels in the package_name_app_open extra of the open-app
        // broadcast.
        assertEquals(first, lastBroadcast("action_open_app_lockscreen").getStringExtra("package_name_app_open"));

        List<String> actions = broadcastActions();
        // The show broadcast must come before the last hide, showing that launching an app also
        // closed the search.
        assertTrue(actions.indexOf("action_show_search") < actions.lastIndexOf("action_hide_search"));
    }

    @Test
    public void cancelClosesTheSearchAndBringsTheCardsBack() {
        WidgetView widget = newWidget();
        widget.mSearchView.searchContainer.performClick();
        // 400 ms lets the opening animation finish before the calendar card is checked.
        idleFor(400);
        assertEquals(GONE, widget.mEventCalendarView.getVisibility());

        widget.mCancelSearch.performClick();
        idleFor(400);
        assertEquals("action_hide_search", broadcastActions().get(broadcastActions().size() - 1));
        assertEquals(GONE, widget.mImgBackground.getVisibility());
        assertEquals(VISIBLE, widget.mEventCalendarView.getVisibility());
        assertEquals(VISIBLE, widget.mSuggestView.getVisibility());
    }

    @Test
    public void theCancelLabelClosesTheSearchEachTimeItIsOpened() {
        WidgetView widget = newWidget();
        // Two rounds show the cancel label still works after the search has been opened a second
        // time.
        for (int i = 0; i < 2; i++) {
            widget.mSearchView.searchContainer.performClick();
            idleFor(400);
            assertEquals(VISIBLE, widget.mSearchView.cancelView.getVisibility());
            widget.mSearchView.cancelView.performClick();
            idleFor(400);
            assertEquals(GONE, widget.mImgBackground.getVisibility());
            assertEquals(VISIBLE, widget.mEventCalendarView.getVisibility());
        }
    }

    @Test
    public void emptyOrUnmatchedQueryShowsTheSuggestionsInsteadOfResults() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        loadInstalledApps();
        WidgetView widget = newWidget();
        widget.mSearchView.searchContainer.performClick();

        // No label contains "zzz", so the results are empty, the results list is hidden and the
        // suggestions take its place; an empty query gives the same views.
        widget.mSearchView.editText.setText("zzz");
        assertEquals(0, widget.mSearchResults.size());
        assertEquals(GONE, widget.mListViewSearch.getVisibility());
        assertEquals(VISIBLE, widget.mSuggestViewSearch.getVisibility());

        widget.mSearchView.editText.setText("");
        assertEquals(GONE, widget.mListViewSearch.getVisibility());
        assertEquals(VISIBLE, widget.mSuggestViewSearch.getVisibility());
        // 700 ms gives the suggestion icons time to load and draw.
        idleFor(700);
        assertLastIconDrawn(widget.mSuggestViewSearch);
    }

    @Test
    public void suggestionsPutAppsUsedTodayFirstAndFillUpToEight() {
        // Eight more apps plus the three from setUp make eleven, more than the eight the card
        // holds.
        for (int i = 0; i < 8; i++) installApp("com.example.app" + i, "App " + i);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(UsageStatsManager.class));
        // Clock was used a minute ago inside a one-hour daily window, so it is the only app used
        // today and must be suggested first.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.clock").setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now)
                .setLastTimeUsed(now - 60000L).build());
        WidgetView widget = newWidget();

        // The repository loads on another thread; once it is done, idling runs what it posted to
        // the main thread.
        waitFor(() -> AppRepository.getInstance().isLoaded());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GONE, widget.mSuggestView.permissionText.getVisibility());
        assertEquals(8, widget.mSuggestView.apps.size());
        assertEquals("com.example.clock", widget.mSuggestView.apps.get(0).getPackageName());
        assertEquals(8, widget.mSuggestView.adapter.getItemCount());
        assertLastIconDrawn(widget.mSuggestView);
    }

    @Test
    public void withUsageAccessButNoAppUsedYetTheCardSuggestsTheInstalledApps() {
        // Usage access is granted but no usage stats exist, so the card must fall back to
        // installed apps.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        WidgetView widget = newWidget();

        waitFor(() -> AppRepository.getInstance().isLoaded());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(labels(widget.mSuggestView.apps).containsAll(setOf("Maps", "Gmail", "Clock")));
    }

    @Test
    public void withoutUsageAccessTheCardAsksForIt() {
        // MODE_DEFAULT is treated as no access, so the card shows its request text instead of the
        // app list.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        WidgetView widget = newWidget();

        assertEquals(VISIBLE, widget.mSuggestView.permissionText.getVisibility());
        assertEquals(GONE, widget.mSuggestView.appList.getVisibility());
        assertEquals(app.getString(StringResourceIds.access_permission_app_recent), widget.mSuggestView.permissionText.getText().toString());
        widget.mSuggestView.permissionText.performClick();
        // The request tap sends a marker in the package extra rather than a real package name.
        assertEquals("request_permission_app_recent_lockscreen",
                lastBroadcast("action_open_app_lockscreen").getStringExtra("package_name_app_open"));
    }

    @Test
    public void theThirtyMinuteAlarmReloadsTheAppsWithoutListingThemTwice() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        long start = System.currentTimeMillis();
        // scheduleLoad both starts a load and arms the next one.
        AppRepository.getInstance().scheduleLoad(app);
        waitFor(() -> hasPackage("com.example.maps"));
        int loaded = AppRepository.getInstance().getInstalledApps().size();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's exact arming moment is unknown, so its trigger time must lie 1800000 ms (30
        // minutes) after some moment between start and now.
        assertTrue(alarm.triggerAtTime >= start + 1800000L && alarm.triggerAtTime <= System.currentTimeMillis() + 1800000L);

        installApp("com.example.notes", "Notes");
        // Notes is installed after the first load, then the alarm fires and the looper runs its
        // receiver.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> hasPackage("com.example.notes"));

        // Exactly one more app shows the reload replaced the list; appending would have added
        // every app again.
        assertEquals(loaded + 1, AppRepository.getInstance().getInstalledApps().size());
    }

    @Test
    public void upNextShowsTheNextEventFromNowAndOpensIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        long now = System.currentTimeMillis();
        // Standup started an hour ago, Dentist starts in one hour and Dinner in three; ids run
        // against start order, so picking Dentist depends on the query's own filter and sort.
        addEvent(1, "Standup", "", now - 3600000L);
        addEvent(2, "Dinner", "", now + 3 * 3600000L);
        addEvent(3, "Dentist", "Bring the card", now + 3600000L);
        WidgetView widget = newWidget();
        EventCalendarView card = widget.mEventCalendarView;

        // The query runs off the main thread, so the looper is run until the title arrives.
        idleUntil(() -> "Dentist".equals(card.titleText.getText().toString()));

        assertEquals(VISIBLE, card.eventContainer.getVisibility());
        assertEquals(GONE, card.permissionText.getVisibility());
        assertEquals(VISIBLE, card.colorView.getVisibility());
        assertEquals("Dentist", card.titleText.getText().toString());
        assertEquals("Bring the card", card.descText.getText().toString());
        // addEvent always ends an event one hour after it starts, so Dentist runs from now plus
        // 3600000 to now plus 7200000 ms.
        assertEquals("from " + AppUtils.formatDateTime(now + 3600000L) + " to " + AppUtils.formatDateTime(now + 7200000L),
                card.timeText.getText().toString());
        // The card must draw something at the bottom middle of the time text.
        assertNotEquals(Color.TRANSPARENT, pixelAtBottomOf(card, card.timeText));
        card.eventContainer.performClick();
        Intent open = lastBroadcast("action_open_app_lockscreen");
        assertEquals("open_event_next_up", open.getStringExtra("package_name_app_open"));
        // The event id is sent as the string "3" under the key exactly as the card writes it.
        assertEquals("3", open.getStringExtra("id_event_next_up "));
    }

    @Test
    public void upNextAsksForTheCalendarPermissionAndSaysWhenNothingIsNext() {
        // Creating the table registers the provider, so the later query finds an empty calendar
        // rather than none.
        CalendarProvider.table();
        WidgetView widget = newWidget();
        EventCalendarView locked = widget.mEventCalendarView;
        assertEquals(VISIBLE, locked.permissionText.getVisibility());
        assertEquals(GONE, locked.eventContainer.getVisibility());
        locked.permissionText.performClick();
        assertEquals("request_permission_calendar_lockscreen",
                lastBroadcast("action_open_app_lockscreen").getStringExtra("package_name_app_open"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // After the grant, a reload over the empty table reuses the same text view for the
        // no-event message.
        widget.loadNextEvent();
        idleUntil(() -> app.getString(StringResourceIds.no_event_today_widget).equals(locked.permissionText.getText().toString()));
        assertEquals(GONE, widget.mEventCalendarView.eventContainer.getVisibility());
    }

    @Test
    public void upNextWaitsForASlowCalendar() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        addEvent(3, "Dentist", "", System.currentTimeMillis() + 3600000L);
        // While the latch is set, each provider query blocks on it, so the card's query stays
        // pending through the 3500 ms of idling.
        CalendarProvider.gate = new CountDownLatch(1);
        WidgetView widget;
        try {
            widget = newWidget();
            idleFor(3500);
        } finally {
            // Releasing in finally means a failed newWidget never leaves a query blocked until its
            // 10 s limit.
            CalendarProvider.gate.countDown();
            CalendarProvider.gate = null;
        }
        EventCalendarView card = widget.mEventCalendarView;
        idleUntil(() -> "Dentist".equals(card.titleText.getText().toString()));
        assertEquals(VISIBLE, card.eventContainer.getVisibility());
    }

    @Test
    public void upNextSaysNothingIsNextOnceTheShownEventHasStarted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        long now = System.currentTimeMillis();
        addEvent(3, "Dentist", "", now + 3600000L);
        WidgetView widget = newWidget();
        EventCalendarView card = widget.mEventCalendarView;
        idleUntil(() -> "Dentist".equals(card.titleText.getText().toString()));

        ContentValues started = new ContentValues();
        started.put("dtstart", now - 60000L);
        // A null where clause moves every row's start to a minute ago, so Dentist has already
        // begun and the reload finds nothing upcoming.
        CalendarProvider.table().update("events", started, null, null);
        widget.loadNextEvent();
        idleUntil(() -> app.getString(StringResourceIds.no_event_today_widget).equals(card.permissionText.getText().toString()));
        assertEquals(GONE, card.eventContainer.getVisibility());
    }

    @Test
    public void batteryCardShowsTheLevelAndTheChargerWhileCharging() {
        BatteryWidgetView card = newWidget().mBatteryWidget;
        // Level 12 while charging must give "12%", progress 12, the charger icon and the red bar
        // color.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 12)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("12%", card.levelText.getText().toString());
        assertEquals(12f, card.progressBar.getProgress(), 0f);
        assertEquals(VISIBLE, card.chargerIcon.getVisibility());
        assertEquals(app.getResources().getColor(ColorRes.battery_red), (int) card.progressBar.getProgressBarColor());
    }

    @Test
    public void theBatteryCardOfAReleasedPanelNoLongerFollowsTheBattery() {
        BatteryWidgetView card = newWidget().mBatteryWidget;
        // After onDestroy the card must ignore the next battery broadcast, so its text cannot have
        // become "12%".
        ILockCenterService.getInstance().onDestroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("12%", card.levelText.getText().toString());
    }

    @Test
    public void clockCardDrawsItsFaceAndTheSecondHand() {
        WidgetView widget = newWidget();
        ClockWidgetView card = widget.mClockWidget;
        // Native graphics mode makes this canvas rasterize real pixels, so the set of every pixel
        // color shows whether the face and second-hand colors were drawn.
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));

        Set<Integer> colors = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) colors.add(bitmap.getPixel(x, y));
        }
        assertTrue(colors.contains(app.getResources().getColor(ColorRes.clock_background_white)));
        assertTrue(colors.contains(app.getResources().getColor(ColorRes.clock_kim_yellow)));
    }

    // ---- helpers

    /** Binds the service as Android does, drags its edge handle open and swipes right onto the widgets page. */
    private WidgetView newWidget() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        // create runs the service's onCreate; onServiceConnected is then called by hand, as the
        // system would once it is bound.
        ILockCenterService service = Robolectric.buildService(ILockCenterService.class).create().get();
        service.onServiceConnected();
        idleFor(400);
        // Dragging the edge handle from the top down to half the screen height opens the panel.
        swipe(service.edgeImageView, 100, 0, 100, service.screenHeight / 2f);
        View pager = service.noticeCenterView.viewPager;
        // A move of twice the pager's width to the right pages over onto the widgets page.
        swipe(pager, 10, 300, 2 * pager.getWidth(), 300);
        return service.noticeCenterView.pagerAdapter.widgetView;
    }

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // All three events share one time stamp and the move jumps straight to the end point, so
        // the gesture is a single step.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
        // 600 ms lets whatever the gesture started, opening or paging, finish.
        idleFor(600);
    }

    /** The pixel that the card draws at the middle of part's bottom row. */
    private static int pixelAtBottomOf(View card, View part) {
        // A short idle runs pending layout before drawing.
        idleFor(50);
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        Rect bounds = new Rect(0, 0, part.getWidth(), part.getHeight());
        ((ViewGroup) card).offsetDescendantRectToMyCoords(part, bounds);
        return bitmap.getPixel(bounds.centerX(), bounds.bottom - 1);
    }

    /** The last app's icon, on the card's bottom row, draws its grey. */
    private static void assertLastIconDrawn(SuggestView card) {
        // Each installed app's icon is a gray ColorDrawable, so gray on the last row's icon shows
        // the icons were loaded and drawn down to the end of the list.
        View last = card.appList.getChildAt(card.appList.getChildCount() - 1);
        assertEquals(Color.GRAY, pixelAtBottomOf(card, ((AppSearchAdapter.AppHolder) card.appList.getChildViewHolder(last)).icon));
    }

    private void installApp(String pkg, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        // nonLocalizedLabel gives the package its label without a string resource.
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GRAY));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info;
        // A launcher ResolveInfo for MAIN with the LAUNCHER category makes the package appear as a
        // launchable app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    private void loadInstalledApps() {
        // The load ends on another thread, so the wait is for one of the setUp packages to appear.
        AppRepository.getInstance().load(app, null);
        waitFor(() -> hasPackage("com.example.maps"));
    }

    private void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static boolean hasPackage(String pkg) {
        // Iterates a copy, since the loader may still be filling the list from another thread.
        for (Object o : new ArrayList<Object>(AppRepository.getInstance().getInstalledApps())) {
            if (pkg.equals(((AppInfo) o).getPackageName())) return true;
        }
        return false;
    }

    private void addEvent(long id, String title, String description, long start) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("title", title);
        row.put("description", description);
        row.put("dtstart", start);
        row.put("dtend", start + 3600000L);
        row.put("eventColor", 0xFF2196F3);
        CalendarProvider.table().insert("events", null, row);
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        // Broadcasts are kept in the order they were sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) actions.add(intent.getAction());
        return actions;
    }

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches newest first, so repeated actions return the latest intent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    private static Set<String> labels(List<AppInfo> apps) {
        Set<String> labels = new HashSet<>();
        for (AppInfo info : apps) labels.add(info.getLabel());
        return labels;
    }

    private static Set<String> setOf(String... values) {
        return new HashSet<>(java.util.Arrays.asList(values));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work another thread posts to it. */
    private static void idleUntil(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the main looper by 10 ms, running any results other threads
            // posted, before the condition is checked again.
            idleFor(10);
            return condition.getAsBoolean();
        });
    }

    private static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock limit, with 10 ms sleeps between checks that let other threads
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The calendar's events table, queried with the selection and order the card sends. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share one database.
         */
        static SQLiteDatabase db;
        /** While set, a query waits for it, as a slow calendar does. */
        static CountDownLatch gate;

        static SQLiteDatabase table() {
            if (db == null) {
                // A null path gives an in-memory database that lasts until setUp drops it.
                db = SQLiteDatabase.create(null);
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, description TEXT,"
                        + " dtstart INTEGER, dtend INTEGER, eventColor INTEGER)");
                // Registered once, when the database is created, under the calendar authority, so
                // the card's resolver queries reach this provider.
                Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
            }
            return db;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                // Reading the latch into a local means a test clearing it in between cannot leave
                // a null to await on.
                CountDownLatch slow = gate;
                if (slow != null) slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The uri is ignored; the card's own projection, selection and sort order go straight
            // to SQLite, so its query decides which event is next.
            return db.query("events", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
