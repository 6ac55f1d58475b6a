/*
 * Adds a tile that opens a notes app. At construction it scans the installed packages once and
 * keeps the first one whose lowercased name contains "com.google.android.keep" or "memo", then
 * sets the note icon on a gray rounded background. A click waits 300 ms on a main-thread handler,
 * notifies the optional listener, and launches the stored package, or shows a toast if no package
 * matched. Press and release only run the base class animations, and long click does nothing.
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

public class MemoView extends ImageBase {
    public Context context;
    public Handler handler;
    public OnClickSettingListener listener;

    public MemoView(Context context) {
        super(context);
        this.initView(context);
    }

    public MemoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public MemoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Bound to the main looper, so the delayed launch and toast run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        pm = context.getPackageManager();
        appList = new ArrayList();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Either substring is enough; for example "com.example.memopad" matches through
            // "memo". The break keeps only the first match in the package manager's order, so a
            // "memo" package listed before Keep wins.
            if (packageInfo.packageName.toLowerCase().contains("com.google.android.keep") || packageInfo.packageName.toLowerCase().contains("memo")) {
                HashMap<String, Object> map = new HashMap();
                // The label is stored alongside the package name, but launchApp reads only
                // "packageName".
                map.put("appName", packageInfo.applicationInfo.loadLabel(pm));
                map.put("packageName", packageInfo.packageName);
                appList.add(map);
                break;
            }
        }
        setImageResource(DrawableRes.icon_note_app);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundResource(DrawableRes.background_boder_radius_gray);
    }

    /**
     * Holds zero or one entry, filled only at construction; apps installed later are not picked
     * up.
     */
    public ArrayList<HashMap<String, Object>> appList;
    public PackageManager pm;

    public final void launchApp() {
        if (appList.size() >= 1) {
            String pkg = (String) appList.get(0).get("packageName");
            Intent appIntent = pm.getLaunchIntentForPackage(pkg);
            // A null launch intent, from a package with no launcher activity, ends the click
            // silently with no toast.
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
        // Each click posts its own runnable, so repeated clicks each notify and launch after their
        // own 300 ms.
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
