package com.melnerix.ilockscreen.controller.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melnerix.ilockscreen.controller.activity.ICenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/** The application as Android creates it, and its app-open ad on each return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class AppInstanceTest {

    /** An ad the SDK would have loaded: it records being shown; the test closes it. */
    static class LoadedAd extends AppOpenAd {
        /**
         * The app sets this before show(). show() calls it straight away, so showing with no
         * callback set would throw.
         */
        FullScreenContentCallback callback;
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shownOn = activity;
            callback.onAdShowedFullScreenContent();
        }
    }

    /**
     * ProcessLifecycleOwner is one per process, but each earlier test made an application of its
     * own that registered with it; a real process has only this one.
     */
    private static void forgetEarlierApplications(AppInstance app) throws Exception {
        // The cast holds because ProcessLifecycleOwner's lifecycle is a LifecycleRegistry.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // mObserverMap is a private field of LifecycleRegistry. If the library renames it,
        // getDeclaredField throws and every test here fails.
        Field field = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        field.setAccessible(true);
        // Observers are collected first and removed after the loop, so the map is not changed
        // while it is being iterated.
        ArrayList<Object> stale = new ArrayList<>();
        for (Object entry : (Iterable<?>) field.get(registry)) {
            Object observer = ((java.util.Map.Entry<?, ?>) entry).getKey();
            if (observer != app) {
                stale.add(observer);
            }
        }
        for (Object observer : stale) {
            registry.removeObserver((androidx.lifecycle.LifecycleObserver) observer);
        }
    }

    /** The next tests' applications start in a process that is in the background. */
    @After
    public void leaveTheProcessInTheBackground() throws Exception {
        // With null no observer matches, so every observer is removed.
        forgetEarlierApplications(null);
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    @Test
    public void returningToTheForegroundShowsALoadedAdAndWaitingCallersAlwaysGoOn() throws Exception {
        AppInstance app = (AppInstance) RuntimeEnvironment.getApplication();
        // Android installs the manifest's providers; lifecycle-process's starts ProcessLifecycleOwner
        forgetEarlierApplications(app);
        // The provider's authority is the package name plus ".lifecycle-process". Resolving it
        // gives the class the manifest declares.
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".lifecycle-process", 0);
        Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        ActivityController<ICenterActivity> controller = Robolectric.buildActivity(ICenterActivity.class).setup();
        ICenterActivity main = controller.get();
        assertSame(main, app.currentActivity);
        // the first start found no ad and asked the stand-in for one, which serves none
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.adManager.isLoading);
        assertNull(app.adManager.appOpenAd);

        // with no ad a waiting caller goes on at once
        boolean[] finished = {false};
        // When there is no ad, the callback must still run; callers go on only through it.
        app.showAdIfAvailable(main, () -> finished[0] = true);
        assertTrue(finished[0]);

        // an ad is loaded; the app goes to the background and comes back
        LoadedAd ad = new LoadedAd();
        app.adManager.appOpenAd = ad;
        // loadTime is set to now, as for a load that has just finished.
        app.adManager.loadTime = new Date().getTime();
        controller.pause().stop();
        // ProcessLifecycleOwner sends its stop event only after a short delay, so the looper runs
        // a second before the app comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start().resume();
        assertSame(main, ad.shownOn);
        assertTrue(app.adManager.isShowing);

        // while it shows, another caller (the splash) still goes on
        finished[0] = false;
        app.showAdIfAvailable(main, () -> finished[0] = true);
        assertTrue(finished[0]);

        // Dismissal clears the showing flag and the ad. The ad unit in use is the one stored under
        // ADS_OPEN.
        ad.callback.onAdDismissedFullScreenContent();
        assertFalse(app.adManager.isShowing);
        assertNull(app.adManager.appOpenAd);
        assertEquals(app.adManager.adUnitId, unnamed.PreferencesHelper.getInstance(app).getString("ADS_OPEN", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
    }
}
