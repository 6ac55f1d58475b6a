/*
 * Shows a lock-screen card that follows whichever media session is playing and lets the user
 * control it. Construction inflates the layout, wires the buttons and seek bar, and subscribes to
 * active-session changes. findActiveSession picks a playing controller and registers a callback
 * that routes metadata, state and destruction events into setCurrentInfoMusic, updateProgress and
 * clearInfo. Those write the shared fields (title, artist, artwork, duration, position,
 * packageName), which refreshInfo and updatePlayback then copy into the views. Each animateIn
 * queries the sessions again, and reset drops both the sessions listener and the controller
 * callback.
 */
package com.melnerix.ilockscreen.view.melnerix.notify;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.controller.service.NoticeListener;
import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskItemView;

import java.util.List;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.PreferencesHelper;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class NotyMusicView extends MaskItemView {

    public Context context;
    public ConstraintLayout rootLayout;
    public ImageBackgroundView backgroundView;

    // Control buttons
    public ImageView previousButton;
    public ImageView playButton;
    public ImageView nextButton;

    // Album art and info
    public ImageView thumbImage;
    public TextView titleView;
    public TextView artistView;
    public TextView currentTimeView;
    public TextView durationView;

    // Seekbar
    public SeekBar seekBar;
    public ImageView castAudioButton;

    // Media session
    public MediaController mediaController;
    public MediaController.TransportControls transportControls;
    public MediaSessionManager sessionManager;
    // The one sessions listener and the one controller callback, with the controller it follows.
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    public MediaController.Callback mediaCallback;
    /**
     * Kept apart from mediaController because mediaController can be set to null while this
     * controller still carries mediaCallback; reset and findActiveSession unregister through this
     * field.
     */
    public MediaController callbackController;

    // Playback state
    public long duration;
    public long position;
    public String title = "";
    public String artist = "";
    /**
     * Set to the player app's label when the metadata gives no title, and shown by refreshInfo
     * only in that case.
     */
    public String fallbackTitle = "";
    public Bitmap artwork = null;
    /**
     * Package of the followed session; the empty string means none, which turns off the artist-tap
     * shortcut and the app-label fallback.
     */
    public String packageName = "";

    public NotyMusicView(Context context) {
        super(context);
        initView(context);
    }

    public NotyMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotyMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views must be found before applyTheme and the session lookup run, because both write to them
     * and the lookup may call setCurrentInfoMusic at once.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_noty_music, this, true);

        backgroundView = findViewById(ViewIds.background);
        rootLayout = findViewById(ViewIds.ll_background);
        setViewBackground(backgroundView);
        getBitmapBlur();

        // Initialize views
        seekBar = findViewById(ViewIds.seekbar_progress_expand);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        castAudioButton = findViewById(ViewIds.cast_audio);
        previousButton = findViewById(ViewIds.previous_expand);
        playButton = findViewById(ViewIds.play_expand);
        nextButton = findViewById(ViewIds.next_expand);
        thumbImage = findViewById(ViewIds.thumb_expand);
        titleView = findViewById(ViewIds.title_expand);
        artistView = findViewById(ViewIds.artist_expand);
        currentTimeView = findViewById(ViewIds.tv_curTime);
        durationView = findViewById(ViewIds.tv_duration);

        // Set click listeners
        previousButton.setOnClickListener(buttonClickListener);
        playButton.setOnClickListener(buttonClickListener);
        nextButton.setOnClickListener(buttonClickListener);

        artistView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!packageName.equals("")) {
                    openApp(packageName);
                }
            }
        });

        // The seek bar works in percent of the track, so a progress value p maps to p * duration /
        // 100 milliseconds.
        seekBar.setMax(100);

        // Get media session
        try {
        getMediaSession();
        } catch (SecurityException e) {
            // Without notification access the card follows no session, and the notice center still shows.
        }

        // Initialize
        initListeners();
        applyTheme();
    }

    /**
     * Each call rescans the current sessions and then puts a fresh sessions listener in place of
     * the old one, so only one listener is ever registered at a time.
     */
    private void getMediaSession() {
        sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName compName = new ComponentName(context, NoticeListener.class);
        // getActiveSessions needs the notification-listener component, and it throws
        // SecurityException when that access is missing; both callers catch it.
        List<MediaController> sessions = sessionManager.getActiveSessions(compName);

        findActiveSession(sessions);


        // setMediaStartShow calls this method on each animateIn, so the listener of the last show
        // is removed before a new one is added.
        if (sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        }
        sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
            @Override
            public void onActiveSessionsChanged(List<MediaController> controllers) {

                // An empty list means no player is left, so the controller and package are
                // dropped; otherwise the new list is rescanned for a playing session.
                if (controllers.size() > 0)
                    findActiveSession(controllers);
                else{
                    mediaController = null;
                    packageName = "";
                }




            }
        };
        sessionManager.addOnActiveSessionsChangedListener(sessionsListener, compName);
    }

    /**
     * clearInfo runs first, so any field the metadata lacks stays blank instead of keeping the
     * previous track's value.
     */
    private void setCurrentInfoMusic(@Nullable MediaMetadata mediaMetadata){
        clearInfo();

        int currentSdk = Build.VERSION.SDK_INT;

        if(mediaMetadata != null){
            try {
                artist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                duration = mediaMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

                // Artwork is read only on API 26 and up; on older versions it stays null after
                // clearInfo and the thumbnail stays transparent.
                if (currentSdk >= Build.VERSION_CODES.O){
                    // Track art is preferred, and album art is used only when track art is absent.
                    Bitmap art = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    if (art != null) {
                        artwork = art;
                    } else {
                        // Try album art as alternative
                        art = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (art != null) {
                            artwork = art;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updatePlayback();
    }

    public final void clearInfo(){
        title = "";
        artist = "";
        fallbackTitle = "";
        artwork = null;

        artistView.setText("");
        // This placeholder stays until refreshInfo replaces it with a title, the app label or
        // "Music Control".
        titleView.setText("Not Playing");

        durationView.setText("");
        currentTimeView.setText("");

        thumbImage.setImageResource(android.R.color.transparent);
    }

    public final void refreshInfo(){
        try {
            artistView.setText(artist);
            // The title is chosen in order: metadata title, then the app label from
            // updatePlayback, then fixed text. An empty or null title falls through to the next
            // choice.
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
            } else if (fallbackTitle != null && !fallbackTitle.isEmpty()) {
                titleView.setText(fallbackTitle);
            } else {
                titleView.setText("Music Control");
            }

            // Update artwork
            if (artwork != null) {
                thumbImage.setImageBitmap(artwork);
            } else {
                thumbImage.setImageResource(android.R.color.transparent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The icon is set for the state the tap is about to produce: while music is active it shows
     * play, because the key sent next is expected to pause.
     */
    public final void togglePlayPause() {
        if(AppSettings.getInstance(context).isMusicActive()){
            playButton.setImageResource(DrawableRes.ic_play);
        }else{
            playButton.setImageResource(DrawableRes.ic_pause);
        }

    }

    public final void initListeners() {
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(fromUser){
                if(transportControls != null){
                    try {
                        // progress is an int and duration a long, so the product is computed in
                        // long. For example, progress 50 on a 240000 ms track seeks to 120000 ms.
                        long targetPosition = progress * duration / 100;
                        transportControls.seekTo(targetPosition);
                        currentTimeView.setText(AppUtils.formatDuration(targetPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }


    };

    public final void updateProgress() {
        // This first line uses the position from the previous update, so the remaining time shows
        // even when no controller is present.
        durationView.setText("-"+AppUtils.formatDuration(duration-position));
        if (mediaController != null) {
            try {
                position = mediaController.getPlaybackState().getPosition();
                currentTimeView.setText(AppUtils.formatDuration(position));
                durationView.setText("-"+AppUtils.formatDuration(duration-position));

                // For example, position 50000 of duration 200000 gives progress 25. A zero
                // duration throws ArithmeticException; it is caught, and the seek bar keeps its
                // old value.
                int progress = (int) (position * 100L / duration);
                seekBar.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void updatePlayback() {
        // When music is active but no controller is followed, neither branch runs and the icon
        // stays as it was.
        if(AppSettings.getInstance(context).isMusicActive() && mediaController != null){
            playButton.setImageResource(DrawableRes.ic_pause);
        }else if(!AppSettings.getInstance(context).isMusicActive()){
            playButton.setImageResource(DrawableRes.ic_play);
        }

        if(!packageName.equals("")){
            PackageManager packageManager = context.getApplicationContext().getPackageManager();

            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                // The app label is used only when there is no title. A null title throws here and
                // the catch skips the fallback, but refreshInfo below still runs.
                if(title.equals("")){
                    fallbackTitle = (String) ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo) : "");
                }

            }catch(Exception exc){

            }
        }

        refreshInfo();

    }

    /**
     * The key goes to the followed controller through AppSettings. One second later the icon and
     * text are read again, so they show the state the player reached after the key.
     */
    public final void sendControlCode(int keyCode){
        AppSettings.getInstance(context).sendMediaKey(mediaController, keyCode);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePlayback();
            }
        }, 1000);

    }

    public void reset() {
        // The panel is released: the card stops following the sessions and the player.
        if (sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            sessionsListener = null;
        }
        if (callbackController != null) {
            callbackController.unregisterCallback(mediaCallback);
            callbackController = null;
        }
    }

    @Override
    public void applyTheme() {
        // The key APP_THEME_NOTY with value 0, or missing, selects the light card with dark
        // controls; any other value selects the dark card with white controls.
        if(PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0) == 0){

            rootLayout.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_white));
            previousButton.setColorFilter(context.getResources().getColor(ColorRes.color_black), PorterDuff.Mode.SRC_ATOP);
            playButton.setColorFilter(context.getResources().getColor(ColorRes.color_black), PorterDuff.Mode.SRC_ATOP);
            nextButton.setColorFilter(context.getResources().getColor(ColorRes.color_black), PorterDuff.Mode.SRC_ATOP);
            titleView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark));
            artistView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark));
            currentTimeView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark2));
            durationView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark2));
            seekBar.setProgressDrawable(context.getResources().getDrawable(DrawableRes.progress_seekbar_volume_dark_expand));
            castAudioButton.setColorFilter(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark2), PorterDuff.Mode.SRC_ATOP);
        }else {

            rootLayout.setBackground(context.getResources().getDrawable(DrawableRes.background_boder_radius_dark));
            previousButton.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            playButton.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            nextButton.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            titleView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite));
            artistView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite));
            currentTimeView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite3));
            durationView.setTextColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite3));
            seekBar.setProgressDrawable(context.getResources().getDrawable(DrawableRes.progress_seekbar_volume_expand));
            castAudioButton.setColorFilter(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite3), PorterDuff.Mode.SRC_ATOP);

        }
    }

    @Override
    public void setMediaStartShow() {
        // Called at the start of each animateIn. It blanks the card, looks up the sessions again,
        // and then shows the duration and position of whatever session was found.
        clearInfo();
        try {
        getMediaSession();
        } catch (SecurityException e) {
        }
        durationView.setText(AppUtils.formatDuration(duration));
        // updateProgress overwrites the duration text set just above with the "-" remaining-time
        // form once a controller exists.
        updateProgress();
    }

    @Override
    public void animateOut() {
        clearAnimation();

        // The card fades and shrinks to zero over 300 ms and becomes GONE only when the animation
        // ends, so it keeps its space while it shrinks.
        animate()
                .alpha(0f)
                .scaleX(0)
                .scaleY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    @Override
    public void animateIn() {
        clearAnimation();
        setVisibility(View.VISIBLE);
        // Scale is not reset here, so after animateOut the card grows from zero size back to full
        // while it fades in from 0.1 alpha.
        setAlpha(0.1f);
        setTranslationX(0);
        animate()
                .alpha(1f)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Session data is refreshed when the animation starts rather than when it
                        // ends, so the card fills in while it grows.
                        setMediaStartShow();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTranslationX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();

        invalidate();
    }

    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == previousButton) {
                sendControlCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } else if (v == playButton) {
                if (mediaController != null) {
                    togglePlayPause();
                }else{
                    togglePlayPause();
                }
                // The headset-hook key is sent instead of separate play and pause keys, so one
                // code serves both directions of the toggle.
                sendControlCode(KeyEvent.KEYCODE_HEADSETHOOK);
            } else if (v == nextButton) {
                sendControlCode(KeyEvent.KEYCODE_MEDIA_NEXT);
            }

        }
    };

    // Find and connect to the active media session
    public final void findActiveSession(List<MediaController> controllers) {
        // The first controller whose state is PLAYING wins, and later ones are ignored. Paused or
        // stopped sessions are never chosen.
        for (int i = 0; i < controllers.size(); i++) {
            if(controllers.get(i).getPlaybackState() != null && controllers.get(i).getPlaybackState().getState() == PlaybackState.STATE_PLAYING){

                mediaController = controllers.get(i);
                packageName = mediaController.getPackageName();
                setCurrentInfoMusic(mediaController.getMetadata());

                // The callback leaves the controller it followed before, so only the session
                // picked now calls back into this view.
                if (callbackController != null) {
                    callbackController.unregisterCallback(mediaCallback);
                }
                callbackController = mediaController;
                mediaCallback = new MediaController.Callback(){

                    @Override
                    public void onMetadataChanged(MediaMetadata metadata) {
                        // A track change goes through setCurrentInfoMusic, which clears the old
                        // fields and then refills the card from the new metadata.
                        setCurrentInfoMusic(metadata);
                        super.onMetadataChanged(metadata);
                    }

                    @Override
                    public void onPlaybackStateChanged(PlaybackState state) {
                        super.onPlaybackStateChanged(state);
                        updateProgress();
                    }

                    @Override
                    public void onSessionDestroyed() {
                        // When the session ends, the card is blanked, and updatePlayback shows
                        // either the app label or the "Music Control" text.
                        clearInfo();
                        updatePlayback();
                        super.onSessionDestroyed();
                    }
                };
                mediaController.registerCallback(mediaCallback);

                transportControls = mediaController.getTransportControls();
                updatePlayback();
                return;
            }
        }


        // Reached only when no session is playing. packageName, transportControls and the
        // registered callback keep the values from the last session picked.
        mediaController = null;

    }

    public final void openApp(String packageName) {

        // The Handler is built on the calling thread's Looper, here the click thread, and the app
        // is launched 300 ms after the tap.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                SystemSettingsHelper.launchApp(context, packageName);
            }
        }, 300);
    }
}
