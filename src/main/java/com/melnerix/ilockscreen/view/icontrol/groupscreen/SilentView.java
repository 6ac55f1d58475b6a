/*
 * A control-centre tile whose tap hands off to SystemSettingsHelper.toggleDoNotDisturb and whose
 * ringer icon and background are coloured from the notification interruption filter. initView sets
 * the context, icon and handler that every later call relies on, then paints the starting colours.
 * An accepted tap in toggleSilent notifies the hide listener and posts refreshRunnable on the
 * handler. The pending flag they share blocks further taps until that runnable clears it and
 * recolours the tile.
 */
package com.melnerix.ilockscreen.view.icontrol.groupscreen;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.melnerix.ilockscreen.view.icontrol.base.RelativeLayoutBase;

import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.LayoutResources;
import unnamed.SystemSettingsHelper;
import unnamed.ViewIds;

public class SilentView extends RelativeLayoutBase {
    /**
     * Kept for the system service and resource lookups in updateColors and for the toggle call.
     */
    public Context context;
    public ImageView ringerIcon;
    public Handler handler;
    /**
     * True from an accepted tap until refreshRunnable runs; it is the only thing that rejects
     * repeat taps.
     */
    public boolean pending;
    public HideSilentListener hideListener;
    /**
     * The same instance is removed and reposted by toggleSilent, so at most one refresh is ever
     * queued.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run()
        {
            pending = false;
            updateColors();
            playReleaseAnimation();
        }
    };

    public SilentView(Context context)
    {
        super(context);
        initView(context);
    }

    public SilentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public SilentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutResources.layout_silent, this, true);
        this.ringerIcon = (ImageView)findViewById(ViewIds.ringer);
        // The no-argument Handler binds to the creating thread's Looper, so the view must be built
        // on a thread that has one, and the refresh runs back on that thread.
        this.handler = new Handler();
        updateColors();
    }

    @Override
    public void onReleased()
    {
        playReleaseAnimation();
    }

    @Override
    public void onPressed()
    {
        playPressAnimation();
    }

    public void setHideSilentListener(HideSilentListener listener)
    {
        this.hideListener = listener;
    }

    @Override
    public void toggleSilent()
    {
        // Ignore further taps until the delayed refresh has run.
        if (!this.pending)
        {
            this.pending = true;
            // Drops any refresh still queued before posting the new one.
            this.handler.removeCallbacks(this.refreshRunnable);
            SystemSettingsHelper.toggleDoNotDisturb(this.context);
            // Called without a null check, so setHideSilentListener must have been called before the
            // first tap.
            this.hideListener.onHide();
            // The refresh runs 300 ms after the toggle, when the runnable clears pending,
            // recolours from the current filter and plays the release animation.
            this.handler.postDelayed(this.refreshRunnable, 300L);
        }
    }

    public void updateColors()
    {
        // Below API 23 nothing is recoloured, so the icon and background stay as the layout set
        // them; both getCurrentInterruptionFilter and getColor(int, Theme) need API 23.
        if (Build.VERSION.SDK_INT >= 23)
        {
            // INTERRUPTION_FILTER_ALL means nothing is filtered, giving a white icon on gray; any
            // other filter, such as priority, alarms or none, gives colorPure on white.
            if (((NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE)).getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL)
            {
                this.ringerIcon.setColorFilter(this.context.getResources().getColor(ColorRes.colorWhite, null), PorterDuff.Mode.SRC_ATOP);
                setBackgroundResource(DrawableRes.background_boder_radius_gray);
            }
            else
            {
                this.ringerIcon.setColorFilter(this.context.getResources().getColor(ColorRes.colorPure, null), PorterDuff.Mode.SRC_ATOP);
                setBackgroundResource(DrawableRes.background_boder_radius_white);
            }
        }
    }

    /**
     * Fired once per accepted tap, right after the toggle and before the delayed refresh.
     */
    public interface HideSilentListener
    {
        void onHide();
    }
}
