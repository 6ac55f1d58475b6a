/*
 * A status strip inflated from a layout, holding Wi-Fi, cellular-signal and battery views plus
 * icons for rotation lock, Bluetooth and location. initView inflates the layout, looks up the
 * children and sets the container height to the status bar height. Callers drive it: update
 * refreshes the signal, rotation, Bluetooth and location icons, refreshIcons separately sets Wi-Fi
 * visibility, setDarkBackground switches every tint, and show and hide slide and fade the whole
 * strip. All animations share one animator field so each new one cancels the last, and release
 * unregisters the listeners of the three child views.
 */
package com.melnerix.ilockscreen.view.icontrol.groupstatus;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnerix.ilockscreen.view.statusbar.BatteryView;
import com.melnerix.ilockscreen.view.statusbar.WaveView;
import com.melnerix.ilockscreen.view.statusbar.WifiView;

import unnamed.AppUtils;
import unnamed.ColorRes;
import unnamed.LayoutResources;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class StatusView extends RelativeLayout
{
    public Context context;

    public RelativeLayout container;
    public LinearLayout.LayoutParams containerParams;

    public WifiView wifiView;
    public WaveView waveView;
    public BatteryView batteryView;

    public ImageView lockRotateIcon;
    public ImageView bluetoothIcon;
    public ImageView locationIcon;

    /**
     * The running show or hide animation, kept so the next call can cancel it; null until the
     * first call.
     */
    public ViewPropertyAnimator animator = null;

    public StatusView(Context context)
    {
        super(context);
        initView(context);
    }

    public StatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void hide()
    {
        if (animator != null)
        {
            animator.cancel();
        }
        // Alpha is reset to 1 first, so a hide that interrupts a show always fades from fully
        // visible rather than from a partial value.
        setAlpha(1.0f);
        // Slides toward the same offset that show starts from (the value for 0.0f) while fading to
        // 0 over 300 ms, speeding up toward the end.
        animator = animate().translationY(AppUtils.getDegreesFromProgress(0.0f))
                .alpha(0.0f)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public void show()
    {
        if (animator != null)
        {
            animator.cancel();
        }
        // Jumping to alpha 0 and the start offset makes show always play the full slide and
        // fade-in, even when the strip is already visible.
        setAlpha(0.0f);
        setTranslationY(AppUtils.getDegreesFromProgress(0.0f));
        // Scale is also reset to 1 here, while hide leaves scale untouched.
        animator = animate().translationY(AppUtils.getDegreesFromProgress(1.0f))
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public final void initView(Context context)
    {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutResources.layout_status_control, this, true);

        container = findViewById(ViewIds.status);
        // The cast requires the container's parent in the inflated layout to be a LinearLayout;
        // any other parent type throws ClassCastException.
        containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();

        wifiView = findViewById(ViewIds.wifi_view);
        waveView = findViewById(ViewIds.wave_view);
        batteryView = findViewById(ViewIds.battery_view);

        lockRotateIcon = findViewById(ViewIds.imgLockRotate);
        bluetoothIcon = findViewById(ViewIds.imgBluetooth);
        locationIcon = findViewById(ViewIds.imgLocation);

        // The strip is sized to the system status bar height taken from the context.
        containerParams.height = AppUtils.getStatusBarHeight(this.context);
        container.requestLayout();
    }

    /**
     * Stops the status icons' receivers and signal listener. Call it once before discarding the view.
     */
    public void release()
    {
        wifiView.unregister();
        waveView.unregister();
        batteryView.unregister();
    }

    /**
     * Wi-Fi visibility is not part of update; call refreshIcons on its own.
     */
    public void update()
    {
        waveView.refreshSignal();
        // Signal and rotation change at once, but Bluetooth visibility is applied 300 ms later, so
        // for a moment the icons can be out of step.
        updateRotateState();
        updateBluetoothVisibility();

        if (SystemSettingsHelper.isGpsEnabled(context))
        {
            locationIcon.setVisibility(VISIBLE);
        }
        else
        {
            locationIcon.setVisibility(GONE);
        }
    }

    /**
     * Sets the icon directly; a pending updateBluetoothVisibility callback will overwrite this
     * value when it fires.
     */
    public void setBluetoothState(boolean visible)
    {
        if (visible)
        {
            bluetoothIcon.setVisibility(VISIBLE);
        }
        else
        {
            bluetoothIcon.setVisibility(GONE);
        }
    }

    public void setDarkBackground(boolean isDark)
    {
        // The children receive isDark as their light-mode flag, so a dark background switches them
        // to light drawing.
        waveView.setLightMode(isDark);

        wifiView.setLightMode(isDark);

        batteryView.setLightMode(isDark);

        if (isDark)
        {
            // SRC_ATOP tints only the icon's own opaque pixels, keeping its shape.
            lockRotateIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            bluetoothIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
            locationIcon.setColorFilter(context.getResources().getColor(ColorRes.colorWhite), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            lockRotateIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
            bluetoothIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
            locationIcon.setColorFilter(context.getResources().getColor(ColorRes.colorBlack), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void updateRotateState()
    {
        boolean isRotationOff = SystemSettingsHelper.isAutoRotateOff(context);

        // Kiểm tra và hiển thị icon
        if (isRotationOff)
        {
            // With auto-rotate off the icon is shown only below Android M or when the app may
            // write system settings; otherwise its visibility stays as it was.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(context)))
            {
                lockRotateIcon.setVisibility(VISIBLE);
            }
        }
        else
        {
            lockRotateIcon.setVisibility(GONE);
        }
    }

    public void updateBluetoothVisibility()
    {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one; each call posts a separate check 300 ms later.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (SystemSettingsHelper.isBluetoothEnabled())
                {
                    bluetoothIcon.setVisibility(VISIBLE);
                }
                else
                {
                    bluetoothIcon.setVisibility(GONE);
                }
            }
        }, 300);
    }

    public void refreshIcons()
    {
        // Only enabled or disabled is checked here, not whether a network is connected.
        if (SystemSettingsHelper.isWifiEnabled(context))
        {
            wifiView.setVisibility(VISIBLE);
        }
        else
        {
            wifiView.setVisibility(GONE);
        }
    }
}
