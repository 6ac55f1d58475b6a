/*
 * A tappable status item that plays touch-down and touch-up animations and, on click, notifies an
 * optional OnClickSettingListener 300 ms later through a main-looper handler; long clicks do
 * nothing.
 */
package com.melnerix.ilockscreen.view.icontrol.groupstatus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.NaviBase;

import unnamed.OnClickSettingListener;

public class NaviBarView extends NaviBase
{
    public Context context;

    public Handler handler;

    public OnClickSettingListener settingListener;

    public NaviBarView(Context context)
    {
        super(context);
        initView(context);
    }

    public NaviBarView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public NaviBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;

        // Bound to the main looper, so the delayed callback runs on the UI thread whichever thread
        // built the view.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTouchDownAction()
    {
        animateTouchDown();
    }

    @Override
    public void onTouchUpAction()
    {
        animateTouchUp();
    }

    @Override
    public void onClickAction()
    {
        // The listener field is read when the runnable runs, not at click time, so a listener set
        // or cleared within the 300 ms is the one used; each click queues its own callback.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (settingListener != null)
                {
                    settingListener.onClickSetting();
                }
            }
        }, 300);
    }

    @Override
    public void onLongClickAction()
    {

    }

    public void setOnClickSettingListener(OnClickSettingListener listener)
    {
        this.settingListener = listener;
    }
}
