/*
 * Robolectric test that runs the language setup on a device set to French, while the app ships
 * English strings only. It picks English, checks that the choice is stored and applied to both the
 * process default locale and the application's configuration, and checks that Done marks setup as
 * finished. It then builds the next screen from the launched intent to confirm it comes up in the
 * chosen language.
 */
package com.melnerix.ilockscreen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import unnamed.AppDataHelper;
import unnamed.ViewIds;

/** The language screen on a French phone: the app has English strings only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class StartSetupLanguageActivityTest {
    /**
     * The qualifier on the class makes the runner's configuration, and so the default locale,
     * French.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choosingALanguageStoresAndAppliesItAndDoneOpensTheMainScreen() {
        StartSetupLanguageActivity screen = Robolectric.buildActivity(StartSetupLanguageActivity.class).setup().get();
        RecyclerView list = screen.languageList;
        // The first row of the list is English.
        RecyclerView.ViewHolder english = list.findViewHolderForAdapterPosition(0);
        assertEquals("English", ((TextView) english.itemView.findViewById(ViewIds.tv_language_name)).getText().toString());
        // Before any choice, the stored language reads back as an empty string.
        assertEquals("", new AppDataHelper(app).getString("language"));
        // Locale.getDefault follows the qualifier before any choice is made.
        assertEquals("fr", Locale.getDefault().getLanguage());

        // One tap on the row stores the code, sets the default locale and updates the
        // application's resources.
        english.itemView.performClick();
        assertEquals("en", new AppDataHelper(app).getString("language"));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(((RadioButton) english.itemView.findViewById(ViewIds.radio_button_select)).isChecked());

        screen.btnDone.performClick();
        // The true default shows that Done actually wrote false.
        assertFalse(new AppDataHelper(app).getBoolean("first_setup_language", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ICenterActivity.class.getName(), next.getComponent().getClassName());
        // the next screen is created in the chosen language
        Activity main = Robolectric.buildActivity(ICenterActivity.class, next).create().get();
        assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
