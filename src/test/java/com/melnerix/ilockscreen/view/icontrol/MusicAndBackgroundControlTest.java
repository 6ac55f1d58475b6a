package com.melnerix.ilockscreen.view.icontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Image;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.melnerix.ilockscreen.controller.activity.RequestRecordPermissionActivity;
import com.melnerix.ilockscreen.controller.screenrecord.ScreenCaptureActivity;
import com.melnerix.ilockscreen.controller.screenrecord.ScreenCaptureService;
import com.melnerix.ilockscreen.controller.screenrecord.ScreenRecordingTest;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.controller.service.NoticeListener;
import com.melnerix.ilockscreen.view.icontrol.groupmusic.ControlMusicExpandView;
import com.melnerix.ilockscreen.view.icontrol.groupmusic.MusicView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import unnamed.AppDataHelper;
import unnamed.ViewIds;

/**
 * The music tile, the expanded player and the panel's background modes, in the control center as
 * the accessibility service hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MusicAndBackgroundControlTest.SessionsForListeners.class,
        MusicAndBackgroundControlTest.PlayerSession.class, MusicAndBackgroundControlTest.SystemWallpaper.class,
        MusicAndBackgroundControlTest.ScreenFrame.class})
public class MusicAndBackgroundControlTest extends ControlCenterHost {

    /** As on a phone: active sessions are listed only to a notification listener the user let in. */
    @Implements(MediaSessionManager.class)
    public static class SessionsForListeners extends ShadowMediaSessionManager {
        @Implementation
        @Override
        protected List<MediaController> getActiveSessions(ComponentName listener) {
            // As on a phone, listing sessions throws unless the given listener has notification
            // access.
            NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            if (!notices.isNotificationListenerAccessGranted(listener)) {
                throw new SecurityException("Missing permission to control media.");
            }
            return super.getActiveSessions(listener);
        }
    }

    /** Robolectric keeps the wallpaper set but does not hand it back from getDrawable, as the system does. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // The system wallpaper, or null when none is set.
            Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
        }
    }

    /** A frame of the mirrored screen: Robolectric's image reader counts frames but holds no pixels. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ScreenFrame extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            final int width = getWidth();
            // Four bytes per pixel, with rows packed tightly. For example, 320x470 gives a row
            // stride of 1,280 and a buffer of 601,600 bytes.
            final ByteBuffer pixels = ByteBuffer.allocateDirect(width * getHeight() * 4);
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    // The row stride equals width × 4, so code that computes row padding gets 0.
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }
    }

    /** A player's session as the tiles reach it: Robolectric has no session service, so it keeps the media keys it is sent. */
    @Implements(MediaController.class)
    public static class PlayerSession extends ShadowMediaController {
        /**
         * Each controller's shadow keeps its own list of keys.
         */
        final List<Integer> keys = new ArrayList<>();

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // Only key-down events are recorded, so one press counts once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(event.getKeyCode());
            }
            return true;
        }
    }

    // The play/pause button is expected to send KEYCODE_HEADSETHOOK.
    private static final List<Integer> PREVIOUS_PLAY_NEXT =
            Arrays.asList(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_NEXT);

    @After
    public void releaseCapture() {
        // The projection and its intent are static. They are cleared so the next test starts
        // without a capture grant.
        ScreenCaptureService.releaseProjection();
        ILockCenterService.projectionIntent = null;
    }

    /** The user lets NoticeListener read notifications; the service is bound again and a player starts. */
    private PlayerSession playWithNotificationAccess() {
        // Access is granted before binding again, because the service and its views take sessions
        // when it connects. bindService also replaces the service and center fields.
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, NoticeListener.class), true);
        bindService();
        return startPlayer();
    }

    /** A player starts playing "Song" by "Singer". */
    private PlayerSession startPlayer() {
        return startSession(PlaybackState.STATE_PLAYING, new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").build());
    }

    private PlayerSession startSession(int state, MediaMetadata track) {
        // Each call makes a new session, so each one becomes a separate controller.
        MediaController player = new MediaController(app, new MediaSession(app, "player").getSessionToken());
        // This returns a PlayerSession because that shadow is registered in @Config.
        PlayerSession session = Shadow.extract(player);
        // The same package as installPlayer, so the app's label can be found.
        session.setPackageName("com.example.player");
        session.setPlaybackState(new PlaybackState.Builder().setState(state, 0, 1f).build());
        session.setMetadata(track);
        ((ShadowMediaSessionManager) Shadow.extract(app.getSystemService(MediaSessionManager.class))).addController(player);
        return session;
    }

    /** A track that names only its artist. */
    private static MediaMetadata untitled() {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").build();
    }

    /** The player app is installed as "Player". */
    private void installPlayer() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.player";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Player";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Of these listeners or callbacks, those of the control center's tile and expanded player. */
    private static int ofTheControlCenter(Iterable<?> held) {
        int count = 0;
        for (Object one : held) {
            // The views' listeners and callbacks are nested classes. Counting them by enclosing
            // class leaves out any others.
            Class<?> view = one.getClass().getEnclosingClass();
            if (view == MusicView.class || view == ControlMusicExpandView.class) {
                count++;
            }
        }
        return count;
    }

    /** The session listeners the session service holds for the control center. */
    private static int sessionListeners() {
        // The shadow's listener set is static. Listeners from a dropped panel would still be
        // counted here.
        return ofTheControlCenter((Set<?>) ReflectionHelpers.getStaticField(ShadowMediaSessionManager.class, "listeners"));
    }

    /** Holds the music tile to show the expanded player, then closes it by a tap beside it; three times. */
    private void showThePlayerThreeTimes() {
        open();
        for (int i = 0; i < 3; i++) {
            // Each round shows the player and closes it again, while the panel stays open.
            longPress(center.musicView.background);
            assertTrue(center.isMusicExpand);
            tapBackground();
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theMusicTileShowsThePlayingTrackAndSendsItsButtonsToThePlayer() {
        PlayerSession player = playWithNotificationAccess();
        open();
        assertEquals("Song", center.musicView.nameText.getText().toString());
        assertEquals("Singer", center.musicView.artistText.getText().toString());

        tap(center.musicView.previousAction);
        tap(center.musicView.playPauseAction);
        tap(center.musicView.nextAction);
        assertEquals(PREVIOUS_PLAY_NEXT, player.keys);
    }

    @Test
    public void aLongPressOpensThePlayerWhoseButtonsWorkAndATapOnTheBackgroundClosesIt() {
        PlayerSession player = playWithNotificationAccess();
        open();
        longPress(center.musicView.background);
        assertTrue(center.isMusicExpand);
        assertEquals(View.VISIBLE, center.musicExpandView.getVisibility());
        assertEquals("Song", text(center.musicExpandView, ViewIds.title_expand));
        assertEquals("Singer", text(center.musicExpandView, ViewIds.artist_expand));

        center.musicExpandView.findViewById(ViewIds.previous_expand).performClick();
        center.musicExpandView.findViewById(ViewIds.play_expand).performClick();
        center.musicExpandView.findViewById(ViewIds.next_expand).performClick();
        assertEquals(PREVIOUS_PLAY_NEXT, player.keys);

        tapBackground();
        assertFalse(center.isMusicExpand);
        assertEquals(View.GONE, center.musicExpandView.getVisibility());
        assertEquals(View.VISIBLE, center.mainLayout.getVisibility());
        assertEquals(View.VISIBLE, center.getVisibility());
    }

    /** A track without a title: the tile shows the player app's name. */
    @Test
    public void theTileNamesAnUntitledTrackByItsApp() {
        installPlayer();
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, NoticeListener.class), true);
        bindService();
        startSession(PlaybackState.STATE_PLAYING, untitled());
        open();
        assertEquals("Player", center.musicView.nameText.getText().toString());
        assertEquals("Singer", center.musicView.artistText.getText().toString());
    }

    /** The next track has no title: the open player shows the player app's name. */
    @Test
    public void theExpandedPlayerNamesAnUntitledNextTrackByItsApp() {
        installPlayer();
        PlayerSession player = playWithNotificationAccess();
        open();
        longPress(center.musicView.background);
        assertEquals("Song", text(center.musicExpandView, ViewIds.title_expand));

        player.executeOnMetadataChanged(untitled());
        settle();
        assertEquals("Player", text(center.musicExpandView, ViewIds.title_expand));
        assertEquals("Singer", text(center.musicExpandView, ViewIds.artist_expand));
    }

    /** After a rotation the dropped tile follows no player; the new one does. */
    @Test
    public void afterARotationOnlyTheNewTileFollowsAPlayer() {
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, NoticeListener.class), true);
        bindService();
        MusicView dropped = center.musicView;
        // The text from before the rotation is kept, to show that the dropped tile does not
        // change.
        String shown = dropped.nameText.getText().toString();
        rotate();
        // The player starts only after the rotation, so only the new tile should see it.
        startPlayer();
        assertEquals(shown, dropped.nameText.getText().toString());
        assertEquals("Song", center.musicView.nameText.getText().toString());
    }

    /** Other sessions start while one player plays: the tile and the expanded player keep one callback each on it. */
    @Test
    public void sessionsChangingWhileOnePlayerPlaysLeaveOneCallbackPerView() {
        PlayerSession player = playWithNotificationAccess();
        // Each new session changes the active list. The two paused sessions must not add callbacks
        // to the playing one.
        startSession(PlaybackState.STATE_PAUSED, untitled());
        startSession(PlaybackState.STATE_PAUSED, untitled());
        // Two callbacks: one for the tile and one for the expanded player.
        assertEquals(2, ofTheControlCenter(player.getCallbacks()));
    }

    /** Each show of the expanded player binds the playing session again, and it keeps one callback each. */
    @Test
    public void showingThePlayerAgainAndAgainLeavesOneCallbackPerView() {
        PlayerSession player = playWithNotificationAccess();
        showThePlayerThreeTimes();
        assertEquals(2, ofTheControlCenter(player.getCallbacks()));
    }

    /** Each show of the expanded player asks for the sessions again; one listener per view stays, and a rotation leaves the new panel's. */
    @Test
    public void showingThePlayerAgainAndAgainLeavesOneSessionListenerPerView() {
        playWithNotificationAccess();
        showThePlayerThreeTimes();
        // Two listeners: one for the tile and one for the expanded player. After the rotation the
        // count is still 2, so the old panel's listeners are gone.
        assertEquals(2, sessionListeners());
        rotate();
        assertEquals(2, sessionListeners());
    }

    /** The service was bound before notification access was given: the tile and player are built but follow nothing. */
    @Test
    public void withoutNotificationAccessTheTileAndPlayerStayEmptyAndSendNothing() {
        // Access is never granted, and the service stays as it was bound before the test.
        PlayerSession player = startPlayer();
        open();
        // The default text stays.
        assertEquals("Music Control", center.musicView.nameText.getText().toString());
        tap(center.musicView.playPauseAction);
        assertTrue(player.keys.isEmpty());
        // No key reaches the player, and none goes out through AudioManager either.
        assertTrue(shadowOf(app.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents().isEmpty());

        longPress(center.musicView.background);
        assertEquals(View.VISIBLE, center.musicExpandView.getVisibility());
        assertEquals("Music Control", text(center.musicExpandView, ViewIds.title_expand));
    }

    /** The panel shows the blurred background at an eighth of its source's size. */
    private void assertShows(int width, int height) {
        Bitmap shown = shown();
        // For example, a 72x128 source is shown at 9x16.
        assertEquals(width + "x" + height, shown.getWidth() + "x" + shown.getHeight());
    }

    private Bitmap shown() {
        return ((BitmapDrawable) center.backgroundImage.getDrawable()).getBitmap();
    }

    @Test
    public void eachOpeningShowsTheStoredModesAssetNothingOrWallpaper() throws Exception {
        AppDataHelper data = new AppDataHelper(app);
        open();
        // The default asset, 72x128, shows at 9x16.
        assertShows(72 / 8, 128 / 8);

        tapBackground();
        data.putInt("background_selected", 1);
        open();
        // Mode 1 shows no image, only a translucent black background.
        assertNull(shown());
        assertEquals(0x66000000, ((ColorDrawable) center.backgroundImage.getBackground()).getColor());

        // The wallpaper needs the storage permission: without it the asset stays and the permission is asked for.
        tapBackground();
        data.putInt("background_selected", 2);
        // A 160x80 wallpaper would show at 20x10.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888));
        // Earlier starts are cleared, so the next start found is the permission request.
        shadowOf(app).clearNextStartedActivities();
        open();
        // Without the permission, the asset is still shown.
        assertShows(72 / 8, 128 / 8);
        assertEquals(RequestRecordPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tapBackground();
        // Once granted, the wallpaper is read and shown.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        assertShows(160 / 8, 80 / 8);
    }

    @Test
    public void inCaptureModeThePanelShowsTheGrabbedScreenAndEachCloseGrabsItAgain() {
        // Mode 3 captures the screen.
        new AppDataHelper(app).putInt("background_selected", 3);
        // A close in capture mode starts a capture; without a grant the service asks for consent.
        open();
        tapBackground();
        shadowOf(app).clearNextStartedActivities();
        // The close started ScreenCaptureService. It is built from the intent it was started with
        // and given a start command here.
        Robolectric.buildService(ScreenCaptureService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureActivity.class.getName(), ask.getComponent().getClassName());

        // The user's consent: ScreenCaptureActivity hands the grant to the capture service.
        ScreenCaptureActivity consent = Robolectric.buildActivity(ScreenCaptureActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult prompt = shadowOf(consent).getNextStartedActivityForResult();
        // Cleared so that the next started service is the one that carries the grant.
        shadowOf(app).clearStartedServices();
        shadowOf(consent).receiveResult(prompt.intent, Activity.RESULT_OK, ScreenRecordingTest.captureGrant());
        Robolectric.buildService(ScreenCaptureService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The mirrored 320x470 screen gives its first frame.
        Surface screen = ScreenCaptureService.imageReader.getSurface();
        // Locking and posting the surface's canvas sends one frame to the reader.
        screen.unlockCanvasAndPost(screen.lockCanvas(null));
        settle();
        open();
        // 320/8 gives 40, and 470/8 gives 58 in integer division.
        assertShows(320 / 8, 470 / 8);

        // Cleared so that the check below only sees what the close starts.
        shadowOf(app).clearStartedServices();
        tapBackground();
        assertEquals(View.GONE, center.getVisibility());
        // Each close starts a new capture.
        assertEquals(ScreenCaptureService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
