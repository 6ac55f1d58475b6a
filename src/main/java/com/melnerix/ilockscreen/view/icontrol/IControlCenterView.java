/*
 * A full-screen control panel that inflates one of two layouts picked by a stored style, wires its
 * tile views together, and decides which of its screens is showing. The main layout trades places
 * with five expanded overlays through 300 ms fade-and-scale animations, and a boolean flag per
 * overlay keeps a second one from opening while any is set. Swipes on two handles and taps on the
 * root first dismiss an open overlay; with none open they run resetControls, which hides the tiles
 * and posts closeRunnable to hide the view and tell the host, while open reverses this. The
 * background follows a stored mode, is blurred, and is sampled to give the status and navigation
 * views light or dark styling. A style broadcast re-inflates everything, and release undoes the
 * registration initView made.
 */
package com.melnerix.ilockscreen.view.icontrol;

import android.Manifest;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.view.icontrol.groupmusic.ControlMusicExpandView;
import com.melnerix.ilockscreen.view.icontrol.groupmusic.MusicView;
import com.melnerix.ilockscreen.view.icontrol.groupscreen.RotateView;
import com.melnerix.ilockscreen.view.icontrol.groupscreen.ScreenTimeoutView;
import com.melnerix.ilockscreen.view.icontrol.groupscreen.SilentView;
import com.melnerix.ilockscreen.view.icontrol.groupseekbar.BrightnessExpandView;
import com.melnerix.ilockscreen.view.icontrol.groupseekbar.BrightnessView;
import com.melnerix.ilockscreen.view.icontrol.groupseekbar.VolumeExpandView;
import com.melnerix.ilockscreen.view.icontrol.groupseekbar.VolumeView;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.SettingExpandView;
import com.melnerix.ilockscreen.view.icontrol.groupsetting.SettingView;
import com.melnerix.ilockscreen.view.icontrol.groupstatus.NaviBarView;
import com.melnerix.ilockscreen.view.icontrol.groupstatus.StatusView;

import java.util.List;

import unnamed.AppDataHelper;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.ControlAppAdapter;
import unnamed.ControlSettings;
import unnamed.DrawableRes;
import unnamed.FeedbackHelper;
import unnamed.LayoutResources;
import unnamed.OnClickSettingListener;
import unnamed.OnLongClickSeekBarListener;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

/**
 * All three constructors route to initView, so inflation, lookups and receiver registration happen
 * the same way whether the view is built from code or from XML.
 */
public class IControlCenterView extends ConstraintLayout {
    /**
     * Indexed by styleControl, so the stored "style_control" value must be 0 or 1 or inflation
     * throws an ArrayIndexOutOfBoundsException.
     */
    public final int[] layoutIds = {LayoutResources.layout_control_center, LayoutResources.layout_control_center_style2};
    /**
     * Registered with the context in initView and unregistered only in release.
     */
    public StyleChangeReceiver changeStyleReceiver;
    public Context mContext;
    public RelativeLayout rootLayout;
    public StatusView statusView;
    public ConstraintLayout.LayoutParams statusParams;
    public SettingView settingView;
    public SettingExpandView settingExpandView;
    public RotateView rotateView;
    public SilentView silentView;
    public MusicView musicView;
    public ControlMusicExpandView musicExpandView;
    public ScreenTimeoutView screenTimeoutView;
    public ConstraintLayout screenTimeoutLayout;
    public BrightnessExpandView brightnessExpandView;
    public BrightnessView brightnessView;
    public VolumeView volumeView;
    public VolumeExpandView volumeExpandView;
    public RecyclerView appRecycler;
    public ControlAppAdapter appAdapter;
    public String[] controlNames;
    public NestedScrollView nestedScrollView;
    public HorizontalScrollView horizontalScrollView;
    /**
     * Holds the bitmap that backgroundImage shows (usually the blurred copy) or, when that is
     * null, the view's drawing cache, and is what updateBlurStyle samples for darkness.
     */
    public Bitmap currentBitmap = null;
    public AppDataHelper dataHelper;
    /**
     * -1 means no mode has been applied yet, so the first updateBackground in mode 1 still clears
     * the image; the style receiver sets it back to -1 for the new layout.
     */
    public int backgroundMode = -1;
    public Handler handler;
    /**
     * Set on ACTION_DOWN and cleared by a runnable 500 ms later, so while true it marks a gesture
     * still short enough to count as a quick swipe.
     */
    public boolean canClose;
    public ImageView touchCloseBottom;
    public ImageView touchCloseTop;
    public NaviBarView naviBarView;
    /**
     * Negative in the closing direction for both handles: upward for the bottom handle, downward
     * for the top one.
     */
    public float dragDistance;
    /**
     * The asset image for mode 0, loaded once by setBackgroundDefault and then reused until
     * setBitmapDefaultOriginal replaces it.
     */
    public Bitmap defaultBitmap;
    /**
     * The five overlay flags; the show methods return early while any of them is set, and the
     * touch handlers read them to pick what a swipe or tap closes.
     */
    public boolean isBrightnessExpand;
    public boolean isSettingExpand;
    public boolean isScreenTimeoutShow;
    public boolean isMusicExpand;
    public boolean isVolumeExpand;
    public float startY; // raw Y where the touch started
    public float currentY; // raw Y while dragging
    public ImageView backgroundImage;
    public ConstraintLayout mainLayout;
    public int styleControl;

    public IControlCenterView(Context context) {
        super(context);
        initView(context);
    }

    public IControlCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IControlCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Blurs the given bitmap with AppUtils.blurBitmap using the arguments 25f and 8, shows the
     * result, and keeps the blurred copy in currentBitmap so the light/dark check samples what is
     * on screen.
     */
    private void setBackgroundBlurBitmap(Bitmap bitmap) {
        Bitmap blurBitmap = AppUtils.blurBitmap(mContext, bitmap, 25f, 8);
        backgroundImage.setImageBitmap(blurBitmap);
        currentBitmap = blurBitmap;
        updateBlurStyle();
    }

    /**
     * Compares by reference, so handing in the same object already held skips a second blur.
     */
    private void setBackgroundWhenChange(Bitmap bitmap) {
        if (currentBitmap != bitmap) {
            currentBitmap = bitmap;
            setBackgroundBlurBitmap(bitmap);
        }
    }

    /**
     * Snaps the app grid to the getDegreesFromProgress(1f) offset at full opacity, then slides it
     * to the getDegreesFromProgress(0f) offset while fading it out over 300 ms. The adapter is
     * paused as the animation starts, and the grid goes INVISIBLE only once it ends. The listener
     * stays on the grid's animator until open replaces it with null.
     */
    public final void hideAppRecycler() {
        appRecycler.clearAnimation();
        appRecycler.setTranslationY(AppUtils.getDegreesFromProgress(1f));
        appRecycler.setAlpha(1f);
        appRecycler.animate()
                .translationY(AppUtils.getDegreesFromProgress(0f))
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        appAdapter.pause();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        appRecycler.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * Fades the main layout out over 300 ms and marks it INVISIBLE only at the end, so it stays
     * laid out during the fade; the status view is hidden at the same time rather than after.
     */
    public final void hideMainLayout() {
        mainLayout.clearAnimation();
        mainLayout.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mainLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).start();
        statusView.hide();
    }

    /**
     * Clears the flag before animating, so a touch during the fade-out can open another overlay.
     * It refreshes the volume tile and brings the main layout back, then shrinks the music overlay
     * to half scale; the music tile reloads its info and the overlay turns GONE only when that
     * animation ends.
     */
    public final void hideMusicExpand() {
        isMusicExpand = false;
        volumeView.updateVolume();
        showMainLayout();
        musicExpandView.clearAnimation();
        musicExpandView.animate()
                .alpha(0f)
                .scaleX(.5f)
                .scaleY(.5f)
                .setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        musicView.refreshInfo();
                        musicExpandView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * Refreshes the settings tile so it shows changes made in the overlay, then fades the main
     * layout in while the overlay shrinks to half scale and turns GONE when done.
     */
    public final void hideSettingExpand() {
        isSettingExpand = false;
        settingView.updateState();
        showMainLayout();
        settingExpandView.clearAnimation();
        settingExpandView.animate()
                .alpha(0f)
                .scaleX(.5f)
                .scaleY(.5f)
                .setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        settingExpandView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * No tile is refreshed here: the showMainLayout call already runs refreshState, which updates
     * the timeout text. The overlay shrinks to 0.7 scale before turning GONE.
     */
    public final void hideScreenTimeout() {
        isScreenTimeoutShow = false;
        showMainLayout();
        screenTimeoutLayout.clearAnimation();
        screenTimeoutLayout.animate()
                .alpha(0f)
                .scaleX(.7f)
                .scaleY(.7f)
                .setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        screenTimeoutLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * Unlike the other hide methods, this sets no duration, so the animator's default length
     * applies. Only the second setListener takes effect, and the overlay turns GONE in it.
     */
    public final void hideVolumeExpand() {
        isVolumeExpand = false;
        volumeView.updateVolume();
        showMainLayout();
        volumeExpandView.clearAnimation();
        volumeExpandView.animate()
                .alpha(0f)
                .scaleX(.7f)
                .scaleY(.7f)
                .setListener(null)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        volumeExpandView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * Does nothing while any overlay is open, including this one, so repeated long presses can't
     * restart the animation. The expanded slider is updated before it becomes visible so it
     * appears with the current value.
     */
    public final void showBrightnessExpand() {
        if (isMusicExpand || isScreenTimeoutShow || isSettingExpand || isVolumeExpand || isBrightnessExpand) return;
        isBrightnessExpand = true;
        brightnessExpandView.updateBrightnessUi();
        hideMainLayout();
        brightnessExpandView.clearAnimation();
        brightnessExpandView.setVisibility(VISIBLE);
        brightnessExpandView.setAlpha(0f);
        brightnessExpandView.setScaleX(.7f);
        brightnessExpandView.setScaleY(.7f);
        // setListener(null) drops the listener a previous hideBrightnessExpand left on this
        // animator; without it, that onAnimationEnd would set the view GONE again at the end of
        // the fade-in.
        brightnessExpandView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setListener(null)
                .start();
    }

    /**
     * Restarts from alpha 0 even if the layout is already visible, so every return plays the
     * fade-in. setListener(null) removes hideMainLayout's listener, which would otherwise set the
     * layout INVISIBLE as the fade-in ends. refreshState then re-reads every tile and the
     * background.
     */
    public final void showMainLayout() {
        mainLayout.clearAnimation();
        mainLayout.setAlpha(0f);
        mainLayout.setVisibility(VISIBLE);
        mainLayout.animate()
                .alpha(1)
                .setDuration(300)
                .setListener(null)
                .start();
        statusView.show();
        refreshState();
    }

    /**
     * Prepares the media view before showing it and starts it at alpha 0.1 and half scale, a
     * little further from the final state than the 0.7-scale overlays.
     */
    public final void showMusicExpand() {
        if (isMusicExpand || isScreenTimeoutShow || isSettingExpand || isVolumeExpand || isBrightnessExpand) return;
        isMusicExpand = true;
        musicExpandView.setMediaStartShow();
        hideMainLayout();
        musicExpandView.clearAnimation();
        musicExpandView.setAlpha(.1f);
        musicExpandView.setScaleX(.5f);
        musicExpandView.setScaleY(.5f);
        musicExpandView.setVisibility(VISIBLE);
        musicExpandView.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setListener(null)
                .start();
    }

    /**
     * Syncs the overlay with current settings before it appears. It grows from half scale at alpha
     * 0, and its listener is cleared for the same reason as in showBrightnessExpand.
     */
    public final void showSettingExpand() {
        if (isMusicExpand || isScreenTimeoutShow || isSettingExpand || isVolumeExpand || isBrightnessExpand) return;
        isSettingExpand = true;
        settingExpandView.updateState();
        hideMainLayout();
        settingExpandView.clearAnimation();
        settingExpandView.setAlpha(0f);
        settingExpandView.setAlpha(0f);
        settingExpandView.setScaleX(.5f);
        settingExpandView.setScaleY(.5f);
        settingExpandView.setVisibility(VISIBLE);
        settingExpandView.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setListener(null)
                .start();
    }

    /**
     * Unlike the other show methods, this updates no view before showing, and it starts the
     * overlay's animation before hiding the main layout.
     */
    public final void showScreenTimeout() {
        if (isMusicExpand || isScreenTimeoutShow || isSettingExpand || isVolumeExpand || isBrightnessExpand) return;
        isScreenTimeoutShow = true;
        screenTimeoutLayout.clearAnimation();
        screenTimeoutLayout.setAlpha(0f);
        screenTimeoutLayout.setScaleX(.7f);
        screenTimeoutLayout.setScaleY(.7f);
        screenTimeoutLayout.setVisibility(VISIBLE);
        screenTimeoutLayout.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setListener(null)
                .start();
        hideMainLayout();
    }

    /**
     * Loads the current volumes and redraws the seek bars and icons before the overlay becomes
     * visible, so no stale values flash during the 300 ms grow from 0.7 scale.
     */
    public final void showVolumeExpand() {
        if (isMusicExpand || isScreenTimeoutShow || isSettingExpand || isVolumeExpand || isBrightnessExpand) return;
        isVolumeExpand = true;
        volumeExpandView.loadVolume();
        volumeExpandView.updateSeekBars();
        volumeExpandView.updateIcons();
        hideMainLayout();
        volumeExpandView.clearAnimation();
        volumeExpandView.setVisibility(VISIBLE);
        volumeExpandView.setAlpha(0f);
        volumeExpandView.setScaleX(.7f);
        volumeExpandView.setScaleY(.7f);
        volumeExpandView.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(300)
                .setListener(null)
                .start();
    }

    /**
     * Starts closing the whole panel: the status view, each tile and the app grid are told to hide
     * or reset, and the view itself hides 300 ms later in closeRunnable, matching the length of
     * these animations.
     */
    public void resetControls() {
        statusView.hide();
        settingView.reset();
        musicView.reset();
        rotateView.reset();
        silentView.reset();
        screenTimeoutView.reset();
        brightnessView.hide();
        volumeView.animateHide();
        naviBarView.reset();
        hideAppRecycler();
        // In mode 3 a new screen capture is requested each time the panel closes.
        if (dataHelper.getInt("background_selected", 0) == 3) {
            ILockCenterService.getInstance().startScreenCapture();
        }
        // Removing any pending close first means repeated calls within 300 ms still leave exactly
        // one scheduled closeRunnable.
        handler.removeCallbacks(closeRunnable);
        handler.postDelayed(closeRunnable, 300);
    }

    /**
     * Reads the stored style before inflating because it picks the layout, and registers the style
     * receiver so a later broadcast can swap layouts in place.
     */
    public final void initView(Context context) {
        mContext = context;
        dataHelper = new AppDataHelper(context);
        styleControl = dataHelper.getInt("style_control", 0);
        changeStyleReceiver = new StyleChangeReceiver();
        IntentFilter filter = new IntentFilter("broadcast_change_control_custom");
        // API 33 added the exported/not-exported flag to registerReceiver, so the flag is passed
        // there and above, and the older two-argument form is used below it.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(changeStyleReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(changeStyleReceiver, filter);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the chosen layout's views become children of this
        // ConstraintLayout and findViewById on this finds them.
        inflater.inflate(layoutIds[styleControl], this, true);
        findViews();
        // The no-argument Handler binds to the constructing thread's looper. It is created after
        // findViews, which is fine because its only users are touch callbacks and resetControls,
        // which run later.
        handler = new Handler();
    }

    /**
     * Looks up every child of the layout currently inflated and ends by binding listeners. The
     * style receiver calls it again after re-inflating, so every field points at the new views.
     */
    public final void findViews() {
        rootLayout = findViewById(ViewIds.root);
        backgroundImage = findViewById(ViewIds.background);
        statusView = findViewById(ViewIds.status_bar_view);
        // The selected control names are read only here, so a change to the selection reaches the
        // grid on the next findViews.
        controlNames = ControlSettings.getInstance(mContext).getSelectedControls();
        appRecycler = findViewById(ViewIds.rc_app_control);
        // In landscape the grid has three horizontal rows and scrollMain is cast to
        // HorizontalScrollView; in portrait it is cast to NestedScrollView. Each layout must
        // declare the matching type, or the cast throws.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appRecycler.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.HORIZONTAL, false));
            horizontalScrollView = findViewById(ViewIds.scrollMain);
            horizontalScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops ancestors from intercepting the gesture, while returning false still
                    // lets the scroll view handle the touch and scroll.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else {
            // Style 0 fills four columns top-down. Style 1 uses a reversed vertical grid, so items
            // are laid out starting from the bottom.
            if (styleControl == 0) {
                appRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
            } else {
                appRecycler.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, true));
            }
            nestedScrollView = findViewById(ViewIds.scrollMain);
            nestedScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
        touchCloseBottom = findViewById(ViewIds.actionTouchCloseControl);
        touchCloseTop = findViewById(ViewIds.actionTouchCloseControl_top);
        naviBarView = findViewById(ViewIds.imgViewTouch);
        // The bottom handle uses the shared closeTouchListener, which closes on upward drags; the
        // top handle gets its own listener that closes on downward drags.
        touchCloseBottom.setOnTouchListener(closeTouchListener);
        touchCloseTop.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        canClose = true;
                        dragDistance = 0;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClose = false;
                            }
                        }, 500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentY = event.getRawY();
                        // Upward moves are ignored, so only a downward drag gives a value.
                        // dragDistance = startY - currentY is negative for it; for example, startY
                        // 300 and currentY 380 give -80.
                        if (currentY < startY) return true;
                        dragDistance = startY - currentY;
                        break;
                    // The panel closes if the finger lifts within 500 ms after moving more than 10
                    // px, or after any drag longer than a tenth of the height. With a height of
                    // 1920 the second limit is -1920 / 10 = -192, since the minus applies before
                    // the integer division.
                    case MotionEvent.ACTION_UP:
                        if (canClose && dragDistance < -10) {
                            canClose = true;
                        } else {
                            canClose = false;
                        }
                        if (dragDistance < -getHeight() / 10) {
                            canClose = true;
                        }
                        // Only the topmost overlay closes, checked as settings, music, screen
                        // timeout, brightness, then volume; the panel closes only when none is
                        // open.
                        if (canClose) {
                            if (isSettingExpand) {
                                hideSettingExpand();
                                isSettingExpand = false;
                            } else if (isMusicExpand) {
                                hideMusicExpand();
                                isMusicExpand = false;
                            } else if (isScreenTimeoutShow) {
                                hideScreenTimeout();
                                isScreenTimeoutShow = false;
                            } else if (isBrightnessExpand) {
                                hideBrightnessExpand();
                                isBrightnessExpand = false;
                            } else if (isVolumeExpand) {
                                hideVolumeExpand();
                                isVolumeExpand = false;
                            } else {
                                resetControls();
                            }
                        }
                        break;
                }
                // Returning true for every action claims the gesture, which is what makes MOVE and
                // UP reach this listener after DOWN.
                return true;
            }
        });

        // Pushes the status view down by three status-bar heights; for example, a 24 px bar gives
        // a 72 px top margin. A non-positive height leaves the layout's margin as it is.
        statusParams = (ConstraintLayout.LayoutParams) statusView.getLayoutParams();
        int statusBarHeight = AppUtils.getStatusBarHeight(mContext);
        if (statusBarHeight > 0) {
            statusParams.topMargin = statusBarHeight * 3;
        }
        statusView.requestLayout();

        settingView = findViewById(ViewIds.setting_view);
        settingExpandView = findViewById(ViewIds.setting_expand);
        rotateView = findViewById(ViewIds.rotate_view);
        silentView = findViewById(ViewIds.silent_view);
        // When the silent tile asks to hide, the whole panel closes.
        silentView.setHideSilentListener(new SilentView.HideSilentListener() {
            @Override
            public void onHide() {
                resetControls();
            }
        });
        musicView = findViewById(ViewIds.music_control_view);
        musicExpandView = findViewById(ViewIds.music_control_expand);
        mainLayout = findViewById(ViewIds.layoutMain);
        // The main layout starts invisible; the first showMainLayout, for example through open,
        // fades it in.
        mainLayout.setVisibility(INVISIBLE);
        screenTimeoutLayout = findViewById(ViewIds.screen_timeout_layout);
        screenTimeoutView = findViewById(ViewIds.screen_timeout_action);
        brightnessExpandView = findViewById(ViewIds.brightness_expand);
        brightnessView = findViewById(ViewIds.seekbar_brightness_control);
        volumeView = findViewById(ViewIds.seekbar_volume_control);
        volumeExpandView = findViewById(ViewIds.volume_expand);
        // Must come after every lookup above, because bindListeners dereferences these fields
        // directly.
        bindListeners();
    }

    /**
     * Applies the stored background mode and then recomputes the light/dark styling.
     */
    public final void updateBackground() {
        int currentMode = dataHelper.getInt("background_selected", 0);
        // Mode 0 is reapplied on every call; setBackgroundWhenChange skips the blur only when the
        // object it holds is the same one passed in.
        if (currentMode == 0) {
            backgroundMode = currentMode;
            setBackgroundDefault();
        } else if (currentMode == 1) {
            // Mode 1 clears the image only when switching into it, so repeated refreshes don't
            // redo the work.
            if (currentMode != backgroundMode) {
                backgroundMode = currentMode;
                clearBackground();
            }
        } else if (currentMode == 2) {
            backgroundMode = currentMode;
            // Mode 2 uses the system wallpaper and falls back to the default asset image when none
            // can be read.
            Bitmap wallpaperBitmap = AppUtils.getWallpaperBitmap(mContext);
            if (wallpaperBitmap != null) {
                setBackgroundWhenChange(wallpaperBitmap);
            } else {
                setBackgroundDefault();
            }
        } else if (currentMode == 3) {
            // Mode 3 keeps whatever image is shown and drops currentBitmap, so updateBlurStyle
            // samples the drawing cache; setBackgroundBlurBitmapCapture is the method that puts a
            // captured bitmap in place.
            backgroundMode = currentMode;
            currentBitmap = null;
        }
        // Runs for every mode, so modes 1 and 3, which set no bitmap, still update the status and
        // navigation styling.
        updateBlurStyle();
    }

    /**
     * Removes the image, tints the view with a colour resource, and nulls currentBitmap so the
     * next styling pass samples the drawing cache.
     */
    public final void clearBackground() {
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundColor(ContextCompat.getColor(mContext, ColorRes.colorBackgroundTransparent));
        currentBitmap = null;
    }

    /**
     * Builds a new adapter from the current controlNames each time, wired to closeListener so
     * tiles can close the panel. Old child views are removed first so none from the previous
     * adapter remain.
     */
    public final void refreshAdapter() {
        appRecycler.removeAllViews();
        appAdapter = new ControlAppAdapter(mContext, closeListener, controlNames);
        appRecycler.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the tiles that hand off to another screen; each of its calls closes the whole
     * panel.
     */
    public final OnClickSettingListener closeListener = new OnClickSettingListener() {
        @Override
        public void onClickSetting() {
            resetControls();
        }
    };

    /**
     * Connects the tiles' callbacks to the overlay show methods and to closing the panel, then
     * attaches the root touch handler and fills the app grid.
     */
    public final void bindListeners() {
        screenTimeoutView.setOnScreenTimeoutListener(new ScreenTimeoutView.OnScreenTimeoutListener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onLongPress() {
                // From API 23, changing the screen timeout needs the special WRITE_SETTINGS grant,
                // checked with Settings.System.canWrite. Without it, the panel closes and a
                // request for that permission starts instead of the overlay opening.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.System.canWrite(mContext)) {
                        if (closeListener != null) {
                            closeListener.onClickSetting();
                        }
                        SystemSettingsHelper.startRecordPermission(mContext, new String[]{Manifest.permission.WRITE_SETTINGS});
                        return;
                    }
                }
                // A haptic tick confirms the long press before the overlay opens.
                FeedbackHelper.getInstance(mContext).perform(FeedbackHelper.EFFECT_TICK);
                showScreenTimeout();
            }
        });
        brightnessView.setOnLongClickSeekBarListener(new OnLongClickSeekBarListener() {
            @Override
            public void onLongClickSeekBar() {
                FeedbackHelper.getInstance(mContext).perform(FeedbackHelper.EFFECT_TICK);
                showBrightnessExpand();
            }
        });
        brightnessView.setOnClickSettingListener(closeListener);
        volumeView.setOnLongClickSeekBarListener(new OnLongClickSeekBarListener() {
            @Override
            public void onLongClickSeekBar() {
                FeedbackHelper.getInstance(mContext).perform(FeedbackHelper.EFFECT_TICK);
                showVolumeExpand();
            }
        });
        settingView.setOnSettingListener(new SettingView.Listener() {
            @Override
            public void onOpen() {
                // The tile updates itself before the overlay opens; onAction and the other
                // callbacks below keep the status view's icons in line with the settings tile.
                settingView.open();
                FeedbackHelper.getInstance(mContext).perform(FeedbackHelper.EFFECT_TICK);
                showSettingExpand();
            }

            @Override
            public void onAction() {
                resetControls();
            }

            @Override
            public void onSync() {
            }

            @Override
            public void onRefresh() {
                statusView.refreshIcons();
            }

            @Override
            public void onBluetoothState(boolean isOn) {
                statusView.setBluetoothState(isOn);
            }
        });
        rotateView.setOnClickSettingListener(closeListener);
        rotateView.setOnRotateChangeListener(new RotateView.OnRotateChangeListener() {
            @Override
            public void onRotateChange() {
                statusView.updateRotateState();
            }
        });
        musicView.setOnClickSettingListener(closeListener);
        musicView.setOnMusicViewListener(new MusicView.OnMusicViewListener() {
            @Override
            public void onAction() {
                FeedbackHelper.getInstance(mContext).perform(FeedbackHelper.EFFECT_TICK);
                showMusicExpand();
                musicView.onExpandShown();
            }
        });
        settingExpandView.setOnSettingExpandListener(new SettingExpandView.Listener() {
            @Override
            public void onSettingChanged() {
                hideSettingExpand();
                // After a setting changes, the overlay closes and the whole panel follows 300 ms
                // later. The delay is posted on a new main-looper handler, so the removeCallbacks
                // calls on handler in resetControls and open don't cancel it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetControls();
                    }
                }, 300);
            }
        });
        // Taps on empty space of the root go to backgroundTouchListener.
        rootLayout.setOnTouchListener(backgroundTouchListener);
        refreshAdapter();
    }

    /**
     * With no current bitmap, this turns on the drawing cache and keeps the cache bitmap in
     * currentBitmap, so later checks reuse it until a new background is set. The top region
     * decides the status view's dark flag, and the bottom region picks the navigation handle's
     * drawable.
     */
    public final void updateBlurStyle() {
        if (currentBitmap == null) {
            backgroundImage.setDrawingCacheEnabled(true);
            currentBitmap = backgroundImage.getDrawingCache();
        }
        boolean isTopDark = AppUtils.isTopDark(currentBitmap);
        boolean isBottomDark = AppUtils.isBottomDark(currentBitmap);
        if (isTopDark) {
            statusView.setDarkBackground(true);
        } else {
            statusView.setDarkBackground(false);
        }
        if (isBottomDark) {
            // A dark bottom gets background_slide_close_noty and a light one gets
            // background_slide_close_noty_dark.
            naviBarView.setBackgroundResource(DrawableRes.background_slide_close_noty);
        } else {
            naviBarView.setBackgroundResource(DrawableRes.background_slide_close_noty_dark);
        }
    }

    /**
     * Called from showMainLayout, so each time the main layout returns, every tile's state and the
     * background are read again and a layout pass is requested.
     */
    public void refreshState() {
        settingView.updateState();
        // The rotate tile is unlocked on every refresh.
        rotateView.setLocked(false);
        silentView.updateColors();
        musicView.refreshInfo();
        statusView.update();
        screenTimeoutView.updateTimeoutText();
        updateBackground();
        requestLayout();
    }

    /**
     * Same steps as setBackgroundBlurBitmap, then it asks the service for another screen capture.
     */
    public void setBackgroundBlurBitmapCapture(Bitmap bitmap) {
        Bitmap blurBitmap = AppUtils.blurBitmap(mContext, bitmap, 25f, 8);
        backgroundImage.setImageBitmap(blurBitmap);
        currentBitmap = blurBitmap;
        updateBlurStyle();
        ILockCenterService.getInstance().startScreenCapture();
    }

    /**
     * Loads the asset at the stored "background_default_index" in the "background" folder list,
     * once. The index must be within that list, or get throws IndexOutOfBoundsException.
     */
    public void setBackgroundDefault() {
        if (defaultBitmap == null) {
            int index = dataHelper.getInt("background_default_index", 0);
            List<String> currentList = AppUtils.listAssetFiles(mContext, "background");
            String fileName = currentList.get(index);
            String path = "background/" + fileName;
            defaultBitmap = AppUtils.loadAssetBitmap(mContext, path);
        }
        setBackgroundWhenChange(defaultBitmap);
    }

    /**
     * Replaces the cached default image and reapplies the current mode, so a mode-0 panel shows
     * the new image right away.
     */
    public void setBitmapDefaultOriginal(Bitmap bitmap) {
        defaultBitmap = bitmap;
        updateBackground();
    }

    // A quick swipe of more than 10 px or a drag over a tenth of the height closes the panel
    public View.OnTouchListener closeTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event is also passed to the navigation handle view so it can react to the same
            // gesture.
            naviBarView.onTouchEvent(event);
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getRawY();
                    canClose = true;
                    dragDistance = 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canClose = false;
                        }
                    }, 500);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = event.getRawY();
                    // Downward moves are ignored; dragDistance = currentY - startY is negative for
                    // an upward drag. For example, startY 1800 and currentY 1700 give -100, which
                    // is past the 10 px quick-swipe limit.
                    if (currentY > startY) return true;
                    dragDistance = currentY - startY;
                    break;
                case MotionEvent.ACTION_UP:
                    if (canClose && dragDistance < -10) {
                        canClose = true;
                    } else {
                        canClose = false;
                    }
                    if (dragDistance < -getHeight() / 10) {
                        canClose = true;
                    }
                    // Uses the same closing order as the top handle: settings, music, screen
                    // timeout, brightness, volume, and only then the whole panel.
                    if (canClose) {
                        if (isSettingExpand) {
                            hideSettingExpand();
                            isSettingExpand = false;
                        } else if (isMusicExpand) {
                            hideMusicExpand();
                            isMusicExpand = false;
                        } else if (isScreenTimeoutShow) {
                            hideScreenTimeout();
                            isScreenTimeoutShow = false;
                        } else if (isBrightnessExpand) {
                            hideBrightnessExpand();
                            isBrightnessExpand = false;
                        } else if (isVolumeExpand) {
                            hideVolumeExpand();
                            isVolumeExpand = false;
                        } else {
                            resetControls();
                        }
                    }
                    break;
            }
            // Consuming every event keeps MOVE and UP coming to this listener.
            return true;
        }
    };

    /**
     * Acts only on ACTION_DOWN. An open overlay closes first (music, then settings, screen
     * timeout, brightness, volume); with none open the panel closes. Every event is consumed, so
     * touches don't pass through the root.
     */
    public final OnTouchListener backgroundTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isBrightnessExpand || isScreenTimeoutShow || isSettingExpand || isMusicExpand || isVolumeExpand) {
                    if (isMusicExpand) {
                        hideMusicExpand();
                        return true;
                    } else if (isSettingExpand) {
                        hideSettingExpand();
                        return true;
                    } else if (isScreenTimeoutShow) {
                        hideScreenTimeout();
                        return true;
                    } else if (isBrightnessExpand) {
                        hideBrightnessExpand();
                        return true;
                    } else if (isVolumeExpand) {
                        hideVolumeExpand();
                        return true;
                    }
                } else {
                    resetControls();
                    return true;
                }
            }
            return true;
        }
    };

    /**
     * Clears the flag and pushes the current value back to the brightness tile, restores the main
     * layout, and shrinks the overlay to 0.7 scale before setting it GONE. No duration is set, so
     * the animator's default length applies.
     */
    public final void hideBrightnessExpand() {
        isBrightnessExpand = false;
        brightnessView.updateBrightness();
        showMainLayout();
        brightnessExpandView.clearAnimation();
        brightnessExpandView.animate()
                .alpha(0f)
                .scaleX(.7f)
                .scaleY(.7f)
                .setListener(null)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        brightnessExpandView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    /**
     * Lets the host learn when the panel has finished hiding.
     */
    public interface CloseListener {
        void onCloseControlCenter();
    }

    /**
     * Null until set, in which case closeRunnable only hides the view.
     */
    public CloseListener closeControlCenterListener;

    public void setOnCloseControlCenterListener(CloseListener listener) {
        closeControlCenterListener = listener;
    }

    /**
     * Ends the close that resetControls starts: once the tiles have flown out the panel hides and
     * its host is told.
     */
    public final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // GONE rather than INVISIBLE, so the hidden panel takes no space in its parent's
            // layout.
            setVisibility(GONE);
            if (closeControlCenterListener != null) {
                closeControlCenterListener.onCloseControlCenter();
            }
        }
    };

    /**
     * Shows the panel again after resetControls: the groups and the grid fly back in and the main
     * layout fades in with fresh state.
     */
    public void open() {
        // If the panel is reopened within 300 ms of resetControls, this cancels the pending hide
        // so it doesn't fire after the view is shown.
        handler.removeCallbacks(closeRunnable);
        setVisibility(VISIBLE);
        View[] groups = {settingView, musicView, rotateView, silentView, screenTimeoutView, brightnessView, volumeView};
        for (View group : groups) {
            group.animate().cancel();
            group.animate().translationY(0f).scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).setListener(null).start();
        }
        appRecycler.animate().cancel();
        appRecycler.setVisibility(VISIBLE);
        // setListener(null) drops the listener left by hideAppRecycler, which would otherwise
        // pause the adapter and hide the grid again at the end of this fade-in.
        appRecycler.animate().translationY(0f).alpha(1f).setDuration(300).setListener(null).start();
        showMainLayout();
    }

    /**
     * Rebuilds the whole panel from the newly stored style when the
     * "broadcast_change_control_custom" broadcast arrives.
     */
    public class StyleChangeReceiver extends BroadcastReceiver {
        public StyleChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int currentStyle = dataHelper.getInt("style_control", 0);
            styleControl = currentStyle;
            // Clearing the remembered bitmap and mode makes the next updateBackground apply the
            // background to the new views from scratch.
            currentBitmap = null;
            backgroundMode = -1;
            // The old tiles' registrations are released while the fields still point at them,
            // before their views are removed.
            releaseTiles();
            removeAllViewsInLayout();
            // Inflates into the outer view directly and then runs findViews again, which rebinds
            // every listener and rebuilds the app adapter.
            LayoutInflater.from(context).inflate(layoutIds[currentStyle], IControlCenterView.this, true);
            findViews();
        }
    }

    /**
     * Changes only the background image's opacity, leaving the tiles on top as they are.
     */
    public void setBackgroundAlpha(float alpha) {
        backgroundImage.setAlpha(alpha);
    }

    /**
     * Undoes what the panel and its tiles registered; the service calls it before it lets the
     * panel go, as it does for the notice center. Calling it twice would unregister twice.
     */
    public void release() {
        mContext.unregisterReceiver(changeStyleReceiver);
        releaseTiles();
    }

    /**
     * The tiles' receivers and media listeners; a style change drops the tiles too.
     */
    public final void releaseTiles() {
        statusView.release();
        settingView.release();
        musicView.release();
        musicExpandView.release();
    }
}
