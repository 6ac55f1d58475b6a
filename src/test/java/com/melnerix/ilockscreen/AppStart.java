/*
 * Walks the app's first run in one Robolectric test: splash, terms dialog, language choice, main
 * screen and permission screen. It then plays the system's part for the services. Each screen
 * change is taken from the intent the app itself asked to start, so the run fails if the app goes
 * anywhere else. The services are created by hand, the notification-listener setting is written
 * directly, and fake notifications and touch drags are fed in. Virtual time moves only when idle()
 * advances the main looper, which lets delayed posts and animations run. Steps are numbered on
 * stdout, and screenshots are numbered in the order they are taken.
 */
package com.melnerix.ilockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.controller.activity.ICenterActivity;
import com.melnerix.ilockscreen.controller.activity.StartAppActivity;
import com.melnerix.ilockscreen.controller.activity.StartAppPermissionActivity;
import com.melnerix.ilockscreen.controller.activity.StartSetupLanguageActivity;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;
import com.melnerix.ilockscreen.controller.service.NoticeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import unnamed.ViewIds;

/**
 * README's start command ({@code mvn -B test -Dtest=AppStart}; the default test run leaves it
 * out, its name ends in neither Test nor Tests). It starts the app under Robolectric as a phone
 * would: the launcher intent, first run through terms and language to the main screen, then the
 * system's part when the app sends the user to enable its services. Each step is printed and each
 * screen saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    /**
     * The Application that Robolectric builds for this test from the app's manifest.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A relative path, resolved against the working directory, which is the module directory under
     * Maven.
     */
    private final File screens = new File("target/screens");
    private int step;
    /**
     * Prefixes the file names so they sort in the order taken; for example, the third capture is
     * 03-terms-dialog.png.
     */
    private int shot;

    private void step(String what) {
        System.out.println("[start] " + (++step) + ". " + what);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void screenshot(String name, View view) throws IOException {
        // A short idle lets pending layout and draw posts run before the pixels are read.
        idle(50);
        // A view that was never laid out, such as a window the service adds, has zero size, and
        // Bitmap.createBitmap rejects a zero width or height. Such a view is measured and laid out
        // at full display size first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("        screenshot " + file.getPath());
    }

    private void screenshot(String name, Activity activity) throws IOException {
        screenshot(name, activity.getWindow().getDecorView());
    }

    /** Starts the activity the app last asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T startNext(Class<T> expected) {
        // Takes the next intent the app asked to start, in order, so each call consumes one start
        // request.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A missing intent, or one for another class, fails the run and prints what was started
        // instead (null if nothing was).
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, the app started " + intent);
        }
        System.out.println("        the app starts " + expected.getSimpleName());
        // setup() drives the activity through create, start, resume and visible with the app's own
        // intent, extras included.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A finger dragged down a view. */
    private void drag(View view, float fromY, float toY) {
        // Three events at x = 10: down at fromY, then a move and an up both at toY, each stamped
        // with the current uptime.
        float[] ys = {fromY, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // 600 ms of virtual time lets any open or close animation the drag started run to its end.
        idle(600);
    }

    /** Another installed app posts a notification; the system hands it to the listener. */
    private void post(NoticeListener listener, String pkg, String label, int id, String title, String text) {
        // Registers the posting package so the app's PackageManager lookups for its label (for
        // example "Chat") succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each notification gets a content PendingIntent whose request code is its id, so the two
        // posts carry distinct intents. The intent's action is simply the package name.
        Notification notification = new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, id, new Intent(pkg), PendingIntent.FLAG_IMMUTABLE)).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        // The notification is added to the active list first, so a listener that reads
        // getActiveNotifications finds it, and then the posted callback is delivered the way the
        // system would.
        listener.onNotificationPosted(sbn);
        idle(300);
        System.out.println("        " + pkg + " posts \"" + title + ": " + text + "\"");
    }

    @Test
    public void start() throws Exception {
        step("Application: " + app.getClass().getName());

        step("The launcher starts the app's MAIN/LAUNCHER activity");
        // The launcher activity is resolved from the manifest and loaded by class name, so the
        // test follows whatever is declared as MAIN/LAUNCHER. The cast below fails if that is not
        // StartAppActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("        " + launch);
        StartAppActivity splash = (StartAppActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // One capture 1.5 s in, partway through the splash, then 2.5 s more (4 s in all) before
        // the texts are read.
        idle(1500);
        screenshot("splash-typing", splash);
        idle(2500);
        System.out.println("        brand \"" + splash.brandText.getText() + "\", welcome \"" + splash.welcomeText.getText() + "\"");

        step("First use: the terms");
        screenshot("terms", splash);
        // The first click opens the terms dialog. After acceptance, the same view is clicked again
        // to move on to the language screen.
        splash.layoutPolicy.txt_start_message.performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        screenshot("terms-dialog", terms.getWindow().getDecorView());
        ((CheckBox) terms.findViewById(ViewIds.cb_accept)).setChecked(true);
        terms.findViewById(ViewIds.txt_accept).performClick();
        System.out.println("        accepted; the page reads \"" + splash.layoutPolicy.txt_title.getText() + "\"");
        screenshot("terms-accepted", splash);
        splash.layoutPolicy.txt_start_message.performClick();

        step("First use: the language");
        StartSetupLanguageActivity language = startNext(StartSetupLanguageActivity.class);
        idle(100);
        screenshot("language", language);
        RecyclerView list = language.languageList;
        // The 100 ms idle above lets the list lay out, so row 0 has a holder to click.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        System.out.println("        chose " + language.languageAdapter.selected);
        language.btnDone.performClick();

        step("The main screen");
        ICenterActivity main = startNext(ICenterActivity.class);
        screenshot("main", main);

        step("The user turns the control center on and asks to enable the services");
        // The control center is switched on before the permission request is made.
        main.findViewById(R.id.ll_enable_control_center).performClick();
        main.ll_grant_permission.performClick();
        screenshot("permissions", startNext(StartAppPermissionActivity.class));

        step("The system's part: the user allows both services; Android binds them");
        // Written as a flattened package/class component, the form ServiceUtils.listsPackage
        // matches on the part before the slash.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NoticeListener.class.getName());
        // Gives the telephony service a SIM operator name for the app to read.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("Carrier");
        ILockCenterService service = Robolectric.buildService(ILockCenterService.class).create().get();
        // Called by hand in place of the system binding the enabled service.
        service.onServiceConnected();
        NoticeListener listener = Robolectric.buildService(NoticeListener.class).create().get();
        idle(300);
        System.out.println("        service running: " + service.isRunning() + ", edge handle attached: "
                + (service.touchView.getParent() != null) + ", control handle attached: " + (service.shadowView.getParent() != null));

        step("Two notifications from other apps");
        post(listener, "com.example.chat", "Chat", 1, "Ann", "Lunch at noon?");
        post(listener, "com.example.mail", "Mail", 2, "Bob", "The report is attached");

        step("Dragging the edge handle down opens the notification center");
        // From the top edge (y 0) down to half the service's screen height.
        drag(service.edgeImageView, 0, service.screenHeight / 2f);
        System.out.println("        opened: " + service.noticeCenterView.isOpened());
        screenshot("notification-center", service.controlView);
        // From y 800 up to y 600, a swipe up on the strip that closes the notification center.
        drag(service.controlView.findViewById(ViewIds.actionTouchCloseNoty), 800, 600);
        System.out.println("        after a swipe up on the bottom strip, opened: " + service.noticeCenterView.isOpened());

        step("Dragging the control handle down opens the control center");
        // From y 10 down to y 200 on the control handle.
        drag(service.shadowView.findViewById(ViewIds.touchImageView), 10, 200);
        System.out.println("        control center shown: " + (service.controlCenterView.getVisibility() == View.VISIBLE));
        screenshot("control-center", service.controlView);
    }
}
