/*
 * Shows one vertical seek bar for the audio volume with an icon, and animates the view's scale
 * while the user drags it. A drag start grows the view and stops the parent from taking the touch
 * stream, a drag end shrinks it back, and each user change is stored in AppSettings and read back
 * to set bar and icon. A long press goes to an optional listener.
 */
package com.melnerix.ilockscreen.view.icontrol.groupseekbar;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnerix.ilockscreen.view.icontrol.base.verticalseekbar.VerticalSeekBar;

import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.OnLongClickSeekBarListener;
import unnamed.ViewIds;

public class VolumeView extends ConstraintLayout {

    public Context context;
    public VerticalSeekBar volumeSeekBar;
    public ImageView volumeIcon;
    /**
     * level holds a 0..255 position except during a user change, where it briefly holds a volume;
     * max and min are read once in init.
     */
    public int level, max, min, range;
    /**
     * Read by the expand animation's end callback to decide whether to settle at the slightly
     * enlarged scale.
     */
    public boolean expanded;

    public OnLongClickSeekBarListener longClickListener;

    public VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            // Disallowing interception keeps a scrolling parent from taking over the vertical drag
            // once it starts; onStopTrackingTouch turns interception back on.
            animateExpand();
            seekBar.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Writes the same audio setting as the audio bar in VolumeExpandView.
                level = fromProgress(progress, max, min);
                AppSettings.getInstance(context).setAudioVolume(level);
                updateVolume();
            }
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            animateCollapse();
            seekBar.getParent().requestDisallowInterceptTouchEvent(false);
        }

        @Override
        public void onLongPress(VerticalSeekBar seekBar) {
            // A listener is optional; without one the long press is dropped.
            if (longClickListener != null) {
                longClickListener.onLongClickSeekBar();
            }
        }
    };


    public VolumeView(Context context) {
        super(context);
        init(context);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Holds the view's property animator so a new animation can cancel the running one first.
     */
    public ViewPropertyAnimator animator = null;

    public void animateHide() {
        if (animator != null) {
            animator.cancel();
        }
        // Restores full size and opacity so the hide always starts from a visible state.
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        // Shrinks to 60% and fades to transparent over 300 ms, speeding up as it goes.
        animator = animate()
                .translationY(AppUtils.getDegreesFromProgress(0f))
                .scaleX(0.6f)
                .scaleY(0.6f)
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public final void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutResources.layout_setting_volume, this, true);

        volumeSeekBar = findViewById(ViewIds.seekbar_volume);
        volumeIcon = findViewById(ViewIds.icon_volume);
        max = AppSettings.getInstance(context).getMaxAudioVolume();
        min = AppSettings.getInstance(context).getMinAudioVolume();
        range = max - min;
        // Runs before the listener is attached, so setting the starting position here raises no
        // change callback.
        updateVolume();

        volumeSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    public final void animateExpand() {
        if (animator != null) {
            animator.cancel();
        }
        // The cancel above may fire the old listener's onAnimationCancel, which clears the flag,
        // so the flag is set only after it.
        expanded = true;
        animator = animate()
                .scaleX(1.1f)
                .scaleY(1.1f);
        animator.setDuration(300)
                .setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the grow to 1.1 ends with the drag still active, the view settles back to
                // 1.05.
                if (expanded){
                    animate()
                            .scaleX(1.05f)
                            .scaleY(1.05f)
                            .start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled grow clears the flag and returns the view to normal scale.
                expanded = false;
                animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public final void animateCollapse() {
        // View.animate() returns the same animator, which keeps the listener set in animateExpand;
        // clearing the flag first stops its end callback from settling at 1.05.
        expanded = false;
        animator = animate()
                .scaleX(1f)
                .scaleY(1f);
        animator.setDuration(300)
                .setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public void updateVolume() {
        // Uses the same icon bands as VolumeExpandView: 0 mute, 1..76 lowest, 77..152 middle,
        // 153..255 full.
        level = toProgress(AppSettings.getInstance(context).getAudioVolume(), max, min);
        volumeSeekBar.setProgress(level);
        float levelF = level / 255f;
        if (levelF < 0.3f && levelF > 0f)
            volumeIcon.setImageResource(DrawableRes.ic_volume_black1);
        else if (levelF > 0.3f && levelF < 0.6f)
            volumeIcon.setImageResource(DrawableRes.ic_volume_black2);
        else if (levelF >= 0.6f)
            volumeIcon.setImageResource(DrawableRes.ic_volume_black);
        else if (levelF <= 0f)
            volumeIcon.setImageResource(DrawableRes.ic_volume_black_mute);
    }

    // Maps a volume between dataMin and dataMax onto the seek bar range 0..255
    public final int toProgress(int dataIn, int dataMax, int dataMin) {
        // Volume 4 with bounds 1..7 gives 3 * 255 / 6 = 127.
        int dataOut = (dataIn - dataMin) * 255 / (dataMax - dataMin);
        return dataOut;
    }

    // Maps a seek bar position 0..255 back onto a volume between dataMin and dataMax
    public final int fromProgress(int dataIn, int dataMax, int dataMin) {
        // Position 127 with bounds 1..7 gives 762 / 255 + 1 = 3, so truncation can land below the
        // volume that produced the position.
        int dataOut = dataIn * (dataMax - dataMin) / 255 + dataMin;
        return dataOut;
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnLongClickSeekBarListener(OnLongClickSeekBarListener listener) {
        longClickListener = listener;
    }
}
