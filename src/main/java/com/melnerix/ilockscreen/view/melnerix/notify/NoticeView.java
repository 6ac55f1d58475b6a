/*
 * Builds a lock-screen notification panel. It shows a clock and date, a list of notices, a music
 * card, and flashlight, camera and clear-all buttons. initView inflates the layout, wires the
 * buttons and registers three broadcast receivers, which unregisterReceivers releases. Notice data
 * flows from NoticeManager into the adapter through refreshNotices, and the adapter's callbacks go
 * back out through NoticeListener or app broadcasts. A vertical drag on the move layout runs
 * moveByTouch on each move and springBack on release; a large enough drag starts showNotices or
 * hideNotices, which share the isAnimating and isFolded flags with the touch code. setViewGroup
 * must run before refreshBlur, because it sets noticeCenter and the blur views' parent.
 */
package com.melnerix.ilockscreen.view.melnerix.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.controller.service.NoticeListener;
import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.FlashlightHelper;
import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;
import unnamed.NoticeManager;
import unnamed.NoticeInfo;
import unnamed.AppDataHelper;
import unnamed.ViewIds;
import unnamed.LayoutResources;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.FeedbackHelper;
import unnamed.Dimens;
import unnamed.FontAssets;
import unnamed.NoticeAdapter;
import unnamed.ViewUtils;

public class NoticeView extends ConstraintLayout {

    public LinearLayout topLayout;
    /**
     * Holds the last bitmap returned by noticeCenter in refreshBlur; it stays null until
     * refreshBlur has run.
     */
    public Bitmap blurBitmap;
    /**
     * One pattern yields both the date and the 24-hour time, joined by '_', so updateTime can
     * split them apart. It is built without an explicit Locale, so names follow the default locale
     * at construction time.
     */
    public SimpleDateFormat dateFormat;
    public TextView timeView, dateView;
    public ButtonBlurAnimationView flashButton;
    public ButtonBlurAnimationView cameraButton;
    public ScrollView notyScrollView;
    public RecyclerView recycler;
    public NoticeChangeReceiver noticeChangeReceiver;
    public RemoveGroupReceiver removeGroupReceiver;
    public TimeTickReceiver timeTickReceiver;
    public TextView centerTitle;
    public ButtonBlurView clearAllButton;
    public AppDataHelper prefs;
    public ImageView lockIcon;
    public NoticeCenterView noticeCenter;
    public RelativeLayout timeLayout;
    public LinearLayout lockScreenLayout;
    public NotyMusicView musicView;
    public IndicatorBlurView indicatorBlur;
    /**
     * Replaced on every refreshNotices by the list NoticeManager returns; the adapter was first
     * given the empty list created in initView.
     */
    public ArrayList<NoticeInfo> notices;
    public NoticeAdapter adapter;
    public Context context;
    public IntentFilter timeTickFilter;
    /**
     * Becomes true at the end of setupFirstUse; until then NoticeChangeReceiver ignores
     * broadcasts.
     */
    public boolean initialized;
    /**
     * Set by the adapter's click callback and read later by sendPendingIntent; it is never
     * cleared, so a second sendPendingIntent call fires the same intent again.
     */
    public NoticeInfo pendingNotice;

    /**
     * downY is the raw screen Y at ACTION_DOWN, translationY the raw drag distance (negative means
     * upward), and scaledOffset the offset applied to the clock and lock layouts once the drag
     * counts as expanded.
     */
    public float downY, currentY, translationY, scaledOffset;
    /**
     * Latches the drag distance at the first move event where isExpanded became true, so
     * scaledOffset counts only the movement past that point.
     */
    public float offsetAdjust;
    /**
     * True once an upward drag brings the header, or the music card when visible, within 100 px of
     * the clock's bottom edge; only then do the clock and lock layouts move with the finger.
     */
    public boolean isExpanded;
    public ValueAnimator hideAnimator;
    public ValueAnimator showAnimator;
    /**
     * Set true when a show or hide animation starts and cleared only on the next ACTION_DOWN.
     * While true, later move events in the same gesture do nothing and springBack leaves the list
     * alone.
     */
    public boolean isAnimating;
    public LinearLayout moveLayout;
    /**
     * True after hideNotices finishes and false after showNotices finishes; while true, drags do
     * not translate the hidden list.
     */
    public boolean isFolded;

    public NoticeView(Context context) {
        super(context);
        initView(context);
    }

    public NoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stores the notice center's blurred bitmap and asks each blur view to take its own; those
     * return values are discarded here. The adapter is rebound and the list re-laid out so rows
     * redraw with the new blur. noticeCenter is null until setViewGroup has run.
     */
    public void refreshBlur() {
        this.blurBitmap = this.noticeCenter.getBitmapBlur();
        this.musicView.getBitmapBlur();
        this.flashButton.getBitmapBlur();
        this.cameraButton.getBitmapBlur();
        this.clearAllButton.getBitmapBlur();
        this.indicatorBlur.getBitmapBlur();
        this.adapter.notifyDataSetChanged();
        this.recycler.requestLayout();
    }

    /**
     * Only isDarkColor is read. A dark background gives white text and icon, otherwise black. The
     * clock and date keep a user-chosen colour when isCustomFontColor is true, while the title and
     * lock icon always follow the background.
     */
    public void updateTextColor(boolean isToggle, boolean isDarkColor, boolean isResetToDefault) {
        if (isDarkColor) {
            if (!isCustomFontColor()) {
                timeView.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
                dateView.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
            }
            centerTitle.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
            lockIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
        } else {
            if (!isCustomFontColor()) {
                timeView.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
                dateView.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
            }
            centerTitle.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
            lockIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    /**
     * The stored font colour defaults to the white resource. The result is true only when the
     * stored value equals neither the white nor the black resource, so a user who picked plain
     * white or black still gets automatic contrast.
     */
    public final boolean isCustomFontColor() {
        int fontColor = prefs.getInt("color_font_selected", context.getResources().getColor(ColorRes.color_white));
        return fontColor != context.getResources().getColor(ColorRes.color_white) && fontColor != context.getResources().getColor(ColorRes.color_black);
    }

    /**
     * Each view is null-checked because this may be called before initView has found it.
     */
    public void onPause() {
        if (musicView != null) {
            musicView.applyTheme();
        }
        if (clearAllButton != null) {
            clearAllButton.applyTheme();
        }
    }

    /**
     * Overrides the 70sdp bottom padding that initView gives the adapter.
     */
    public void setPaddingBot(int paddingBottom) {
        this.adapter.setPaddingBottom(paddingBottom);
    }

    public void onHeightChanged(int step) {
    }

    /**
     * Releases the receivers that initView registered and resets the music card. The fields stay
     * non-null afterward, and Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is no longer registered, so call this once per initView.
     */
    public void unregisterReceivers() {
        if (this.noticeChangeReceiver != null) {
            context.unregisterReceiver(this.noticeChangeReceiver);
        }
        if (this.removeGroupReceiver != null) {
            context.unregisterReceiver(this.removeGroupReceiver);
        }
        musicView.reset();
        if (this.timeTickReceiver != null) {
            context.unregisterReceiver(this.timeTickReceiver);
        }
    }

    public final void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(LayoutResources.view_noty_viewpager, this, true);
        this.prefs = new AppDataHelper(context);
        this.notices = new ArrayList<>();
        this.flashButton = findViewById(ViewIds.actionFlash_blur);
        this.flashButton.setMargin(0);
        this.flashButton.setIconPadding(12);
        this.flashButton.setRadius(60);
        this.flashButton.setIcon(DrawableRes.ic_flashlight_off);
        this.flashButton.setTranslationX(0);
        this.cameraButton = findViewById(ViewIds.actionCamera_blur);
        this.cameraButton.setMargin(0);
        this.cameraButton.setIconPadding(14);
        this.cameraButton.setRadius(60);
        this.cameraButton.setIcon(DrawableRes.ic_camera);
        this.cameraButton.setTranslationX(0);
        this.clearAllButton = findViewById(ViewIds.clearAllNoty_blur);
        this.clearAllButton.setMargin(0);
        this.clearAllButton.setRadius(60);
        this.clearAllButton.setTranslationX(0);
        this.clearAllButton.setIconPadding(5);
        this.indicatorBlur = findViewById(ViewIds.indicator_blur);
        this.indicatorBlur.setRadius(6);
        this.indicatorBlur.setMargin(0);
        this.indicatorBlur.setTranslationX(0);
        this.musicView = findViewById(ViewIds.noty_music_view);
        this.musicView.setRadius(20);
        this.musicView.setMargin(10);
        this.musicView.setTranslationX(0);
        // When this panel sits right of the window's left edge, for example while paged sideways,
        // the music card is shifted left by that x so it stays in place; at x 0 or less its offset
        // is left unchanged.
        this.musicView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int[] locationNoty = new int[2];
                NoticeView.this.getLocationInWindow(locationNoty);
                if (locationNoty[0] > 0) {
                    musicView.setTranslationX(-locationNoty[0]);
                }
            }
        });
        this.centerTitle = findViewById(ViewIds.tvNotificaionCenter);
        this.dateFormat = new SimpleDateFormat("EEEE, MMMM dd_HH:mm");
        this.timeView = findViewById(ViewIds.tvTime);
        this.dateView = findViewById(ViewIds.tvDate);
        // ACTION_TIME_TICK arrives each minute, and the two change actions cover manual time and
        // time-zone changes; all three end in updateTime.
        this.timeTickReceiver = new TimeTickReceiver();
        this.timeTickFilter = new IntentFilter();
        this.timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        this.timeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        this.timeTickFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // API 33 added the registerReceiver overload with an export flag; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.timeTickReceiver, this.timeTickFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this.timeTickReceiver, this.timeTickFilter);
        }
        // Fills the clock immediately so it does not stay blank until the first tick.
        updateTime();
        setTimeFont();
        setTimeColor();
        this.lockIcon = findViewById(ViewIds.lock_screen);
        // A closed lock is shown when SystemSettingsHelper.isScreenOff reports true, otherwise the
        // open icon is set but hidden; setupFirstUse repeats this check.
        if (SystemSettingsHelper.isScreenOff(context)) {
            this.lockIcon.setVisibility(View.VISIBLE);
            this.lockIcon.setImageResource(DrawableRes.ic_lock_close);
        } else {
            this.lockIcon.setImageResource(DrawableRes.ic_lock_open);
            this.lockIcon.setVisibility(View.GONE);
        }
        this.topLayout = findViewById(ViewIds.llTop);
        this.notyScrollView = findViewById(ViewIds.scrollView_noty);
        ViewUtils.applyScrollEffect(this.notyScrollView);
        this.recycler = findViewById(ViewIds.rcvNoty);
        this.recycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter listener field is assigned by its initializer before any constructor body
        // runs, so it is already non-null here.
        this.adapter = new NoticeAdapter(context, this.notices, this.adapterListener);
        this.adapter.attachRecyclerView(this.recycler);
        this.adapter.setPaddingBottom((int) getResources().getDimension(Dimens._70sdp));
        this.recycler.setAdapter(this.adapter);
        this.recycler.setHasFixedSize(true);
        // Flash and camera buttons are hidden while the list is dragged or flinging and reappear
        // only when scrolling becomes idle.
        this.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    flashButton.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.VISIBLE);
                } else {
                    flashButton.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);
                }
            }
        });
        this.noticeChangeReceiver = new NoticeChangeReceiver();
        // The two app-internal actions are registered as not exported on API 33 and later.
        IntentFilter noticeIntentFilter = new IntentFilter("action_notice_change");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.noticeChangeReceiver, noticeIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.noticeChangeReceiver, noticeIntentFilter);
        }
        this.removeGroupReceiver = new RemoveGroupReceiver();
        IntentFilter removeGroupIntentFilter = new IntentFilter("remove_group");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.removeGroupReceiver, removeGroupIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.removeGroupReceiver, removeGroupIntentFilter);
        }
        this.clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoticeListener.getInstance() is null when the listener service is not running,
                // and then the click does nothing.
                if (NoticeListener.getInstance() != null) {
                    NoticeListener.getInstance().clearAll();
                }
            }
        });
        this.flashButton.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Haptic feedback is given before the action, on long press only; a short tap does
                // not trigger either button.
                FeedbackHelper.getInstance(context).perform(FeedbackHelper.LONG_PRESS);
                toggleFlashlight();
                return true;
            }
        });
        this.cameraButton.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FeedbackHelper.getInstance(context).perform(FeedbackHelper.LONG_PRESS);
                openCameraApp();
                return true;
            }
        });

        lockScreenLayout = findViewById(ViewIds.ll_lock_screen);
        moveLayout = findViewById(ViewIds.llMoveNoty);
        timeLayout = findViewById(ViewIds.ll_tvTime);
        // Dragging this strip drives the whole show, hide and spring-back flow.
        moveLayout.setOnTouchListener(touchListener);
    }

    /**
     * The drag is damped by 0.6 before use. Example: topLayout top 800 and clock bottom 300 give a
     * limit of 400; a drag of -350 leaves 450, not expanded, while -420 gives 380, expanded, and
     * latches offsetAdjust at -420. At currentY 560 with downY 1000, scaledOffset is -440 minus
     * -420, so -20, and moveByTouch gets -264 and -12. Only upward drags update isExpanded;
     * downward ones keep its last value.
     */
    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isExpanded = false;
                    isAnimating = false;
                    downY = event.getRawY();
                    translationY = 0f;
                    scaledOffset = 0f;
                    offsetAdjust = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentY = event.getRawY();
                    translationY = currentY - downY;
                    if (musicView.getVisibility() == View.GONE) {
                        if ((translationY) < 0 && ((translationY + topLayout.getTop()) > (timeView.getBottom() + 100))) {
                            isExpanded = false;
                        } else if ((translationY) < 0 && ((translationY + topLayout.getTop()) <= (timeView.getBottom() + 100))) {
                            isExpanded = true;
                        }
                    } else {
                        if ((translationY) < 0 && ((translationY + musicView.getTop()) > (timeView.getBottom() + 100))) {
                            isExpanded = false;
                        } else if ((translationY) < 0 && ((translationY + musicView.getTop()) <= (timeView.getBottom() + 100))) {
                            isExpanded = true;
                        }
                    }
                    if (isExpanded) {
                        if (offsetAdjust == 0f) {
                            offsetAdjust = translationY;
                        }
                        // Once the finger is above the clock's bottom, the clock offset follows
                        // the finger's distance past that edge instead of the latched delta.
                        if (currentY < timeView.getBottom()) {
                            scaledOffset = currentY - timeView.getBottom();
                        } else {
                            scaledOffset = (currentY - downY) - offsetAdjust;
                        }
                    }
                    moveByTouch(translationY * 0.6f, isExpanded, scaledOffset * 0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                    springBack(translationY * 0.6f, isExpanded, scaledOffset * 0.6f);
                    break;
            }
            // Consuming every event keeps MOVE and UP arriving here for the whole gesture.
            return true;
        }
    };

    /**
     * Cancelling both animators first stops a running show or hide from writing translations
     * against this one.
     */
    public final void hideNotices() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        // This starts the hide animation, which over its whole run slides the list down out of
        // view. The travel is the gap from the top of the notice block down to the camera button,
        // so the content ends level with the bottom buttons.
        float distance = this.cameraButton.getTop() - this.topLayout.getTop();

        // Alpha runs from 1 to 0 and scale from 1 to 0.5 over the travel. With distance 1000 and
        // value 400, alpha is 0.6 and scale 0.8.
        this.hideAnimator = ValueAnimator.ofFloat(0f, distance);
        this.hideAnimator.setInterpolator(new AccelerateInterpolator());
        this.hideAnimator.setDuration(600).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                musicView.setTranslationY(animatedValue);
                recycler.setTranslationY(animatedValue);
                topLayout.setTranslationY(animatedValue);
                recycler.setAlpha((distance - animatedValue) / distance);
                recycler.setScaleX((distance - (animatedValue / 2)) / distance);
                recycler.setScaleY((distance - (animatedValue / 2)) / distance);
                topLayout.setAlpha((distance - animatedValue) / distance);
                topLayout.setScaleX((distance - (animatedValue / 2)) / distance);
                topLayout.setScaleY((distance - (animatedValue / 2)) / distance);
            }
        });
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Views go GONE only at the end, which is what moveByTouch checks before calling
                // showNotices.
                recycler.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                musicView.setTranslationX(0);
                recycler.setTranslationX(0);
                refreshNotices();
                isFolded = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
                refreshNotices();
            }
        });
        this.hideAnimator.start();
    }

    /**
     * Acts only in portrait. An upward drag past -50, damped, so about 84 raw pixels, shows a
     * hidden list. A downward drag past 50 hides a visible one. Smaller drags just translate the
     * list while it is unfolded, and the clock and lock layouts too when translateLockClock is
     * true.
     */
    public final void moveByTouch(float translationY, boolean translateLockClock, float translationYLockClock) {
        Configuration config = context.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (translationY < 0 && !isAnimating) {
                if (recycler.getVisibility() == View.GONE && translationY < -50) {
                    showNotices();
                } else if (!isFolded) {
                    topLayout.setTranslationY(translationY);
                    musicView.setTranslationY(translationY);
                    recycler.setTranslationY(translationY);
                    if (translateLockClock) {
                        timeLayout.setTranslationY(translationYLockClock);
                        lockScreenLayout.setTranslationY(translationYLockClock);
                    }
                }
            } else if (translationY > 0 && !isAnimating) {
                if (recycler.getVisibility() == View.VISIBLE && translationY > 50) {
                    hideNotices();
                } else if (!isFolded) {
                    topLayout.setTranslationY(translationY);
                    musicView.setTranslationY(translationY);
                    recycler.setTranslationY(translationY);
                    if (translateLockClock) {
                        timeLayout.setTranslationY(translationYLockClock);
                        lockScreenLayout.setTranslationY(translationYLockClock);
                    }
                }
            }
        }
    }

    /**
     * Both animators run 300 ms from the release offset back to 0. The list animator starts only
     * when no show or hide is running and the list is unfolded. The clock animator always starts
     * but moves views only when translateLockClock is true.
     */
    public final void springBack(float translationY, boolean translateLockClock, float translationYLockClock) {
        Configuration config = context.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ValueAnimator animator = ValueAnimator.ofFloat(translationY, 0f);
            ValueAnimator lockAndClockMoveAnimator = ValueAnimator.ofFloat(translationYLockClock, 0f);
            lockAndClockMoveAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    if (translateLockClock) {
                        timeLayout.setTranslationY(animatedValue);
                        lockScreenLayout.setTranslationY(animatedValue);
                    }
                }
            });
            animator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    if (!isFolded) {
                        musicView.setTranslationY(animatedValue);
                        topLayout.setTranslationY(animatedValue);
                        recycler.setTranslationY(animatedValue);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A show or hide that began during this gesture owns the list translation, so
                    // it is not reset here.
                    if (!isAnimating) {
                        topLayout.setTranslationY(0);
                        recycler.setTranslationY(0);
                        musicView.setTranslationY(0);
                    }
                    // The clock and lock layouts are zeroed even when the clock animator did not
                    // move them.
                    timeLayout.setTranslationY(0);
                    lockScreenLayout.setTranslationY(0);
                }
            });

            // When this animator is skipped, its end listener never fires, and the clock reset
            // relies on the clock animator alone.
            if (!isAnimating && !isFolded) {
                animator.start();
            }
            lockAndClockMoveAnimator.start();
        }

    }

    public void setTimeColor() {
        // White is the fallback until a colour has been stored; the same value feeds
        // isCustomFontColor.
        int fontColor = prefs.getInt("color_font_selected", context.getResources().getColor(ColorRes.color_white));
        this.timeView.setTextColor(fontColor);
        this.dateView.setTextColor(fontColor);
    }

    public void setTimeFont() {
        // The stored index must lie within FontAssets.PATHS. Only the clock gets the font; the
        // date keeps its layout typeface.
        int fontIndex = prefs.getInt("font_selected", 0);
        this.timeView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), FontAssets.PATHS[fontIndex]));
    }

    public void setViewGroup(ViewGroup viewGroup) {
        // The cast throws ClassCastException for any parent that is not a NoticeCenterView. The
        // same instance is handed to the adapter and to every blur view.
        NoticeCenterView noticeCenterView = (NoticeCenterView) viewGroup;
        this.noticeCenter = noticeCenterView;
        this.adapter.setViewGroup(viewGroup);
        this.flashButton.setViewGroup(noticeCenterView);
        this.cameraButton.setViewGroup(noticeCenterView);
        this.musicView.setViewGroup(noticeCenterView);
        this.clearAllButton.setViewGroup(noticeCenterView);
        this.indicatorBlur.setViewGroup(noticeCenterView);
    }

    /**
     * Called each time the panel is shown. It resets horizontal offsets and reloads the listener
     * service only when it reports listening. Without notification access, the list is hidden and
     * NoticeManager is cleared so stale notices are not displayed. The flash icon is synced to
     * FlashlightHelper.isOn, and the method ends by enabling NoticeChangeReceiver.
     */
    public void setupFirstUse() {
        this.flashButton.setTranslationX(0);
        this.cameraButton.setTranslationX(0);
        this.clearAllButton.setTranslationX(0);
        this.indicatorBlur.setTranslationX(0);
        if (NoticeListener.getInstance() != null && NoticeListener.getInstance().listening) {
            NoticeListener.getInstance().reload();
        }

        if (!AppUtils.isNotificationListenerEnabled(context)) {
            this.recycler.setVisibility(View.GONE);
            this.topLayout.setVisibility(View.INVISIBLE);
            NoticeManager.getInstance().clear();
        } else {
            this.recycler.setVisibility(View.VISIBLE);
            // Focus-up scrolling brings the scroll view back toward the top on each setup.
            this.notyScrollView.arrowScroll(View.FOCUS_UP);
            refreshNotices();
        }

        if (SystemSettingsHelper.isScreenOff(context)) {
            this.lockIcon.setVisibility(View.VISIBLE);
            this.lockIcon.setImageResource(DrawableRes.ic_lock_close);
        } else {
            this.lockIcon.setImageResource(DrawableRes.ic_lock_open);
            this.lockIcon.setVisibility(View.GONE);
        }

        if (FlashlightHelper.isOn) {
            flashButton.setIcon(DrawableRes.ic_flashlight_on);
            flashButton.setllBackgroundColor(ColorRes.colorTextContentNoty);
        } else {
            flashButton.setIcon(DrawableRes.ic_flashlight_off);
            flashButton.setllBackgroundColor(ColorRes.colorTransparent);
        }

        if (shouldShowMusic()) {
            this.musicView.animateIn();
        } else {
            this.musicView.setVisibility(GONE);
        }
        this.musicView.setTranslationX(0);
        this.initialized = true;
    }

    public final void showNotices() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        float distance = this.cameraButton.getTop() - this.topLayout.getTop();

        // This reverses hideNotices: it starts from full travel with alpha 0 and scale 0.5 and
        // decelerates into place.
        this.showAnimator = ValueAnimator.ofFloat(distance, 0f);
        this.showAnimator.setInterpolator(new DecelerateInterpolator());
        this.showAnimator.setDuration(600).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                musicView.setTranslationY(animatedValue);
                recycler.setTranslationY(animatedValue);
                topLayout.setTranslationY(animatedValue);
                recycler.setAlpha((distance - animatedValue) / distance);
                recycler.setScaleX((distance - (animatedValue / 2)) / distance);
                recycler.setScaleY((distance - (animatedValue / 2)) / distance);
                topLayout.setAlpha((distance - animatedValue) / distance);
                topLayout.setScaleX((distance - (animatedValue / 2)) / distance);
                topLayout.setScaleY((distance - (animatedValue / 2)) / distance);
            }
        });
        this.showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                musicView.setTranslationX(0);
                recycler.setTranslationX(0);
                refreshNotices();
                isFolded = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Views become visible in onAnimationStart, when alpha is already 0, so they fade
                // in rather than popping up; refreshNotices may then set the header back to
                // invisible when the list is empty.
                recycler.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                isAnimating = true;
                refreshNotices();
            }
        });
        this.showAnimator.start();
    }

    /**
     * Fires the content intent of the notice the user last tapped; a cancelled intent is only
     * logged.
     */
    public void sendPendingIntent() {
        if (pendingNotice != null && pendingNotice.getContentIntent() != null) {
            try {
                pendingNotice.getContentIntent().send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    public final void openCameraApp() {
        // The marker extra tells the receiver of this app broadcast which action to take; the
        // panel does not open the camera itself.
        Intent intent = new Intent("action_open_app_lockscreen");
        intent.putExtra("package_name_app_open", "open_camera_lock_screen");
        context.sendBroadcast(intent);
    }

    public final void toggleFlashlight() {
        // A device without flash gets a toast, and no state changes.
        if (!FlashlightHelper.hasFlash(context)) {
            Toast.makeText(context, "no flash!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Runtime permission checks apply above API 22. When the camera permission is denied, a
        // permission request is broadcast and the torch is left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED) {
            Intent intent = new Intent("action_open_app_lockscreen");
            intent.putExtra("package_name_app_open", "request_permission_camera");
            context.sendBroadcast(intent);
            return;
        }

        // The icon flips at once for feedback, and the real switch follows 300 ms later.
        if (FlashlightHelper.isOn) {
            flashButton.setIcon(DrawableRes.ic_flashlight_off);
            flashButton.setllBackgroundColor(ColorRes.colorTransparent);
        } else {
            flashButton.setIcon(DrawableRes.ic_flashlight_on);
            flashButton.setllBackgroundColor(ColorRes.colorTextContentNoty);
        }

        flashButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // isOn is read again when the delayed task runs, not when the button was
                    // pressed; flashlightListener then sets the icon to the actual result.
                    if (FlashlightHelper.isOn) {
                        FlashlightHelper.getInstance().setFlash(false, flashlightListener, context);
                    } else {
                        FlashlightHelper.getInstance().setFlash(true, flashlightListener, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    public FlashlightHelper.Listener flashlightListener = new FlashlightHelper.Listener() {
        @Override
        public void onFlashOn() {
            flashButton.setIcon(DrawableRes.ic_flashlight_on);
            flashButton.setllBackgroundColor(ColorRes.colorTextContentNoty);
        }

        @Override
        public void onFlashOff() {
            flashButton.setIcon(DrawableRes.ic_flashlight_off);
            flashButton.setllBackgroundColor(ColorRes.colorTransparent);
        }
    };

    public final void updateTime() {
        // The format was made once; it follows a time zone changed since then.
        this.dateFormat.setTimeZone(TimeZone.getDefault());
        // split[0] is the date text and split[1] the HH:mm time.
        String[] split = this.dateFormat.format(Long.valueOf(System.currentTimeMillis())).split("_");
        this.dateView.setText(split[0]);
        if (prefs.getBoolean("time_format_12", false)) {
            // The 12-hour text is split on the space to drop the AM/PM marker. For 14:05 it gives
            // 02:05 PM, so 02:05 is shown.
            String[] twelveHourSplit = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Calendar.getInstance().getTime()).split(" ");
            this.timeView.setText(twelveHourSplit[0]);
            return;
        }
        this.timeView.setText(split[1]);
    }

    /**
     * The list is fetched at once, but applying it is posted, so the adapter and views change only
     * on the UI thread.
     */
    public void refreshNotices() {
        this.notices = NoticeManager.getInstance().getNotices();
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setNotices(notices);
                // An empty list makes the header INVISIBLE, which keeps its layout space, and the
                // music card is shown or removed by shouldShowMusic. With notices present, the
                // card is animated out only when music should not show; otherwise its visibility
                // is left as is.
                if (notices.size() == 0) {
                    topLayout.setVisibility(View.INVISIBLE);
                    if (!shouldShowMusic()) {
                        musicView.setVisibility(GONE);
                    } else {
                        musicView.setVisibility(View.VISIBLE);
                    }
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                    if (!shouldShowMusic()) {
                        musicView.animateOut();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public NoticeAdapter.Listener adapterListener = new NoticeAdapter.Listener() {
        @Override
        public void onNoticeClick(NoticeInfo noticeInfo) {
            // The notice is stored rather than opened here; the broadcast asks the host to open
            // the app, and sendPendingIntent later fires the stored intent.
            pendingNotice = noticeInfo;
            Intent intent = new Intent("action_open_app_lockscreen");
            intent.putExtra("package_name_app_open", "open_app_notice_lock_screen");
            context.sendBroadcast(intent);
        }

        @Override
        public void onNoticeDismiss(NoticeInfo noticeInfo) {
            if (NoticeListener.getInstance() != null) {
                NoticeListener.getInstance().cancelNotice(noticeInfo.getPackageName(),
                        noticeInfo.getId(), noticeInfo.getKey());
            }
        }

        @Override
        public void onGroupDismiss(ArrayList<NoticeInfo> arrayList) {
            // Keys keep the group's order; an empty group passes an empty array.
            String[] keys = new String[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                keys[i] = arrayList.get(i).getKey();
            }
            if (NoticeListener.getInstance() != null) {
                NoticeListener.getInstance().cancelNotificationKeys(keys);
            }
        }
    };

    public class NoticeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates are ignored until setupFirstUse has run, and also while
            // NoticeCenterView.isShowing is false.
            if (initialized && NoticeCenterView.isShowing) {
                // The extra post defers the refresh; refreshNotices posts again, so the adapter
                // changes two message-loop turns later.
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshNotices();
                    }
                });
            }
        }
    }

    public class RemoveGroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which the adapter receives unchanged.
            adapter.removeGroup(intent.getIntExtra("remove_group_position", -1));
        }
    }

    public class TimeTickReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, as registerReceiver was given no handler, so updateTime can
            // touch the views directly.
            updateTime();
        }
    }

    /**
     * Both must hold: music must be reported active, and the user preference must be on; the
     * preference defaults to on.
     */
    public final boolean shouldShowMusic() {
        return AppSettings.getInstance(context).isMusicActive()
                && prefs.getBoolean("enable_show_noty_music", true);
    }

}
