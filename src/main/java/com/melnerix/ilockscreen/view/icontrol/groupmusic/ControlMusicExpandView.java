/*
 * Shows an expanded music player that follows whichever media session is playing. It displays
 * title, artist, art, player icon, progress and volume, and lets the user skip, toggle, seek and
 * change volume. Sessions are found through MediaSessionManager with NoticeListener as the
 * listener component. bindActiveSession picks the first playing controller and registers a
 * callback that keeps metadata and progress current. Transport buttons go through
 * AppSettings.sendMediaKey followed by a delayed refresh, and seeking uses the bound controller's
 * transport controls. setMediaStartShow rebuilds the state for each showing.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.controller.service.NoticeListener;

import java.util.List;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class ControlMusicExpandView extends LinearLayout {

    private Context context;
    private ImageView thumbView, playerIcon, previousButton, playButton, nextButton;
    private TextView titleView, artistView, currentTimeView, durationView;
    private SeekBar volumeSeekBar, progressSeekBar;
    /**
     * Track length and last read position in milliseconds; duration comes from the metadata and is
     * 0 when the key is missing.
     */
    private long duration, position;
    /**
     * An empty string means unset; an empty packageName keeps the player icon from launching
     * anything and skips the label lookup.
     */
    private String appLabel = "", packageName = "", title = "", artist = "";
    private Bitmap albumArt = null;
    private Drawable appIcon = null;

    /**
     * In the units AppSettings uses; the volume seek bar works in tenths of these.
     */
    private int maxVolume, currentVolume;

    private MediaController mediaController;
    private MediaController.TransportControls transportControls;
    private MediaSessionManager sessionManager;
    // Kept so that each is taken off before the next is added, and in release.
    private MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    private MediaController callbackController;
    private MediaController.Callback controllerCallback;

    public ControlMusicExpandView(Context context) {
        super(context);
        this.init(context);
    }

    public ControlMusicExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ControlMusicExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_music_expand, this, true);
        this.volumeSeekBar = this.findViewById(ViewIds.seekbar_volume_expand);
        this.progressSeekBar = this.findViewById(ViewIds.seekbar_progress_expand);
        this.volumeSeekBar.setOnSeekBarChangeListener(this.volumeChangeListener);
        this.progressSeekBar.setOnSeekBarChangeListener(this.progressChangeListener);
        this.previousButton = this.findViewById(ViewIds.previous_expand);
        this.playButton = this.findViewById(ViewIds.play_expand);
        this.nextButton = this.findViewById(ViewIds.next_expand);
        this.thumbView = this.findViewById(ViewIds.thumb_expand);
        this.titleView = this.findViewById(ViewIds.title_expand);
        this.artistView = this.findViewById(ViewIds.artist_expand);
        this.currentTimeView = this.findViewById(ViewIds.tv_curTime);
        this.durationView = this.findViewById(ViewIds.tv_duration);
        this.previousButton.setOnClickListener(this.buttonClickListener);
        this.playButton.setOnClickListener(this.buttonClickListener);
        this.nextButton.setOnClickListener(this.buttonClickListener);

        this.playerIcon = this.findViewById(ViewIds.player_icon);
        this.playerIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Launches only once a session has given a package name.
                if (!ControlMusicExpandView.this.packageName.equals("")) {
                    ControlMusicExpandView.this.launchApp(ControlMusicExpandView.this.packageName);
                }

            }
        });

        // Volume
        this.maxVolume = AppSettings.getInstance(this.context).getMaxAudioVolume();
        this.currentVolume = AppSettings.getInstance(this.context).getAudioVolume();

        // The bar has ten steps per volume unit: a maximum of 15 gives 150, and a volume of 7 sets
        // 70.
        this.volumeSeekBar.setMax(this.maxVolume * 10);
        this.volumeSeekBar.setProgress(this.currentVolume * 10);

        // Progress
        this.progressSeekBar.setMax(100);

        try {
        this.getMediaSession();
        } catch (SecurityException e) {
            // The player then stays empty, as the music tile does.
        }


        this.onLayoutDone();
    }

    private void getMediaSession() {
        // getActiveSessions throws SecurityException unless NoticeListener is an enabled
        // notification listener, which is why callers wrap this method.
        this.sessionManager = (MediaSessionManager) this.context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName componentName = new ComponentName(this.context, NoticeListener.class);
        List<MediaController> controllers = this.sessionManager.getActiveSessions(componentName);
        // The current sessions are bound before the listener is added, so a session that is
        // already playing shows at once.
        this.bindActiveSession(controllers);
        // setMediaStartShow calls this again on each show, so the listener added before is
        // removed first.
        if (this.sessionsListener != null) {
            this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionsListener);
        }
        this.sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {

            @Override
            public void onActiveSessionsChanged(@Nullable List<MediaController> mediaControllers) {
                // A non-empty list rebinds to its first playing controller; an empty one only
                // drops the controller and package name and leaves the shown texts as they are.
                if (mediaControllers.size() > 0) {
                    bindActiveSession(mediaControllers);
                } else {
                    ControlMusicExpandView.this.mediaController = null;
                    ControlMusicExpandView.this.packageName = "";
                }
            }
        };
        this.sessionManager.addOnActiveSessionsChangedListener(this.sessionsListener, componentName);
    }


    public void refreshInfo() {
        String label = "";
        // Play icon: pause when music is active and a controller is bound, play when music is
        // inactive, and no change when music is active but nothing is bound.
        if (AppSettings.getInstance(this.context).isMusicActive() && this.mediaController != null) {
            this.playButton.setImageResource(DrawableRes.ic_pause);
        } else if (!AppSettings.getInstance(this.context).isMusicActive()) {
            this.playButton.setImageResource(DrawableRes.ic_play);
        }

        if (!this.packageName.equals("")) {
            PackageManager packageManager = this.context.getApplicationContext().getPackageManager();

            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.packageName, 0);
                // The app label is looked up only while there is no track title; a failed lookup
                // is swallowed and keeps the previous label.
                if (this.title.equals("")) {
                    if (applicationInfo != null) {
                        label = (String) packageManager.getApplicationLabel(applicationInfo);
                    }
                    this.appLabel = label;
                }
            } catch (Exception e) {
            }
        }

        this.updateInfoViews();
    }

    private void updateInfoViews() {
        this.artistView.setText(this.artist);
        // The title falls back to the app label and then to the fixed text Music Control.
        if (!this.title.isEmpty()) {
            this.titleView.setText(this.title);
        } else if (!this.appLabel.isEmpty()) {
            this.titleView.setText(this.appLabel);
        } else {
            this.titleView.setText("Music Control");
        }

        // A transparent colour resource blanks the image when there is no art or icon.
        if (this.albumArt != null) {
            this.thumbView.setImageBitmap(this.albumArt);
        } else {
            this.thumbView.setImageResource(android.R.color.transparent);
        }

        if (this.appIcon != null) {
            this.playerIcon.setImageDrawable(this.appIcon);
        } else {
            this.playerIcon.setImageResource(android.R.color.transparent);
        }

    }

    /**
     * Reads the music-active flag as it stands before the key is sent: active gives the play icon,
     * inactive the pause icon.
     */
    private void updatePlayIcon() {
        if (AppSettings.getInstance(this.context).isMusicActive()) {
            this.playButton.setImageResource(DrawableRes.ic_play);
        } else {
            this.playButton.setImageResource(DrawableRes.ic_pause);
        }

    }

    private void updateProgress() {
        // The duration label is refreshed even with no controller bound.
        this.durationView.setText(AppUtils.formatDuration(this.duration));
        if (this.mediaController != null) {
            try {
                PlaybackState playbackState = this.mediaController.getPlaybackState();
                this.position = playbackState.getPosition();
                this.currentTimeView.setText(AppUtils.formatDuration(this.position));
                // Percent of the track: a position of 90000 ms in a 180000 ms track gives 50. A
                // duration of 0 throws ArithmeticException and a null playback state throws
                // NullPointerException; both are caught and leave the bar as it was.
                int progress = (int) (this.position * 100L / this.duration);
                this.progressSeekBar.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMediaStartShow() {
        // Clears the texts and images first, so a show with no playing session displays the blank
        // player; duration, position and the bound controller are not reset here.
        this.resetInfo();
        try {
        this.getMediaSession();
        } catch (SecurityException e) {
        }
        // Volume is read again from AppSettings on each show and set in the same tenths scale as
        // in init.
        this.currentVolume = AppSettings.getInstance(this.context).getAudioVolume();
        this.volumeSeekBar.setProgress(this.currentVolume * 10);
        this.durationView.setText(AppUtils.formatDuration(this.duration));
        this.updateProgress();
    }

    public void resetInfo() {
        this.title = "";
        this.artist = "";
        this.appLabel = "";
        this.albumArt = null;
        this.appIcon = null;
        this.artistView.setText("");
        this.titleView.setText("Music Control");
        this.durationView.setText("00");
        this.currentTimeView.setText("00");
        this.playerIcon.setImageResource(android.R.color.transparent);
        this.thumbView.setImageResource(android.R.color.transparent);
    }

    private void setCurrentInfoMusic(@Nullable MediaMetadata metadata) {
        // Starts from a blank state, so fields missing from the new metadata do not keep the
        // previous track's values.
        this.resetInfo();
        int sdk = Build.VERSION.SDK_INT;
        if (metadata != null) {
            try {
                // A missing key gives null; a missing title is kept empty, so the app label stands
                // in for it.
                this.artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                this.title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                if (this.title == null) {
                    this.title = "";
                }
                this.duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
                // Art and app icon are read only on API 26 and above; below that they stay null
                // after the reset.
                if (sdk >= 26) {
                    // METADATA_KEY_ART is preferred; METADATA_KEY_ALBUM_ART is used only when it
                    // is missing.
                    Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    if (art != null) {
                        this.albumArt = art;
                    } else {
                        Bitmap albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (albumArt != null) {
                            this.albumArt = albumArt;
                        }
                    }

                    // Depends on packageName, which bindActiveSession sets before calling this
                    // method.
                    this.appIcon = AppUtils.getAppIcon(this.context, this.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs with or without metadata, so the title falls back to the app label when none is
        // given.
        this.refreshInfo();

    }

    private void bindActiveSession(List<MediaController> controllers) {
        for (int i = 0; i < controllers.size(); ++i) {
            // Only the first playing controller is bound,
            // and if nothing is playing the controller is cleared.
            if (controllers.get(i).getPlaybackState() != null && controllers.get(i).getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                this.mediaController = controllers.get(i);
                this.packageName = this.mediaController.getPackageName();
                this.setCurrentInfoMusic(this.mediaController.getMetadata());
                // The callback of the controller bound before is taken off first, so a rebound
                // session gets one callback.
                if (this.callbackController != null) {
                    this.callbackController.unregisterCallback(this.controllerCallback);
                }
                this.callbackController = this.mediaController;
                this.controllerCallback = new MediaController.Callback() {
                    // Each metadata change redraws the texts and art from scratch through
                    // setCurrentInfoMusic.
                    public void onMetadataChanged(@Nullable MediaMetadata metadata) {
                        ControlMusicExpandView.this.setCurrentInfoMusic(metadata);
                        super.onMetadataChanged(metadata);
                    }

                    public void onPlaybackStateChanged(@Nullable PlaybackState state) {
                        super.onPlaybackStateChanged(state);
                        // Each playback state change reads the position again and updates the bar
                        // and time label.
                        ControlMusicExpandView.this.updateProgress();
                    }

                    public void onSessionDestroyed() {
                        // Clears the shown info, then refreshInfo redraws the play icon; the
                        // controller field is left set.
                        ControlMusicExpandView.this.resetInfo();
                        ControlMusicExpandView.this.refreshInfo();
                        super.onSessionDestroyed();
                    }
                };
                this.mediaController.registerCallback(this.controllerCallback);
                // Seeking through the progress bar uses these controls, so it works only after a
                // playing session has been bound.
                this.transportControls = this.mediaController.getTransportControls();
                this.refreshInfo();
                return;
            }
        }

        // Only the controller is cleared when nothing plays; packageName, transportControls and
        // the registered callback keep their last values.
        this.mediaController = null;
    }

    private OnClickListener buttonClickListener = new OnClickListener() {
        public void onClick(View v) {
            // Buttons are told apart by identity against the stored views.
            if (v == ControlMusicExpandView.this.previousButton) {
                ControlMusicExpandView.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } else if (v == ControlMusicExpandView.this.playButton) {
                // The icon is updated before the key is sent, with or without a bound controller,
                // and HEADSETHOOK is sent as the toggle key.
                if (ControlMusicExpandView.this.mediaController != null) {
                    ControlMusicExpandView.this.updatePlayIcon();
                } else {
                    ControlMusicExpandView.this.updatePlayIcon();
                }

                ControlMusicExpandView.this.sendMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
            } else if (v == ControlMusicExpandView.this.nextButton) {
                ControlMusicExpandView.this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
            }

        }
    };

    private void sendMediaKey(int keyCode) {
        // The controller may be null here and is passed to AppSettings as is. refreshInfo runs
        // 1000 ms later on the calling thread's looper, so the icon and labels are read again a
        // second after the key.
        AppSettings.getInstance(this.context).sendMediaKey(this.mediaController, keyCode);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                ControlMusicExpandView.this.refreshInfo();
            }
        }, 1000L);
    }

    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Integer division maps the bar back to volume units: progress 73 gives volume 7.
                // Changes made in code are ignored, so setProgress in init and setMediaStartShow
                // does not write back.
                ControlMusicExpandView.this.currentVolume = progress / 10;
                AppSettings.getInstance(ControlMusicExpandView.this.context).setAudioVolume(ControlMusicExpandView.this.currentVolume);
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && ControlMusicExpandView.this.transportControls != null) {
                try {
                    long pos = 0;
                    // The cast to long before multiplying keeps large durations from overflowing
                    // int: progress 25 of a 200000 ms track seeks to 50000 ms.
                    pos = (long) progress * ControlMusicExpandView.this.duration / 100L;
                    ControlMusicExpandView.this.transportControls.seekTo(pos);
                    // Only the time label is updated here; the bar already holds the dragged
                    // value.
                    ControlMusicExpandView.this.currentTimeView.setText(AppUtils.formatDuration(pos));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private void onLayoutDone() {
    }

    /**
     * Takes off the session listener and the controller callback, so a player the control center
     * lets go follows no session.
     */
    public void release() {
        if (this.sessionsListener != null) {
            this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionsListener);
        }
        if (this.callbackController != null) {
            this.callbackController.unregisterCallback(this.controllerCallback);
        }
    }

    private void launchApp(final String pkgName) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                SystemSettingsHelper.launchApp(ControlMusicExpandView.this.context, pkgName);
            }
        }, 300L);
    }

}
