/*
 * Adds a flashlight tile whose look follows the static FlashController.isFlashOn flag. A click
 * stops with a toast if the device has no flash. On API 23 and above, if the camera permission is
 * missing, it notifies the listener, requests the permission and stops. Otherwise, after 300 ms,
 * toggleFlash flips the look at once and, 300 more ms later, asks FlashController to set the torch
 * to the opposite state. The torch call passes torchCallback, which sets the look again when the
 * torch reports on or off. The listener is notified only on the permission path.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;

import unnamed.DrawableRes;
import unnamed.SystemSettingsHelper;
import unnamed.FlashController;
import unnamed.OnClickSettingListener;

public class FlashLightView extends ImageBase {
    public Context context;
    public OnClickSettingListener listener;
    public Handler handler;

    public FlashLightView(Context context) {
        super(context);
        this.initView(context);
    }

    public FlashLightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public FlashLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        // Bound to the constructing thread's looper; the two chained delays both run on it.
        this.handler = new Handler();
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (!FlashController.isFlashOn) {
            setImageResource(DrawableRes.ic_flashlight_off);
            setBackgroundResource(DrawableRes.background_boder_radius_gray);
        } else {
            setImageResource(DrawableRes.ic_flashlight_on);
            setBackgroundResource(DrawableRes.background_boder_radius_white);
        }
    }


    @Override
    public void onControlClick() {
        if (!FlashController.hasFlash(context)) {
            Toast.makeText(context, "no flash!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Greater than LOLLIPOP_MR1 means API 23 and above, where camera permission is granted at
        // runtime; older versions skip the check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int check = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA);
            if (check == PackageManager.PERMISSION_DENIED) {
                if (listener != null) {
                    listener.onClickSetting();
                }
                SystemSettingsHelper.startRecordPermission(context, new String[]{android.Manifest.permission.CAMERA});
                return;
            }
        }

        // From click to torch request takes about 600 ms in total: 300 ms here plus 300 ms inside
        // toggleFlash.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleFlash();
            }
        }, 300);
    }

    public final void toggleFlash() {
        // The look is flipped at once from the current flag, before the torch is touched, so the
        // tile changes even while the torch call waits.
        if (FlashController.isFlashOn) {
            setImageResource(DrawableRes.ic_flashlight_off);
            setBackgroundResource(DrawableRes.background_boder_radius_gray);
        } else {
            setImageResource(DrawableRes.ic_flashlight_on);
            setBackgroundResource(DrawableRes.background_boder_radius_white);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is read again when the delay ends, so the torch is set opposite to
                    // the state at that moment.
                    if (FlashController.isFlashOn) {
                        FlashController.getInstance().setTorch(false, torchCallback, context);
                    } else {
                        FlashController.getInstance().setTorch(true, torchCallback, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * Created once per view and passed to every setTorch call; each method sets the same image and
     * background that toggleFlash uses for that state.
     */
    public FlashController.TorchCallback torchCallback = new FlashController.TorchCallback() {
        @Override
        public void onTorchOn() {
            // OnTorch
            setImageResource(DrawableRes.ic_flashlight_on);
            setBackgroundResource(DrawableRes.background_boder_radius_white);
        }

        @Override
        public void onTorchOff() {
            // OffTorch
            setImageResource(DrawableRes.ic_flashlight_off);
            setBackgroundResource(DrawableRes.background_boder_radius_gray);
        }
    };

    @Override
    public void onControlLongClick() {

    }

    @Override
    public void onControlPressed() {
        animatePress();
    }

    @Override
    public void onControlReleased() {
        animateRelease();
    }

    public void setOnClickSettingListener(OnClickSettingListener listener) {
        this.listener = listener;
    }
}
