/*
 * Drives the notice center the way Android would. The accessibility service is created and
 * connected by hand, the notification listener is created beside it, and notifications,
 * broadcasts, touches and media sessions are fed in while the main looper's clock is advanced by
 * hand. Static state is cleared around each test: the notice manager and the center's showing flag
 * before, and the service and listener instances after. This keeps one test's state out of the
 * next. Posted notifications carry a content intent whose action is "open." plus the title, so a
 * started activity's action names the notice that was opened.
 */
package com.melnerix.ilockscreen.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnerix.ilockscreen.controller.activity.SelectBackgroundActivityTest;
import com.melnerix.ilockscreen.controller.locker.LockActivity;
import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;
import com.melnerix.ilockscreen.view.melnerix.notify.ButtonBlurAnimationView;
import com.melnerix.ilockscreen.view.melnerix.notify.NoticeView;
import com.melnerix.ilockscreen.view.melnerix.notify.NotyMusicView;
import com.melnerix.ilockscreen.view.statusbar.StatusBarView;
import com.melnerix.ilockscreen.view.statusbar.WaveNotyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import unnamed.AppDataHelper;
import unnamed.DrawableRes;
import unnamed.NoticeAdapter;
import unnamed.NoticeGroup;
import unnamed.NoticeManager;
import unnamed.ViewIds;

/** The notice center as Android drives it: the accessibility service and the notification listener. */
@RunWith(RobolectricTestRunner.class)
public class ILockCenterServiceTest {
    /**
     * The packages of two apps installed in setUp. Their labels are what the rows show.
     */
    private static final String CHAT = "com.example.chat";
    private static final String MAIL = "com.example.mail";
    private Application app;
    private AppDataHelper data;
    private ILockCenterService service;
    private NoticeListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        data = new AppDataHelper(app);
        // Clearing the shared manager makes the first getInstance in each test start with no
        // notices.
        NoticeManager.instance = null;
        NoticeCenterView.isShowing = false;
        // The listener is marked as enabled in the same flattened form the system uses.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NoticeListener.class.getName());
        install(CHAT, "Chat");
        install(MAIL, "Mail");
        // The control center's status row reads the carrier name, as on a phone with a SIM.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
    }

    @After
    public void tearDown() {
        // Both services keep a static instance, which is dropped so the next test starts with
        // neither.
        ILockCenterService.instance = null;
        NoticeListener.instance = null;
    }

    /**
     * nonLocalizedLabel gives the package a label without any resources, so "Chat" and "Mail" can
     * be loaded as the app names.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Advances the main looper's clock by ms and runs every post that falls due in that time.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The system would call onServiceConnected when it binds an accessibility service. It is
     * called here by hand, and 100 ms lets the work it posts run.
     */
    private void start() {
        service = Robolectric.buildService(ILockCenterService.class).create().get();
        service.onServiceConnected();
        listener = Robolectric.buildService(NoticeListener.class).create().get();
        idle(100);
    }

    /**
     * Both the down time and the event time are now. The event is recycled once it has been
     * dispatched.
     */
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A drag is a down, a single move and an up at x = 100, followed by 600 ms so the settle
     * animation can finish.
     */
    private void drag(View view, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 100, fromY);
        touch(view, MotionEvent.ACTION_MOVE, 100, toY);
        touch(view, MotionEvent.ACTION_UP, 100, toY);
        idle(600);
    }

    private StatusBarNotification post(String pkg, int id, String title, String text, boolean ongoing) {
        // The request code is the id, so each notice gets its own PendingIntent.
        PendingIntent open = PendingIntent.getActivity(app, id, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text)
                .setContentIntent(open).setOngoing(ongoing).build();
        // The post time is now plus id milliseconds, so a higher id is always newer; id 3 is 2 ms
        // after id 1.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis() + id);
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idle(100);
        return sbn;
    }

    private NoticeView noticeView() {
        return service.noticeCenterView.pagerAdapter.noticeView;
    }

    @SuppressWarnings("unchecked")
    private List<NoticeGroup> shownGroups() {
        // The adapter's items are read without a type check, as a list of groups.
        return (List<NoticeGroup>) noticeView().adapter.items;
    }

    /**
     * The control layout is updated before the panel opens, and 500 ms covers the opening.
     */
    private void openPanel() {
        service.updateControlLayout();
        service.noticeCenterView.open();
        idle(500);
    }

    @Test
    public void edgeHandleIsAttachedWhereChosenAndPullsThePanelOpenAndShut() {
        // An edge width of 200 and a green colour are stored before start, so the handle is built
        // with them.
        data.putInt("edge_width", 200);
        data.putInt("color_with_alpha_edge_notice_selected", 0xff00ff00);
        start();
        // The shadow window manager lists every view the service has added as a window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
        assertTrue(windows.contains(service.touchView));
        assertTrue(windows.contains(service.controlView));
        assertEquals(200, service.touchParams.width);
        // 51 is Gravity.TOP (48) | Gravity.LEFT (3).
        assertEquals(51, service.touchParams.gravity);
        assertEquals(0xff00ff00, service.edgeImageView.color);

        // A small drag lets the panel fall back.
        idle(400);
        // A 30 px pull is not enough to open the panel.
        drag(service.edgeImageView, 0, 30);
        assertFalse(service.noticeCenterView.isOpened());

        // Half the screen pulls it open over a full-screen, touchable window.
        pullOpen();
        assertTrue(service.noticeCenterView.isOpened());
        assertEquals(service.screenHeight, service.controlWindowParams.height);
        // 16 is FLAG_NOT_TOUCHABLE. While the panel is open the window receives touches.
        assertEquals(0, service.controlWindowParams.flags & 16);

        // Swiping up on the bottom strip closes it and the window shrinks to an untouchable strip.
        float bottom = service.screenHeight - 10;
        // The close strip is dragged from 10 px above the bottom up to 20 px.
        drag(service.noticeCenterView.closeButton, bottom, 20);
        assertFalse(service.noticeCenterView.isOpened());
        // Once closed, the window shrinks to the status bar's height and stops taking touches
        // again.
        assertEquals(service.statusBarHeight, service.controlWindowParams.height);
        assertEquals(16, service.controlWindowParams.flags & 16);
    }

    /**
     * Some work finishes off the main thread, so each round sleeps 20 ms in real time and also
     * advances the looper by 20 ms. After at most 100 rounds it returns without failing, and the
     * caller's assertion decides the result.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    private void pullOpen() {
        // Pulling the handle down half the screen height opens the panel.
        drag(service.edgeImageView, 0, service.screenHeight / 2f);
    }

    /**
     * This returns null for a row that has not been laid out, so callers idle first.
     */
    private NoticeAdapter.NoticeViewHolder row(int position) {
        return (NoticeAdapter.NoticeViewHolder) noticeView().recycler.findViewHolderForAdapterPosition(position);
    }

    private void tapRow(int position) {
        idle(100);
        row(position).expandLayout.performClick();
        idle(600);
    }

    /**
     * Consumes the next started activity and returns its action, or null if none was started.
     */
    private String startedAction() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getAction();
    }

    private void type(String code) {
        for (char digit : code.toCharArray()) {
            // keys is indexed by digit, so '2' presses keys[2].
            service.noticeCenterView.lockView.keys[digit - '0'].performClick();
        }
        idle(600);
    }

    @Test
    public void postedNoticesAreListedByAppAndLeaveWhenRemovedOrCleared() throws InterruptedException {
        start();
        openPanel();
        StatusBarNotification ann = post(CHAT, 1, "Ann", "hi", false);
        post(CHAT, 2, "Bob", "yo", false);
        post(MAIL, 3, "Invoice", "due", false);
        post(MAIL, 4, "Sync", "running", true);
        // Newest app first; the ongoing notice is skipped while only cleanable ones show.
        assertEquals(2, shownGroups().size());
        // MAIL's group comes first because its notices were posted later.
        assertEquals(MAIL, shownGroups().get(0).getPackageName());
        assertEquals(1, shownGroups().get(0).getNotices().size());
        assertEquals(2, shownGroups().get(1).getNotices().size());

        // Removing the first chat notice leaves the second one first in CHAT's group.
        listener.onNotificationRemoved(ann);
        idle(100);
        assertEquals("Bob", shownGroups().get(1).getNotices().get(0).getTitle());

        // Row 0 is MAIL's group with one notice, and tapping it fires that notice's content
        // intent.
        tapRow(0);
        assertEquals("open.Invoice", startedAction());

        // The panel is opened again before Clear all is pressed.
        openPanel();
        noticeView().clearAllButton.performClick();
        // Clearing does not finish within one idle, so the test polls until the list is empty.
        waitFor(() -> shownGroups().isEmpty());
        assertTrue(shownGroups().isEmpty());
    }

    @Test
    public void rowsNameTheirAppAndAnExpandedGroupHidesItsCollapsedCard() {
        start();
        post(CHAT, 1, "Ann", "hi", false);
        post(MAIL, 2, "Invoice", "due", false);
        post(MAIL, 3, "Bob", "lunch?", false);
        pullOpen();
        // The row shows the label installed for MAIL and the title of its newest notice.
        assertEquals("Mail", row(0).appName.getText().toString());
        assertEquals("Bob", row(0).title.getText().toString());
        assertEquals("Chat", row(1).appName.getText().toString());

        // An expanded group shows its own container with the app name, and its collapsed card and
        // title are hidden. The other group's card is left alone.
        tapRow(0);
        assertTrue(row(0).expandContainer.isShown());
        assertEquals("Mail", row(0).expandAppName.getText().toString());
        assertFalse(row(0).cardSwipe.isShown());
        assertFalse(row(0).title.isShown());
        assertTrue(row(1).cardSwipe.isShown());
    }

    @Test
    public void aGroupOpenedRightAfterACollapseShutsOnItsNextTap() {
        start();
        post(CHAT, 1, "Ann", "hi", false);
        post(CHAT, 2, "Bob", "yo", false);
        post(MAIL, 3, "Invoice", "due", false);
        post(MAIL, 4, "Sync", "done", false);
        pullOpen();
        tapRow(0);
        // A second tap 100 ms later collapses the group, and the tap on row 1 comes while that
        // collapse is still animating.
        row(0).expandLayout.performClick();
        idle(100);
        row(1).expandLayout.performClick();
        idle(600);
        assertEquals(NoticeGroup.ExpandState.EXPANDED, shownGroups().get(1).getExpandState());

        // A group expanded this way still collapses on its next tap, back to NONE.
        tapRow(1);
        assertEquals(NoticeGroup.ExpandState.NONE, shownGroups().get(1).getExpandState());
    }

    @Test
    public void aRowBoundAgainKeepsOneScrollListener() {
        start();
        openPanel();
        post(CHAT, 1, "Ann", "hi", false);
        int listeners = scrollListeners();
        // Each of the four further posts to the same app binds its row again.
        for (int id = 2; id < 6; id++) post(CHAT, id, "Ann", "more " + id, false);
        assertEquals(listeners, scrollListeners());
    }

    private int scrollListeners() {
        // The observer's private list of scroll-changed listeners is read by reflection. A rebind
        // that adds another listener would raise its size.
        Object listeners = ReflectionHelpers.getField(noticeView().recycler.getViewTreeObserver(), "mOnScrollChangedListeners");
        return ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    @Test
    public void theCenterReadsTheGalleryPhotosAndClosesTheirCursor() {
        // Reading images needs READ_MEDIA_IMAGES.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A photos provider defined by another test class is registered under the "media"
        // authority, and the path it returns is set.
        Robolectric.setupContentProvider(SelectBackgroundActivityTest.Photos.class, "media");
        SelectBackgroundActivityTest.Photos.path = "/sdcard/DCIM/beach.jpg";
        start();
        assertEquals("/sdcard/DCIM/beach.jpg", service.noticeCenterView.galleryImages.get(0));
        // The cursor the provider returned must be closed once the center has read the paths.
        assertTrue(SelectBackgroundActivityTest.Photos.cursor.isClosed());
    }

    @Test
    public void bannerShowsANewNoticeAndHidesAfterFourSeconds() {
        // The banner only appears when enable_notice_banner is on.
        data.putBoolean("enable_notice_banner", true);
        start();
        post(CHAT, 5, "Ann", "lunch?", false);
        idle(500);
        assertTrue(service.noticeBannerView.isBannerShown());
        assertEquals("lunch?", service.noticeBannerView.contentText.getText().toString());
        // Tapping the banner fires the notice's content intent.
        service.noticeBannerView.performClick();
        assertEquals("open.Ann", startedAction());
        // A further 4 s passes after the click, and the banner is hidden by then.
        idle(4000);
        assertFalse(service.noticeBannerView.isBannerShown());
    }

    @Test
    public void screenOffLocksThePanelAndOnlyTheRightCodeOpensIt() {
        start();
        // While the service runs, the lock settings: switch on, "4 digits", 2580 and its confirmation.
        LockActivity settings = Robolectric.buildActivity(LockActivity.class).setup().get();
        settings.enableSwitch.performClick();
        // The passcode button opens a dialog that lists passcode lengths.
        settings.passcodeButton.performClick();
        idle(100);
        RecyclerView lengths = settings.lengthDialog.findViewById(ViewIds.list_length_select);
        // Position 1 in the length list is the one the comment above calls "4 digits".
        lengths.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Eight presses are the 2580 entry followed by its matching confirmation.
        for (char digit : "25802580".toCharArray()) {
            settings.lockView.findViewById(ViewIds.button_0 + digit - '0').performClick();
        }
        assertTrue(settings.isFinishing());

        NoticeCenterView center = service.noticeCenterView;
        // Screen off makes the service open the panel.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        assertTrue(center.isOpened());

        // While the screen is off, dragging the close strip up shows the keypad instead of closing
        // the panel.
        drag(center.closeButton, service.screenHeight - 10, service.screenHeight / 2f);
        assertEquals(View.VISIBLE, center.lockView.getVisibility());
        // A wrong code clears the input and leaves the panel open.
        type("1111");
        assertEquals("", center.lockView.getInput());
        assertTrue(center.isOpened());
        type("2580");
        assertFalse(center.isOpened());
        // The right code closes the panel and ends the screen-off state.
        assertFalse(service.isScreenOff());

        // A tap on a notice waits for the code, then opens it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1000);
        post(CHAT, 6, "Ann", "hi", false);
        tapRow(0);
        // While locked, the tap starts nothing. The notice's intent waits until the code is
        // entered.
        assertNull(startedAction());
        assertEquals(View.VISIBLE, center.lockView.getVisibility());
        type("2580");
        assertEquals("open.Ann", startedAction());
        assertFalse(center.isOpened());
        assertFalse(service.isScreenOff());
    }

    @Test
    public void theChargerShowsTheExpandedBatteryForTwoSecondsAndKeepsTheLastLevel() {
        // The battery capacity and the broadcast's level are both 73, so both sources agree.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 73);
        start();
        StatusBarView bar = service.noticeCenterView.statusBar;
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 73)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Plugging in the charger swaps the small battery and wifi icons for the expanded battery.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(400);
        assertEquals(View.VISIBLE, bar.batteryExpandView.getVisibility());
        assertEquals(View.GONE, bar.batteryView.getVisibility());
        assertEquals(View.GONE, bar.wifiView.getVisibility());
        assertEquals(7, bar.batteryExpandView.batteryLevelView.getDrawable().getLevel());

        // Two seconds of display and then 400 ms for the change back.
        idle(2000);
        idle(400);
        assertEquals(View.GONE, bar.batteryExpandView.getVisibility());
        assertEquals(View.VISIBLE, bar.batteryView.getVisibility());
        assertEquals(View.VISIBLE, bar.waveView.getVisibility());
        // The charger broadcasts carry no level: the icon keeps the last ACTION_BATTERY_CHANGED's.
        assertEquals(DrawableRes.ic_battery_green_dark, shadowOf(bar.batteryView.batteryLevelView.getDrawable()).getCreatedFromResId());
        assertEquals(7, bar.batteryView.batteryLevelView.getDrawable().getLevel());

        // Unplugged while it shows: it shrinks away at the same level.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(400);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle(100);
        // Both icons keep the level from the last ACTION_BATTERY_CHANGED.
        assertEquals(7, bar.batteryExpandView.batteryLevelView.getDrawable().getLevel());
        assertEquals(7, bar.batteryView.batteryLevelView.getDrawable().getLevel());
    }

    @Test
    public void clockFollowsTheChosenColourAndTheCameraButtonOpensTheCamera() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm");
        // The time is read before start. The shown time must match either this reading or one
        // taken after.
        String before = clock.format(new java.util.Date());
        start();
        openPanel();
        NoticeView page = noticeView();
        // The page's time is taken between these two readings; a slow run may cross a minute.
        String shown = page.timeView.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(clock.format(new java.util.Date())));
        data.putInt("color_font_selected", 0xffff0000);
        // The stored colour only takes effect once setNoticeTimeColor runs.
        service.setNoticeTimeColor();
        assertEquals(0xffff0000, page.timeView.getCurrentTextColor());

        // A long press on the camera button, plus 600 ms, launches image capture.
        page.cameraButton.onLongPress();
        idle(600);
        assertEquals("android.media.action.IMAGE_CAPTURE", startedAction());
    }

    @Test
    public void theClockFollowsANewTimeZone() {
        TimeZone before = TimeZone.getDefault();
        try {
            start();
            openPanel();
            // A raw offset of 0 picks a zone 5:45 ahead, and any other offset picks UTC, so the
            // new zone's raw offset always differs from the old one.
            TimeZone.setDefault(TimeZone.getTimeZone(before.getRawOffset() == 0 ? "Asia/Kathmandu" : "UTC"));
            // The broadcast tells the center that the zone changed, so it formats the time again.
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle(100);
            assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()), noticeView().timeView.getText().toString());
        } finally {
            // The default zone is put back even if an assertion fails, so later tests keep it.
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void aCameraPressTheParentTakesOverOpensNothing() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        start();
        openPanel();
        View camera = noticeView().cameraButton;
        touch(camera, MotionEvent.ACTION_DOWN, 10, 10);
        // A cancel after the down is what a view receives when a parent takes over the gesture.
        touch(camera, MotionEvent.ACTION_CANCEL, 10, 10);
        // 1.5 s is enough for any press delay to run, and still nothing is started.
        idle(1500);
        assertNull(startedAction());
    }

    @Test
    public void aHeldCameraButtonSpringsBackOnce() {
        start();
        openPanel();
        ButtonBlurAnimationView camera = noticeView().cameraButton;
        touch(camera, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        // Holding the button for a second must leave it with no animation still running.
        assertFalse(camera.animating);
        touch(camera, MotionEvent.ACTION_UP, 10, 10);
    }

    /** A player's session as the system lists it to the notification listener. */
    private MediaController player(String pkg, String title) {
        // The controller wraps a fresh session's token, and its shadow supplies the package, a
        // playing state and a title.
        MediaController player = new MediaController(app, new MediaSession(app, pkg).getSessionToken());
        ShadowMediaController session = Shadow.extract(player);
        session.setPackageName(pkg);
        session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        session.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title).build());
        ((ShadowMediaSessionManager) Shadow.extract(app.getSystemService(MediaSessionManager.class))).addController(player);
        return player;
    }

    @Test
    public void theMusicCardFollowsOnlyThePlayerItPicked() {
        MediaController radio = player("com.example.radio", "News");
        start();
        NotyMusicView card = noticeView().musicView;
        assertEquals("News", card.titleView.getText().toString());
        ShadowMediaController radioSession = Shadow.extract(radio);
        // The radio is paused, and a playing session appears on another package.
        radioSession.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build());
        player("com.example.player", "Song");
        // The card moves over to the playing session.
        assertEquals("Song", card.titleView.getText().toString());
        // The old session's callbacks still fire, but the card ignores its new title.
        radioSession.executeOnMetadataChanged(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Weather").build());
        idle(100);
        assertEquals("Song", card.titleView.getText().toString());
    }

    @Test
    public void aReleasedMusicCardNoLongerFollowsTheSessions() {
        start();
        NotyMusicView card = noticeView().musicView;
        // After onDestroy, a newly listed session must not reach the card.
        service.onDestroy();
        player("com.example.player", "Song");
        idle(100);
        assertNotEquals("Song", card.titleView.getText().toString());
    }

    @Test
    public void aRingingPhoneHidesTheOverlaysUntilTheCallEnds() {
        // With the control center on, its handle is one of them.
        data.putBoolean("enable_control", true);
        start();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // A ringing call hides the control, touch and shadow views.
        idle(100);
        assertEquals(View.GONE, service.controlView.getVisibility());
        assertEquals(View.GONE, service.touchView.getVisibility());
        assertEquals(View.GONE, service.shadowView.getVisibility());
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // An idle call state shows all three views again.
        idle(100);
        assertEquals(View.VISIBLE, service.controlView.getVisibility());
        assertEquals(View.VISIBLE, service.touchView.getVisibility());
        assertEquals(View.VISIBLE, service.shadowView.getVisibility());
    }

    @Test
    public void aNoticeIsKeptOnceByKeyAndTheAppsOwnAreLeftOut() throws InterruptedException {
        start();
        openPanel();
        StatusBarNotification ann = post(CHAT, 1, "Ann", "hi", false);
        // Posting the same notification a second time must not add a second copy.
        listener.onNotificationPosted(ann);
        // Notices from the app's own package are left out.
        post(app.getPackageName(), 9, "Own", "x", false);
        // A reload reads the active list again on a worker. The test waits until listening is
        // false and a single group remains.
        listener.reload();
        waitFor(() -> !listener.listening && shownGroups().size() == 1);
        assertEquals(1, NoticeManager.getInstance().getNotices().size());
        assertEquals("Ann", NoticeManager.getInstance().getNotices().get(0).getTitle());
    }

    @Test
    public void settlingOnTheWidgetsPageLeavesTheCameraShut() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        start();
        openPanel();
        NoticeCenterView center = service.noticeCenterView;
        // Page 0 is the widgets page, and settling there starts no camera.
        center.viewPager.setCurrentItem(0);
        center.pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        idle(900);
        assertNull(startedAction());
        // Settling on page 2 launches image capture.
        center.viewPager.setCurrentItem(2);
        center.pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        idle(900);
        assertEquals("android.media.action.IMAGE_CAPTURE", startedAction());
    }

    @Test
    public void afterARotationATapLaunchesOnce() {
        // The service reads the application through this static field, which is set before start.
        com.melnerix.ilockscreen.controller.app.AppInstance.appContext = app;
        start();
        android.content.res.Configuration landscape = new android.content.res.Configuration(app.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The service is sent a landscape configuration before the panel opens.
        service.onConfigurationChanged(landscape);
        openPanel();
        post(CHAT, 1, "Ann", "hi", false);
        tapRow(0);
        assertEquals("open.Ann", startedAction());
        // A second read must find nothing, so the tap launched exactly one activity.
        assertNull(startedAction());
    }

    @Test
    public void aRecycledRowShowsTheTitleItHides() {
        start();
        openPanel();
        // An empty title hides the title line.
        StatusBarNotification untitled = post(CHAT, 1, "", "no title", false);
        idle(100);
        NoticeAdapter.NoticeViewHolder row = row(0);
        assertEquals(View.GONE, row.title.getVisibility());
        listener.onNotificationRemoved(untitled);
        post(CHAT, 2, "Ann", "hi", false);
        // Binding the same holder again with a titled notice must make its title visible.
        noticeView().adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.title.getVisibility());
    }

    @Test
    public void whileTheSearchHoldsThePagerASidewaysSwipeLeavesThePageWhereItIs() {
        start();
        openPanel();
        post(CHAT, 1, "Ann", "hi", false);
        ViewPager pager = service.noticeCenterView.viewPager;
        // The widgets page's search field sends this when it opens.
        app.sendBroadcast(new Intent("action_show_search").setPackage(app.getPackageName()));
        idle(100);
        // Sideways over the notification list, which takes the touch.
        int[] list = new int[2];
        int[] at = new int[2];
        noticeView().recycler.getLocationInWindow(list);
        pager.getLocationInWindow(at);
        // The y value is the list's middle in the pager's coordinates: the list's window top minus
        // the pager's, plus half the list's height.
        float y = list[1] - at[1] + noticeView().recycler.getHeight() / 2f;
        int width = pager.getWidth();
        touch(pager, MotionEvent.ACTION_DOWN, width * 0.9f, y);
        // The touch moves from 90% of the width down to 10% in four steps of 20%, a full sideways
        // swipe.
        for (int step = 1; step <= 4; step++) {
            touch(pager, MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.2f), y);
        }
        touch(pager, MotionEvent.ACTION_UP, width * 0.1f, y);
        idle(600);
        // The pager stays on page 1 with no horizontal scroll left over.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void theStatusBarsSignalStopsWithTheService() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // A ready SIM makes the status bar listen for signal strength.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        start();
        WaveNotyView wave = service.noticeCenterView.statusBar.waveView;
        shadowOf(telephony).setSignalStrength(lte(-80));
        idle(100);
        // An RSRP of -80 dBm gives the wave_4 icon.
        assertEquals(DrawableRes.ic_wave_4, shadowOf(wave.signalIcon.getDrawable()).getCreatedFromResId());

        service.onDestroy();
        shadowOf(telephony).setSignalStrength(lte(-100));
        idle(100);
        // After onDestroy, the -100 dBm reading does not change the icon.
        assertEquals(DrawableRes.ic_wave_4, shadowOf(wave.signalIcon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds an LTE-only signal strength from the given RSRP with a fixed RSSNR of 300.
     */
    private static android.telephony.SignalStrength lte(int rsrp) {
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRssnr(300).build())).build();
    }
}
