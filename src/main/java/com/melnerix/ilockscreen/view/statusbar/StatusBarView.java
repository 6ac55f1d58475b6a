/*
 * Lays out a status-bar-height strip holding cellular, Wi-Fi and battery children and a battery
 * panel that can grow over them. initView inflates the layout, finds the four children and
 * registers airplane-mode and time receivers on the context. show scales the panel in and hides
 * the other icons; when the grow ends it schedules hide two seconds later, which scales the panel
 * out and brings the icons back. The expanded flag, shared by both and changed only inside the
 * animation start callbacks, keeps the pair from running twice over. unregisterReceivers undoes
 * initView and the children's registrations.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.LayoutResources;
import unnamed.ViewIds;

public class StatusBarView extends RelativeLayout {
    public Context context;

    public WaveNotyView waveView;
    public WifiView wifiView;
    public BatteryNotyView batteryView;
    public BatteryExpandView batteryExpandView;
    /**
     * True from the start of the grow animation to the start of the shrink animation; show and
     * hide read it to decide whether to act.
     */
    public boolean expanded;
    public StatusBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Call once per view: unregisterReceiver throws IllegalArgumentException for a receiver that
     * is no longer registered.
     */
    public void unregisterReceivers() {
        if (airplaneReceiver != null) {
            context.unregisterReceiver(airplaneReceiver);
        }
        if (timeReceiver != null) {
            context.unregisterReceiver(timeReceiver);
        }
        batteryView.unregister();
        wifiView.unregister();
        waveView.unregister();
    }

    /**
     * Field initializers run before the constructor body calls initView, so this receiver already
     * exists when initView registers it. Every airplane-mode change redraws the cellular icon.
     */
    public BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            waveView.refreshSignal();
        }
    };

    public BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Guarded by expanded, which is cleared only when the hide animation starts. A second call made
     * before that point can queue a second animation.
     */
    public void hide() {
        if (expanded) {
            // View.post runs the animation on the UI thread from the view's message queue,
            // whatever thread called hide.
            post(new Runnable() {
                @Override
                public void run() {
                    // Resetting scale to 1 makes the shrink always start from full size.
                    batteryExpandView.setScaleX(1F);
                    batteryExpandView.setScaleY(1F);
                    // translationX is absolute: the panel moves to +10 px while shrinking, and
                    // show later moves it to -10 px, a 20 px slide between the two.
                    batteryExpandView.animate()
                            .scaleX(0f).scaleY(0f).translationX(10).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {
                                    // The other icons come back at the start, so they reappear
                                    // while the panel is still shrinking.
                                    expanded = false;
                                    batteryView.fadeIn();
                                    waveView.show();
                                    wifiView.show();
                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // GONE is set only after the shrink ends, so the shrink stays
                                    // visible.
                                    batteryExpandView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {
                                }
                                @Override public void onAnimationRepeat(@NonNull Animator animation) {
                                }
                            })
                            .start();
                    invalidate();
                }
            });
        }
    }

    /**
     * Formats 24-hour hours and minutes with Locale.US, so the digits do not change with the
     * device locale.
     */
    public SimpleDateFormat timeFormat;
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.view_status_bar, this, true);
        waveView = findViewById(ViewIds.wave_view);
        wifiView = findViewById(ViewIds.wifi_view);
        batteryView = findViewById(ViewIds.battery_view);
        batteryExpandView = findViewById(ViewIds.battery_expand_view);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 added the overload with an export flag; older versions use the two-argument
            // form.
            context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        }
        IntentFilter timeFilter = new IntentFilter();
        // TIME_TICK arrives every minute and is delivered only to receivers registered in code,
        // like this one.
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(timeReceiver, timeFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(timeReceiver, timeFilter);
        }
    }

    /**
     * expanded is set when the grow animation starts, so repeat calls before that can queue
     * duplicate animations.
     */
    public void show() {
        if (!expanded) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The panel's content is refreshed before it becomes visible and grows.
                    batteryExpandView.refreshLevel();
                    // Scale is reset to 0 so the grow starts from nothing; translationX(-10)
                    // leaves the panel 10 px left of its layout position when it is fully grown.
                    batteryExpandView.setScaleX(0F);
                    batteryExpandView.setScaleY(0F);
                    batteryExpandView.animate()
                            .scaleX(1f).scaleY(1f).translationX(-10).setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {
                                    expanded = true;
                                    // The panel must be made visible here because the previous
                                    // hide left it GONE.
                                    batteryExpandView.setVisibility(View.VISIBLE);
                                    batteryView.fadeOut();
                                    waveView.hide();
                                    wifiView.hide();
                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // Hides by itself 2 s after the grow ends. This callback is
                                    // not cancelled if hide is called by hand first, but hide then
                                    // does nothing because expanded is already false.
                                    batteryExpandView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hide();
                                        }
                                    }, 2000);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {
                                }
                                
                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            })
                            .start();
                    invalidate();
                }
            });
        }
    }

    /**
     * Redraws the cellular icon and asks for a new layout pass, which runs onMeasure again.
     */
    public void refresh() {
        waveView.refreshSignal();
        requestLayout();
    }

    /**
     * The forward is skipped when the panel was not found in the inflated layout.
     */
    public void dispatchBatteryIntent(Intent intent) {
        if (batteryExpandView != null) {
            batteryExpandView.updateFromIntent(intent);
        }
    }

    /**
     * The same flag goes to each child; the battery child receives it through setDarkTheme.
     */
    public void setLightMode(boolean on) {
        waveView.setLightMode(on);
        wifiView.setLightMode(on);
        batteryView.setDarkTheme(on);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first by the superclass; the height is then fixed to
        // AppUtils.getStatusBarHeight for this context, whatever height the children need.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, AppUtils.getStatusBarHeight(context));
    }

    public void setBatteryTextView() {
        batteryView.refresh();
    }
}
