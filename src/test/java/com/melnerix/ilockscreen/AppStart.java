package com.melnerix.ilockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.controller.activity.ICenterActivity;
import com.melnerix.ilockscreen.controller.activity.StartAppActivity;
import com.melnerix.ilockscreen.controller.activity.StartSetupLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import unnamed.ViewIds;

/**
 * README's start command ({@code mvn -B -o test -Dtest=AppStart}; the default test run leaves it
 * out, its name ends in neither Test nor Tests). It starts the app under Robolectric as a phone
 * would: the launcher intent, first run through terms and language to the main screen, then the
 * system's part when the app sends the user to enable its services. Each step is printed and each
 * screen saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int step;
    private int shot;

    private void step(String what) {
        System.out.println("[start] " + (++step) + ". " + what);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void screenshot(String name, View view) throws IOException {
        idle(50);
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
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, the app started " + intent);
        }
        System.out.println("        the app starts " + expected.getSimpleName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        step("Application: " + app.getClass().getName());

        step("The launcher starts the app's MAIN/LAUNCHER activity");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("        " + launch);
        StartAppActivity splash = (StartAppActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        idle(1500);
        screenshot("splash-typing", splash);
        idle(2500);
        System.out.println("        brand \"" + splash.brandText.getText() + "\", welcome \"" + splash.welcomeText.getText() + "\"");

        step("First use: the terms");
        screenshot("terms", splash);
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
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        System.out.println("        chose " + language.languageAdapter.selected);
        language.btnDone.performClick();

        step("The main screen");
        ICenterActivity main = startNext(ICenterActivity.class);
        screenshot("main", main);
    }
}
