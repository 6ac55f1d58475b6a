/*
 * Shows a cellular signal icon beside the SIM operator name, or an airplane icon with the name
 * hidden. initView reads the operator name once and calls refreshSignal. refreshSignal stops any
 * earlier listener and, outside airplane mode, subscribes a new PhoneStateListener. That listener
 * maps each strength update to one of four bar drawables, or hides the icon when no SIM is
 * present. setLightMode only recolors the icon and text, and unregister stops the current
 * listener.
 */
package com.melnerix.ilockscreen.view.statusbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

@SuppressLint("AppCompatCustomView")
public class WaveView extends LinearLayout {
    public Context context;
    public ImageView signalIcon;

    public TextView operatorText;
    public TelephonyManager telephonyManager;
    public ViewPropertyAnimator animator = null;

    /**
     * Non-null only after a refresh outside airplane mode, and always set together with
     * telephonyManager, so unregister can rely on telephonyManager once this is non-null.
     */
    public SignalStrengthListener signalListener;

    public LinearLayout.LayoutParams textLayoutParams;

    public WaveView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_wave, this, true);
        signalIcon = findViewById(ViewIds.imgWave);
        operatorText = findViewById(ViewIds.tvGsm);
        this.textLayoutParams = (LinearLayout.LayoutParams) operatorText.getLayoutParams();
        // The operator name is read only here; later refreshes change its visibility, not its
        // text.
        operatorText.setText(SystemSettingsHelper.getSimOperator(context));
        refreshSignal();
    }

    public void refreshSignal() {
        // Stops any earlier listener first; on the call from initView signalListener is still
        // null, so this does nothing.
        unregister();
        // In airplane mode no new listener is started, so the airplane icon stays until the next
        // refresh outside airplane mode.
        if (SystemSettingsHelper.isAirplaneModeOn(context)) {
            signalIcon.setImageResource(DrawableRes.ic_setting_airplane);
            operatorText.setVisibility(GONE);
        }else {
            // A new listener and TelephonyManager are made on every refresh; the old listener was
            // stopped above, so only this one keeps the bars current.
            signalListener = new SignalStrengthListener();
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            operatorText.setVisibility(VISIBLE);
        }
    }

    /**
     * Stops the signal updates the last refresh started.
     */
    public void unregister() {
        if (signalListener != null) {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The flag is not stored, but the ImageView keeps its color filter when later callbacks change
     * the drawable, so the tint carries over.
     */
    public void setLightMode(boolean on) {
        if (on) {
            signalIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            operatorText.setTextColor(context.getResources().getColor(ColorRes.colorWhite));
        }else {
            operatorText.setTextColor(context.getResources().getColor(ColorRes.colorBlack));
            signalIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The SIM state is read fresh on each callback, so removing or inserting a SIM shows
            // at the next strength update.
            TelephonyManager telephony = (TelephonyManager) WaveView.this.context.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephony.getSimState();
            if (simState != TelephonyManager.SIM_STATE_ABSENT) {
                signalIcon.setVisibility(VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // getLevel is 0–4: 0 and 1 both give ic_wave_1, 2 gives ic_wave_2, 3 gives
                    // ic_wave_3, and 4 or more gives ic_wave_4.
                    int level = signalStrength.getLevel();
                    if (level == 0) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_1);
                    } else if (level > 0 && level <= 1) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_1);
                    } else if (level > 1 && level <= 2) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_2);
                    } else if (level > 2 && level <= 3) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_3);
                    } else {
                        signalIcon.setImageResource(DrawableRes.ic_wave_4);
                    }
                } else {
                    // Before API 23 the raw GSM ASU is bucketed in steps of five, so ASU 7 falls
                    // in 6–10 and gives ic_wave_2.
                    int asu = signalStrength.getGsmSignalStrength();
                    if (asu == 0) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_1);
                    } else if (asu > 0 && asu <= 5) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_1);
                    } else if (asu > 5 && asu <= 10) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_2);
                    } else if (asu > 10 && asu <= 15) {
                        signalIcon.setImageResource(DrawableRes.ic_wave_3);
                    } else {
                        signalIcon.setImageResource(DrawableRes.ic_wave_4);
                    }
                }
            }else {
                // Without a SIM the whole icon is hidden; the next update with a SIM present makes
                // it visible again.
                signalIcon.setVisibility(GONE);
            }
        }
    }
}
