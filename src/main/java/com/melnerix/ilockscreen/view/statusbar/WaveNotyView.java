/*
 * Draws a cellular signal icon over a background shape, shows an airplane or no-SIM icon instead
 * when those apply, and can collapse or restore itself with a short animation. initView subscribes
 * to signal-strength updates through PhoneStateListener before API 31 and through
 * TelephonyCallback from 31 on. Each listener stores the value in signalLevel and calls
 * updateSignalIcon. updateSignalIcon buckets that value into a drawable and then calls
 * setLightMode, because the tint depends on SIM and airplane state as well as the light flag.
 * refreshSignal redraws from the stored level on demand, and unregister ends the subscription that
 * initView chose.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

@SuppressLint("AppCompatCustomView")

public class WaveNotyView extends RelativeLayout {
    public Context context;
    public ImageView signalIcon;
    public ImageView backgroundIcon;
    public RelativeLayout container;
    /**
     * Holds the last show or hide animation, so the next call can cancel it before starting its
     * own.
     */
    public ViewPropertyAnimator animator = null;
    public TelephonyManager telephonyManager;
    public boolean lightMode;
    /**
     * Last value a listener stored: 0–4 from getLevel, or the raw GSM ASU before API 23. It starts
     * at 0, so the refreshSignal in initView draws ic_wave_1 when a SIM is present.
     */
    public int signalLevel;
    public LegacySignalListener phoneListener;
    public ModernSignalListener callbackListener;

    public WaveNotyView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Collapses vertically and fades over 300 ms; GONE is set only at the end, so the view keeps
     * its space until it has vanished.
     */
    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        animator = this.animate()
                .setDuration(300)
                .scaleY(0)
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }
                });
        animator.start();
    }

    /**
     * VISIBLE is set at the start, so the growth back to full height and opacity can be seen.
     */
    public void show() {
        if (animator != null) {
            animator.cancel();
        }
        animator = this.animate()
                .setDuration(300)
                .scaleY(1)
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        setVisibility(View.VISIBLE);
                    }
                });
        animator.start();
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_wave_noty, this, true);
        container = findViewById(ViewIds.container);
        signalIcon = findViewById(ViewIds.imgWave);
        backgroundIcon = findViewById(ViewIds.imgWave_background);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Before API 31 updates come through PhoneStateListener.listen. From 31 on they come
        // through a TelephonyCallback run on the main executor, so its callbacks can touch the
        // views.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            phoneListener = new LegacySignalListener();
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else {
            this.callbackListener = new ModernSignalListener();
            telephonyManager.registerTelephonyCallback(context.getMainExecutor(), this.callbackListener);
        }
        // Draws a first state at once instead of waiting for the first strength callback.
        refreshSignal();
    }

    /**
     * The tint is worked out again from the current SIM and airplane state on every call. With no
     * SIM and airplane mode off, the no-SIM icon gets the radius color; every other case gets
     * plain white or black. The background drawable is swapped to match.
     */
    public void setLightMode(boolean on) {
        this.lightMode = on;
        if (lightMode) {
            if ((telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) && !SystemSettingsHelper.isAirplaneModeOn(context)) {
                signalIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite), PorterDuff.Mode.SRC_ATOP);
            }else {
                signalIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite),PorterDuff.Mode.SRC_ATOP);
            }
            backgroundIcon.setImageDrawable(context.getResources().getDrawable(DrawableRes.ic_wave_background_white));
        }else {
            if ((telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) && !SystemSettingsHelper.isAirplaneModeOn(context)) {
                signalIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark), PorterDuff.Mode.SRC_ATOP);
            }else {
                signalIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack),PorterDuff.Mode.SRC_ATOP);
            }
            backgroundIcon.setImageDrawable(context.getResources().getDrawable(DrawableRes.ic_wave_background_black));

        }
        invalidate();
    }

    /**
     * Airplane mode is checked before SIM state. With a SIM present, the strength is bucketed as
     * 0–5 giving ic_wave_1, 6–10 ic_wave_2, 11–15 ic_wave_3 and anything above 15 ic_wave_4. A
     * getLevel of 3 arrives as 15 and gives ic_wave_3; a level of 4 arrives as 20 and gives
     * ic_wave_4.
     */
    public final void updateSignalIcon(int strength) {
        if (SystemSettingsHelper.isAirplaneModeOn(context)) {
            signalIcon.setImageResource(DrawableRes.ic_setting_airplane);
            signalIcon.setVisibility(VISIBLE);
            backgroundIcon.setVisibility(GONE);
        }else {
            if ((telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT)) {
                signalIcon.setVisibility(VISIBLE);
                backgroundIcon.setVisibility(VISIBLE);
                if (strength == 0) {
                    signalIcon.setImageResource(DrawableRes.ic_wave_1);
                } else if (strength > 0 && strength <= 5) {
                    signalIcon.setImageResource(DrawableRes.ic_wave_1);
                } else if (strength > 5 && strength <= 10) {
                    signalIcon.setImageResource(DrawableRes.ic_wave_2);
                } else if (strength > 10 && strength <= 15) {
                    signalIcon.setImageResource(DrawableRes.ic_wave_3);
                } else {
                    signalIcon.setImageResource(DrawableRes.ic_wave_4);
                }
            }else {
                // Here the signal icon keeps whatever visibility earlier calls gave it; only the
                // background is hidden.
                signalIcon.setImageResource(DrawableRes.ic_wave_nosim);
                backgroundIcon.setVisibility(GONE);
            }
        }

        // Called again because the correct tint depends on whether a SIM is present.
        setLightMode(lightMode);

        invalidate();
    }

    public void refreshSignal() {
        if (SystemSettingsHelper.isAirplaneModeOn(context)) {
            signalIcon.setImageResource(DrawableRes.ic_setting_airplane);
            signalIcon.setVisibility(VISIBLE);
            backgroundIcon.setVisibility(GONE);
        }else {
            // On older APIs this re-subscribes for a fresh strength reading. It then redraws from
            // the last stored level, scaled by 5 as the listeners do.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // The old listener is stopped before it is replaced, so only one stays subscribed.
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                phoneListener = new LegacySignalListener();
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            updateSignalIcon(signalLevel * 5);
        }
        setLightMode(lightMode);
        invalidate();

    }
    /**
     * Stops the signal updates initView started. Call it once when the view is discarded.
     */
    public void unregister() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        } else {
            telephonyManager.unregisterTelephonyCallback(callbackListener);
        }
    }

    public WaveNotyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaveNotyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * From API 23 getLevel gives 0–4, which is scaled by 5 into the range updateSignalIcon
     * buckets. Older versions pass the GSM ASU unscaled, so ASU 12 gives ic_wave_3.
     */
    public class LegacySignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                signalLevel = signalStrength.getLevel() ;
                updateSignalIcon(signalLevel * 5);
            }else {
                int asu = signalStrength.getGsmSignalStrength();
                signalLevel = asu;
                updateSignalIcon(signalLevel);
            }
        }
    }

    /**
     * Registered only from API 31, on the main executor passed in initView.
     */
    public class ModernSignalListener extends TelephonyCallback implements
            TelephonyCallback.SignalStrengthsListener
    {

        @Override
        public void onSignalStrengthsChanged(@NonNull SignalStrength signalStrength) {
            signalLevel = signalStrength.getLevel();
            updateSignalIcon(signalLevel * 5);
        }
    }
}
