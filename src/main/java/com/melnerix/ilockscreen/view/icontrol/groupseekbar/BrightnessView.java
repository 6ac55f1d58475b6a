/*
 * A compact brightness tile whose vertical seek bar writes screen_brightness and scales the tile
 * up while it is dragged. A touch start expands the tile to 1.1 and stops the parent from
 * intercepting the gesture; a touch end restores interception and collapses the tile to 1.0. The
 * scale and hide animations share the one animator field, and each cancels the previous animation
 * before it starts. On API 23 and later, every write depends on Settings.System.canWrite: without
 * it, the setting listener is told and SystemSettingsHelper.startRecordPermission is called
 * instead. A long press reaches the long-click listener only when writing is allowed or the API is
 * below 23.
 */
package com.melnerix.ilockscreen.view.icontrol.groupseekbar;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.view.icontrol.base.verticalseekbar.VerticalSeekBar;

import unnamed.AppUtils;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.OnClickSettingListener;
import unnamed.OnLongClickSeekBarListener;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class BrightnessView extends ConstraintLayout {

    public ImageView brightnessIcon;
    public VerticalSeekBar brightnessSeekBar;
    public Context context;
    /**
     * The animation now running; it is cancelled before being replaced, so two animations never
     * drive the same properties.
     */
    public ViewPropertyAnimator animator;
    public int brightness;
    /**
     * True from expand until collapse or a cancelled expand; checked when the expand animation
     * ends.
     */
    public boolean expanded;
    public OnClickSettingListener clickListener;
    public VerticalSeekBar.OnSeekBarChangeListener seekBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar)
        {
            expand();
            // Keeps a scrolling parent from taking over the vertical drag while the bar is held.
            seekBar.getParent().requestDisallowInterceptTouchEvent(true);
            if ((Build.VERSION.SDK_INT >= 23) && (!Settings.System.canWrite(context)))
            {
                if (clickListener != null) {
                    clickListener.onClickSetting();
                }
                SystemSettingsHelper.startRecordPermission(context, new String[] { Manifest.permission.WRITE_SETTINGS });
            }
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser)
        {
            if (fromUser)
            {
                brightness = progress;
                if (brightness < 1) {
                    brightness = 1;
                }
                // Permission is checked again on each user progress step, so nothing is written
                // until it is granted.
                if (Build.VERSION.SDK_INT >= 23)
                {
                    if (!Settings.System.canWrite(context))
                    {
                        if (clickListener != null) {
                            clickListener.onClickSetting();
                        }
                        SystemSettingsHelper.startRecordPermission(context, new String[] { Manifest.permission.WRITE_SETTINGS });
                    }
                    else
                    {
                        // Manual mode (0) is written before the level, as in the expanded view.
                        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
                        Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
                        updateBrightness();
                    }

                }
                else
                {
                    // Below API 23, WRITE_SETTINGS is granted at install time, so the write goes
                    // straight through.
                    Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
                    Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
                    updateBrightness();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar)
        {
            // Gives touch interception back to the parent before shrinking.
            seekBar.getParent().requestDisallowInterceptTouchEvent(false);
            collapse();
        }

        @Override
        public void onLongPress(VerticalSeekBar seekBar)
        {
            // With API 23 or later and no write permission, the long press is dropped.
            if ((Build.VERSION.SDK_INT >= 23) && (Settings.System.canWrite(context)))
            {
                if (longClickListener != null) {
                    longClickListener.onLongClickSeekBar();
                }
            }
            else if ((Build.VERSION.SDK_INT < 23) && (longClickListener != null)) {
                longClickListener.onLongClickSeekBar();
            }
        }
    };

    public OnLongClickSeekBarListener longClickListener;

    public BrightnessView(Context context)
    {
        super(context);
        // These match the field defaults; initView then reads brightness from the setting.
        this.animator = null;
        this.brightness = 0;
        initView(context);
    }

    public BrightnessView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.animator = null;
        this.brightness = 0;
        initView(context);
    }

    public BrightnessView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.animator = null;
        this.brightness = 0;
        initView(context);
    }

    public final void collapse()
    {
        if (this.animator != null) {
            this.animator.cancel();
        }
        // animate() returns the view's single ViewPropertyAnimator, so the listener set in expand
        // stays attached; clearing expanded first stops its end callback from re-scaling to 1.05.
        this.expanded = false;
        this.animator = animate().scaleX(1.0F).scaleY(1.0F);
        this.animator.setDuration(300L).setInterpolator(new AccelerateInterpolator());
        this.animator.start();
    }

    public final void expand()
    {
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.expanded = true;
        // Grows 1.0 to 1.1 over 300 ms; if still held when this ends, the listener eases it back
        // to 1.05.
        this.animator = animate().scaleX(1.1F).scaleY(1.1F);
        this.animator.setDuration(300L).setInterpolator(new DecelerateInterpolator());
        this.animator.setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // A cancel is followed by an end callback, so clearing the flag here prevents the
                // 1.05 settle.
                expanded = false;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Settle slightly smaller while the seek bar is still held.
                if (expanded) {
                    animate().scaleX(1.05F).scaleY(1.05F).start();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}
        });
        this.animator.start();
    }

    public final void initView(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_setting_brightness, this, true);
        this.brightnessSeekBar = ((VerticalSeekBar)findViewById(ViewIds.seek_bar_brightness));
        this.brightnessIcon = ((ImageView)findViewById(ViewIds.icon_brightness));
        updateBrightness();
        this.brightnessSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public void hide()
    {
        if (this.animator != null) {
            this.animator.cancel();
        }
        // Resets scale and alpha, so the hide always starts from full size and opacity, then
        // shrinks to 0.6 and fades out over 300 ms.
        setScaleX(1.0F);
        setScaleY(1.0F);
        setAlpha(1.0F);
        this.animator = animate().translationY(AppUtils.getDegreesFromProgress(0.0F)).scaleX(0.6F).scaleY(0.6F).alpha(0.0F);
        this.animator.setDuration(300L).setInterpolator(new AccelerateInterpolator());
        this.animator.start();
    }

    public void setOnClickSettingListener(OnClickSettingListener listener)
    {
        this.clickListener = listener;
    }

    public void setOnLongClickSeekBarListener(OnLongClickSeekBarListener listener)
    {
        this.longClickListener = listener;
    }

    public void updateBrightness()
    {
        try
        {
            this.brightness = Settings.System.getInt(this.context.getContentResolver(), "screen_brightness");
            // Same icon thresholds as the expanded panel, but 0.6 and above counts as top: for
            // example, 100 gives about 0.39 (black2) and 153 gives 0.6 (black).
            float level = this.brightness / 255.0F;
            if (level < 0.3F) {
                this.brightnessIcon.setImageResource(DrawableRes.ic_brightness_black1);
            }else if ((0.3F < level) && (level < 0.6F)) {
                this.brightnessIcon.setImageResource(DrawableRes.ic_brightness_black2);
            }else if (0.6F <= level){
                this.brightnessIcon.setImageResource(DrawableRes.ic_brightness_black);
            }
            // A stored 1, the floor a drag can write, is shown as an empty bar.
            if (this.brightness == 1) {
                this.brightnessSeekBar.setProgress(0);
            } else {
                this.brightnessSeekBar.setProgress(this.brightness);
            }
            return;
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
    }

}
