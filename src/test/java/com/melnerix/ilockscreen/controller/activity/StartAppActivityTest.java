/*
 * Robolectric tests that start the splash screen and check its two paths. On a first start it
 * types the brand text, stores the ad settings and shows the terms, and it moves on only after the
 * terms are accepted. A returning user instead gets a loading dialog that opens the main screen
 * after a countdown, unless the splash is destroyed first. Each run advances the paused main
 * looper's clock by hand, because the typing, animation and countdown are timed posts.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.AppDataHelper;
import unnamed.PreferencesHelper;
import unnamed.ViewIds;

/** The splash as the launcher starts it: first use (terms) and a returning user. */
@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private StartAppActivity startSplash() {
        // setup() runs create, start and resume. The timed typing is only queued at this point, so
        // nothing shows until the looper's clock moves.
        StartAppActivity splash = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // 14 characters at 200 ms, then the 600 ms welcome animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The 4 s idle covers 14 × 200 ms = 2.8 s of typing plus 0.6 s of animation, which leaves
        // 0.6 s of slack.
        return splash;
    }

    /**
     * getNextStartedActivity removes the intent it returns from the queue, so each call reads a
     * new one. When nothing was started, getComponent throws and the test fails.
     */
    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstUseTypesTheBrandStoresTheAdSettingsAndShowsTheTerms() {
        StartAppActivity splash = startSplash();

        assertEquals("iCenter iOS 17", splash.brandText.getText().toString());
        assertEquals(View.VISIBLE, splash.welcomeText.getVisibility());
        // On a first start the terms layout is put into the frame as its first child.
        assertSame(splash.layoutPolicy, splash.frameLayout.getChildAt(0));
        // No activity starts while the terms are still open.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The default of 0 would show that the gap was never stored. A first start writes 30.
        assertEquals(30, PreferencesHelper.getInstance(app).getInt("ADS_TIME_GAP_IS", 0));
        // An empty default means a missing ad unit would show up as an empty string.
        assertFalse(PreferencesHelper.getInstance(app).getString("ADS_OPEN", "").isEmpty());
    }

    @Test
    public void termsAcceptOnlyOnceTickedThenStartGoesToTheLanguage() {
        StartAppActivity splash = startSplash();
        AppDataHelper data = new AppDataHelper(app);

        // Tapping the start message before the terms are accepted opens the terms dialog.
        splash.layoutPolicy.txt_start_message.performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Accept with the box unticked leaves the dialog open.
        terms.findViewById(ViewIds.txt_accept).performClick();
        assertTrue(terms.isShowing());
        // The -1 default shows that first_use_app has not been written.
        assertEquals(-1, data.getInt("first_use_app", -1));

        ((CheckBox) terms.findViewById(ViewIds.cb_accept)).setChecked(true);
        terms.findViewById(ViewIds.txt_accept).performClick();
        assertFalse(terms.isShowing());
        // Ticking the box and then pressing accept stores 1 and closes the dialog.
        assertEquals(1, data.getInt("first_use_app", -1));

        // A second tap now moves on. Nothing has set first_setup_language, so it goes to the
        // language setup.
        splash.layoutPolicy.txt_start_message.performClick();
        assertEquals(StartSetupLanguageActivity.class.getName(), nextStarted());
        // The splash finishes, so Back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserWaitsOnTheLoadingDialogThenOpensTheMainScreen() {
        AppDataHelper data = new AppDataHelper(app);
        // These two values mark a user who has already accepted the terms and chosen a language,
        // which skips both screens.
        data.putInt("first_use_app", 1);
        data.putBoolean("first_setup_language", false);

        StartAppActivity splash = startSplash();
        // A returning user gets no terms layout in the frame.
        assertEquals(0, splash.frameLayout.getChildCount());
        // loadingDialog is a static field, so its state is read from the class rather than from
        // the instance.
        assertTrue(StartAppActivity.loadingDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another 5 s lets the loading countdown finish. The dialog then closes and the main
        // screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(StartAppActivity.loadingDialog.isShowing());
        assertEquals(ICenterActivity.class.getName(), nextStarted());
    }

    @Test
    public void leavingTheSplashDuringTheLoadingCountdownOpensNothingLater() {
        AppDataHelper data = new AppDataHelper(app);
        data.putInt("first_use_app", 1);
        data.putBoolean("first_setup_language", false);
        // The controller is kept so the test can take the splash through the rest of its
        // lifecycle.
        ActivityController<StartAppActivity> controller = Robolectric.buildActivity(StartAppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(StartAppActivity.loadingDialog.isShowing());

        // Back during the countdown
        controller.pause().stop().destroy();
        // The time the countdown would have needed passes, and still no activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
