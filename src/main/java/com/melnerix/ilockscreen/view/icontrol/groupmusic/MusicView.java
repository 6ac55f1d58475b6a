/*
 * A media-control tile that follows whichever active media session is playing, shows its title,
 * artist and artwork, and sends previous, play/pause and next keys to it. init inflates the
 * layout, looks up the child images, hooks into the session manager and gives each child an
 * animation listener: the start of a press posts its action 300 ms later, and the end of a press
 * notifies the OnMusicViewListener. updateActiveSession picks the playing controller and registers
 * a callback that feeds metadata through setCurrentInfoMusic and refreshInfo into updateViews.
 * mediaController, playerPackage and the text and art fields are shared by all of these, and
 * release takes the listener and callback off again.
 */
package com.melnerix.ilockscreen.view.icontrol.groupmusic;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.controller.service.NoticeListener;
import com.melnerix.ilockscreen.view.icontrol.base.ConstraintLayoutBase;
import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import java.util.List;

import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;
import unnamed.OnClickSettingListener;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.AppSettings;
import unnamed.AppUtils;

public class MusicView extends ConstraintLayoutBase {
    public OnClickSettingListener clickSettingListener;
    public Context context;

    /**
     * One handler per action, each posting its key or launch 300 ms after the press animation
     * starts; the no-argument constructor binds each one to the looper of the thread running init,
     * so init needs a looper thread.
     */
    public Handler launchHandler;
    public Handler previousHandler;
    public Handler playPauseHandler;
    public Handler nextHandler;
    public ControlMusicView background;
    public ControlMusicView playerIcon;
    public ControlMusicView previousAction;
    public ControlMusicView playPauseAction;
    public ControlMusicView nextAction;
    public TextView nameText;
    public TextView artistText;
    /**
     * Target of the media keys; it is null whenever updateActiveSession finds no controller in the
     * playing state.
     */
    public MediaController mediaController;
    public MediaSessionManager mediaSessionManager;
    public OnMusicViewListener musicViewListener;
    // Kept so that release can take them off; the callback also goes when another is registered.
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    public MediaController callbackController;
    public MediaController.Callback controllerCallback;

    /**
     * updateViews shows title if it is non-empty, else fallbackTitle (the player's app label, set
     * by refreshInfo), else the fixed "Music Control" text.
     */
    public String artist = "";
    public String title = "";
    public String fallbackTitle = "";
    public Bitmap albumArt = null;
    public Drawable defaultArt = null;
    /**
     * The package of the followed player; while it is empty, every tap on previous, play/pause,
     * next or the icon does nothing.
     */
    public String playerPackage = "";

    public MusicView(Context context) {
        super(context);
        init(context);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        // Attaching to this view lets the findViewById calls below resolve the inflated children.
        LayoutInflater.from(context).inflate(LayoutResources.layout_control_music, this, true);

        launchHandler = new Handler();
        previousHandler = new Handler();
        playPauseHandler = new Handler();
        nextHandler = new Handler();

        background = findViewById(ViewIds.background);
        playerIcon = findViewById(ViewIds.player_icon);
        previousAction = findViewById(ViewIds.previous_action);
        playPauseAction = findViewById(ViewIds.play_pause_action);
        nextAction = findViewById(ViewIds.next_action);
        nameText = findViewById(ViewIds.tv_name);
        artistText = findViewById(ViewIds.tv_artist);

        // If the session lookup throws, sessionsListener stays null, so release skips removing it.
        try {
            getMediaSession();
        } catch (SecurityException e) {
            // Without notification access there are no sessions to follow; the tile stays empty.
        }

        // The background runs no media action on start; it only relays end, cancel and reset like
        // the other children.
        background.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // The action notice and the reset of the children both happen only while a
                // listener is set.
                if (musicViewListener != null) {
                    musicViewListener.onAction();
                    onChildAnimationReset();
                }
            }

            @Override
            public void onCancel() {
                onChildAnimationCancel();
            }

            @Override
            public void onReset() {
                onChildAnimationReset();
            }
        });
        previousAction.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onStart() {
                // The key is sent 300 ms after the press animation starts, and only while a player
                // is followed.
                if (!playerPackage.equals("")) {
                    previousHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        }
                    }, 300);
                }
            }

            @Override
            public void onEnd() {
                if (musicViewListener != null) {
                    musicViewListener.onAction();
                    onChildAnimationReset();
                }
            }

            @Override
            public void onCancel() {
                onChildAnimationCancel();
            }

            @Override
            public void onReset() {
                onChildAnimationReset();
            }
        });
        playPauseAction.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onStart() {
                if (!playerPackage.equals("")) {
                    playPauseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When the stored flag reads active, the play icon is drawn before the
                            // toggle key goes out; refreshInfo, one second after the key, redraws
                            // the icon from the flag again.
                            if (mediaController != null) {
                                updatePlayPauseIcon();
                            } else {
                                updatePlayPauseIcon();
                            }
                            // The headset hook key toggles play/pause on the active session.
                            sendMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
                        }
                    }, 300);
                }
            }

            @Override
            public void onEnd() {
                if (musicViewListener != null) {
                    musicViewListener.onAction();
                    onChildAnimationReset();
                }
            }

            @Override
            public void onCancel() {
                onChildAnimationCancel();
            }

            @Override
            public void onReset() {
                onChildAnimationReset();
            }
        });
        nextAction.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onStart() {
                if (!playerPackage.equals("")) {

                    nextHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
                        }
                    }, 300);
                }
            }

            @Override
            public void onEnd() {
                if (musicViewListener != null) {
                    musicViewListener.onAction();
                    onChildAnimationReset();
                }
            }

            @Override
            public void onCancel() {
                onChildAnimationCancel();
            }

            @Override
            public void onReset() {
                onChildAnimationReset();
            }
        });
        playerIcon.setOnAnimationListener(new ImageBase.AnimationListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onStart() {
                // Opens the followed player's app instead of sending a key.
                if (!playerPackage.equals("")) {
                    launchAppDelayed(playerPackage);
                }
            }

            @Override
            public void onEnd() {
                if (musicViewListener != null) {
                    musicViewListener.onAction();
                    onChildAnimationReset();
                }
            }

            @Override
            public void onCancel() {
                onChildAnimationCancel();
            }

            @Override
            public void onReset() {
                onChildAnimationReset();
            }
        });


        initExtras();
    }

    public final void initExtras() {

    }

    /**
     * Needs notification-listener access for NoticeListener, or getActiveSessions throws
     * SecurityException. It first picks a session from the current list, then registers
     * sessionsListener so that later changes in the list pick again.
     */
    private void getMediaSession() {
        mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName componentName = new ComponentName(context, NoticeListener.class);
        List<MediaController> controllers = mediaSessionManager.getActiveSessions(componentName);

        updateActiveSession(controllers);

        // Registered once during init; release removes it.
        sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
            @Override
            public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
                // An empty list drops the controller and the player package, so taps do nothing;
                // the shown texts and artwork stay as they were.
                if (controllers.size() > 0) {
                    updateActiveSession(controllers);
                } else {
                    mediaController = null;
                    playerPackage = "";
                }
            }
        };
        mediaSessionManager.addOnActiveSessionsChangedListener(sessionsListener, componentName);
    }

    /**
     * Clears every field through resetInfo first, so nothing from the previous track survives. The
     * local albumArt shadows the field of the same name.
     */
    private void setCurrentInfoMusic(@Nullable MediaMetadata metadata) {
        Bitmap albumArt = null;

        resetInfo();

        int versionSDK = Build.VERSION.SDK_INT;

        try {
            if (metadata != null) {
                this.artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                this.title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                // A track without a title keeps the empty one, so the app label stands in.
                if (this.title == null) {
                    this.title = "";
                }
                // Artwork is read only on API 26 and above; on older versions both art fields stay
                // null and the icon is transparent. The order is METADATA_KEY_ART, then
                // METADATA_KEY_ALBUM_ART, then the player's app icon.
                if (versionSDK >= Build.VERSION_CODES.O) {
                    albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    if (albumArt != null) {
                        this.albumArt = albumArt;
                    } else {
                        albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (albumArt != null) {
                            this.albumArt = albumArt;
                        } else {
                            this.defaultArt = AppUtils.getAppIcon(context, playerPackage);
                        }
                    }
                }

            }


        } catch (Exception e) {
            // Any failure is printed, and refreshInfo still runs with whatever fields were filled
            // before it.
            e.printStackTrace();
        }

        refreshInfo();
    }

    /**
     * Clears both the stored fields and the views; clearing fallbackTitle makes refreshInfo look
     * up the app label again.
     */
    public final void resetInfo() {
        title = "";
        artist = "";
        fallbackTitle = "";
        albumArt = null;
        defaultArt = null;
        artistText.setText("");
        nameText.setText("Music Control");
        playerIcon.setImageResource(android.R.color.transparent);
    }

    /**
     * Each view takes its first non-empty choice. For example, an empty title with the app label
     * in fallbackTitle shows the label, and no bitmap with an app icon in defaultArt shows the
     * icon.
     */
    public final void updateViews() {
        artistText.setText(artist);
        if (!title.isEmpty()) {
            nameText.setText(title);
        } else if (!fallbackTitle.isEmpty()) {
            nameText.setText(fallbackTitle);
        } else {
            nameText.setText("Music Control");
        }

        if (albumArt != null) {
            playerIcon.setImageBitmap(albumArt);
        } else if (defaultArt != null) {
            playerIcon.setImageDrawable(defaultArt);
        } else {
            playerIcon.setImageResource(android.R.color.transparent);
        }
    }

    /**
     * For the same flag this draws the opposite icon to refreshInfo: ic_play when music is active
     * and ic_pause when it is not.
     */
    public final void updatePlayPauseIcon() {
        if (AppSettings.getInstance(context).isMusicActive()) {
            playPauseAction.setImageResource(DrawableRes.ic_play);
        } else {
            playPauseAction.setImageResource(DrawableRes.ic_pause);
        }
    }

    /**
     * The controller may be null here; AppSettings gets it as it is. A fresh Handler on the
     * calling thread redraws the tile one second later, once the player has had time to react.
     */
    public final void sendMediaKey(int keyCode) {
        AppSettings.getInstance(context).sendMediaKey(mediaController, keyCode);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshInfo();
            }
        }, 1000);
    }

    /**
     * When the flag reads active but no controller is followed, the play/pause icon is left as it
     * is.
     */
    public void refreshInfo() {
        if (AppSettings.getInstance(context).isMusicActive()) {
            if (mediaController != null) {
                playPauseAction.setImageResource(DrawableRes.ic_pause);
            }
        } else {
            playPauseAction.setImageResource(DrawableRes.ic_play);
        }

        if (!playerPackage.equals("")) {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(playerPackage, 0);
                // The label is looked up only for a track without a title. A failed lookup, such
                // as for a package that is not installed, is swallowed and fallbackTitle keeps its
                // value.
                if (title.equals("")) {
                    fallbackTitle = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "");
                }

            } catch (Exception e) {
            }
        }
        updateViews();
    }

    /**
     * The first controller in the playing state wins. For example, [paused A, playing B, playing
     * C] picks B and returns. If none is playing, only mediaController is cleared; playerPackage
     * and the registered callback keep their earlier values.
     */
    public final void updateActiveSession(List<MediaController> listMedia) {
        for (int i = 0; i < listMedia.size(); i++) {
            if (listMedia.get(i).getPlaybackState() != null && listMedia.get(i).getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                mediaController = listMedia.get(i);
                playerPackage = mediaController.getPackageName();

                setCurrentInfoMusic(mediaController.getMetadata());

                // The callback of the controller picked before is taken off first, so only one
                // callback follows the chosen controller.
                if (callbackController != null) {
                    callbackController.unregisterCallback(controllerCallback);
                }
                callbackController = mediaController;
                // Bound to this controller only: new metadata refills the tile, and a destroyed
                // session clears it and redraws it.
                controllerCallback = new MediaController.Callback() {
                    @Override
                    public void onMetadataChanged(@Nullable MediaMetadata metadata) {
                        setCurrentInfoMusic(metadata);
                        super.onMetadataChanged(metadata);
                    }

                    @Override
                    public void onSessionDestroyed() {
                        resetInfo();
                        refreshInfo();
                        super.onSessionDestroyed();
                    }
                };
                mediaController.registerCallback(controllerCallback);

                return;
            }
        }
        mediaController = null;
    }

    /**
     * After 300 ms the click-setting listener is told first, then the package is launched.
     */
    public final void launchAppDelayed(final String packageName) {
        launchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickSettingListener != null) {
                    clickSettingListener.onClickSetting();
                }
                SystemSettingsHelper.launchApp(context, packageName);
            }
        }, 300L);
    }

    /**
     * The expanded player has taken over: the row drops its pressed size.
     */
    public void onExpandShown() {
        onChildAnimationReset();
    }

    public void setOnClickSettingListener(OnClickSettingListener clickSettingListener) {
        this.clickSettingListener = clickSettingListener;
    }

    public void setOnMusicViewListener(OnMusicViewListener listener) {
        this.musicViewListener = listener;
    }

    /**
     * Called when the press animation of any child ends.
     */
    public interface OnMusicViewListener {
        void onAction();
    }

    /**
     * Takes off the session listener and the controller callback, so a tile the control center
     * lets go follows no player.
     */
    public void release() {
        // sessionsListener is set only after mediaSessionManager, so mediaSessionManager is
        // non-null whenever this branch runs.
        if (sessionsListener != null) {
            mediaSessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        }
        if (callbackController != null) {
            callbackController.unregisterCallback(controllerCallback);
        }
    }
}
