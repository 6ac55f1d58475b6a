package com.melnerix.ilockscreen.view.icontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.melnerix.ilockscreen.controller.service.ILockCenterService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import unnamed.AppDataHelper;
import unnamed.ViewIds;

/** Binds the accessibility service with the control center on, as Android binds it; tests drive its panel. */
public abstract class ControlCenterHost {
    protected Application app;
    protected ILockCenterService service;
    protected IControlCenterView center;

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        // The operator name is set before the service is created and connected.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        // Stored before the service connects, so it starts with the control handle attached. The
        // switch test expects the handle on at the start.
        new AppDataHelper(app).putBoolean("enable_control", true);
        // buildService only runs onCreate, and onServiceConnected is the accessibility callback
        // that the system would make. The host therefore calls it itself.
        service = Robolectric.buildService(ILockCenterService.class).create().get();
        service.onServiceConnected();
        center = service.controlCenterView;
    }

    @After
    public void clearService() {
        // The service keeps a static instance. Clearing it stops one test's service from being
        // reached in the next test.
        ILockCenterService.instance = null;
    }

    protected static MotionEvent event(int action, float y) {
        // x is fixed at 10 because the panel's open and close gestures only read y.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    protected static MotionEvent at(int action, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    protected void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toY));
    }

    /** A tap at the view's own origin, which a tile's bounds check accepts before layout too. */
    protected void tap(View view) {
        view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0, 0));
        view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0, 0));
        settle();
    }

    /** Holds past the long-press timeout, then lifts. */
    protected void longPress(View view) {
        view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, 0, 0));
        // idleFor moves the main looper's clock forward, so the posted long-press check runs
        // before the up event arrives. The extra 50 ms keeps it clear of the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, 0, 0));
        settle();
    }

    protected void settle() {
        // Runs main-looper work that falls due within the next 400 ms, such as what a touch or a
        // broadcast posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A touch on the panel's background, which closes what is open. */
    protected void tapBackground() {
        center.rootLayout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 400));
        settle();
    }

    /** The drawable resource an image view shows. */
    protected static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The phone turns to landscape: the service rebuilds its windows with a new panel. */
    protected void rotate() {
        // Copied so that the application's own configuration object is left unchanged.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(landscape);
        // The service replaces its panel, so the field must be read again. The old reference
        // points at the dropped view.
        center = service.controlCenterView;
        settle();
    }

    /** How many receivers of this class are registered. */
    protected int listening(Class<?> receiverClass) {
        int count = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (receiverClass.isInstance(registered.broadcastReceiver)) {
                count++;
            }
        }
        return count;
    }

    /** Drags the service's control handle down, as the user opens the control center. */
    protected void open() {
        // A downward drag of 190 px, from y 10 to y 200.
        drag(service.shadowView.findViewById(ViewIds.touchImageView), 10, 200);
        settle();
    }
}
