/*
 * Adds a tile that opens a calculator app. At construction it scans the installed packages once
 * and keeps the first one whose lowercased package name contains "calcul", then sets the
 * calculator icon on a gray rounded background. A click waits 300 ms on a main-thread handler,
 * notifies the optional settings listener, and then starts that package's launch intent, or shows
 * a toast if no package matched. Press and release only run the base class animations, and long
 * click does nothing.
 */
package com.melnerix.ilockscreen.view.icontrol.groupapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melnerix.ilockscreen.view.icontrol.base.ImageBase;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DrawableRes;
import unnamed.OnClickSettingListener;

public class CalculatorView extends ImageBase {
    public Context context;
    public Handler handler;
    /**
     * Optional callback; when null, a click skips the notification and goes straight to launching.
     */
    public OnClickSettingListener listener;

    public CalculatorView(Context context) {
        super(context);
        this.initView(context);
    }

    public CalculatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public CalculatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Every constructor calls this, so the fields and the app lookup are set however the view is
     * created.
     */
    private void initView(Context context) {
        this.context = context;
        // Bound to the main looper, so the delayed click work runs on the UI thread, where toasts
        // and activity starts belong.
        this.handler = new Handler(Looper.getMainLooper());

        pm = context.getPackageManager();
        appList = new ArrayList();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Matching is a substring test on the package name, not the label; for example
            // "com.example.calculator" matches because it contains "calcul". The break keeps at
            // most one entry, the first in the order the package manager returns.
            if (packageInfo.packageName.toLowerCase().contains("calcul")) {
                HashMap<String, Object> map = new HashMap();
                map.put("appName", packageInfo.applicationInfo.loadLabel(pm));
                map.put("packageName", packageInfo.packageName);
                appList.add(map);
                break;
            }
        }
        setImageResource(DrawableRes.ic_calculator);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundResource(DrawableRes.background_boder_radius_gray);
    }

    /**
     * Holds zero or one map with the keys "appName" and "packageName". It is filled only during
     * construction, so an app installed later is not seen until the view is created again.
     */
    public ArrayList<HashMap<String, Object>> appList;
    public PackageManager pm;

    public final void launchApp() {
        if (appList.size() >= 1) {
            String pkg = (String) appList.get(0).get("packageName");
            Intent appIntent = pm.getLaunchIntentForPackage(pkg);
            // A package with no launcher activity gives a null intent; in that case nothing
            // happens and no toast is shown.
            if (appIntent != null) {
                safeStartActivity(this.context, appIntent);
            }
        } else {
            Toast.makeText(context, "Application not found", Toast.LENGTH_LONG).show();
        }
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onControlClick() {
        // Each click posts its own runnable, so quick repeated clicks each notify and launch once,
        // 300 ms after their own click.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClickSetting();
                }
                launchApp();
            }
        }, 300);
    }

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
