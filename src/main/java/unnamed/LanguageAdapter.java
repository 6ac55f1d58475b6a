/*
 * Builds the offered locales once, in the constructor. It picks the row to check from the stored
 * tag or, when none is stored, from the device's first locale. On a tap it stores the tag, applies
 * it to the process and its resources, and rebinds. Rows are checked by comparing language-tag
 * strings, so a stored tag marks a row only if it equals that locale's toLanguageTag().
 * applyLanguage is static and reads only storage.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per language the app has strings for (its default English strings and each translation
 * in the resource table); tapping a row stores the language tag and applies it as the app's locale.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    /**
     * Preference key holding the chosen locale as a BCP 47 language tag.
     */
    public static final String KEY_LANGUAGE = "language";

    public Context context;
    public List<Locale> languages;
    public String selected;

    public LanguageAdapter(Context context) {
        this.context = context;
        this.languages = offeredLanguages(context);
        this.selected = new AppDataHelper(context).getString(KEY_LANGUAGE);
        // With nothing stored, the choice falls back to English, row 0, unless a listed locale
        // shares the device's language code. For example, device fr-CA has language fr, which
        // matches listed fr, giving "fr". This choice is only displayed, not saved.
        if (selected.isEmpty()) {
            selected = languages.get(0).toLanguageTag();
            String current = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
            for (Locale locale : languages) {
                if (locale.getLanguage().equals(current)) {
                    selected = locale.toLanguageTag();
                    break;
                }
            }
        }
    }

    // The default strings are English; a locale counts when the app's own text_language reads
    // differently in it, so the libraries' and the system's translations add nothing.
    public static List<Locale> offeredLanguages(Context context) {
        List<Locale> result = new ArrayList<>();
        // English is always row 0, so it is the fallback and the base text the translations are
        // compared against.
        result.add(Locale.ENGLISH);
        String base = textIn(context, Locale.ENGLISH);
        // AssetManager.getLocales returns the tag of every locale in the resource table, including
        // those added by libraries.
        for (String tag : context.getAssets().getLocales()) {
            Locale locale = Locale.forLanguageTag(tag);
            // Tags without a language code are skipped, and so are locales already listed, such as
            // a plain "en" after Locale.ENGLISH.
            if (locale.getLanguage().isEmpty() || result.contains(locale)) {
                continue;
            }
            // A locale whose text_language equals the English text has no translation of its own
            // and is left out.
            if (!textIn(context, locale).equals(base)) {
                result.add(locale);
            }
        }
        return result;
    }

    private static String textIn(Context context, Locale locale) {
        // A copy is changed so that the context's own configuration stays as it is.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(StringResourceIds.text_language);
    }

    /** Applies the stored language, if any, to the process default and to context's resources. */
    public static void applyLanguage(Context context) {
        String tag = new AppDataHelper(context).getString(KEY_LANGUAGE);
        if (tag.isEmpty()) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag);
        // The process default is set first; the application's Resources and the given context's
        // Resources can be separate objects, so both are updated.
        Locale.setDefault(locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
        updateLocale(context.getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void select(Locale locale) {
        selected = locale.toLanguageTag();
        new AppDataHelper(context).putString(KEY_LANGUAGE, selected);
        applyLanguage(context);
        // Rebinds every row so the previously checked radio button clears.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater.from(context).inflate(LayoutResources.item_select_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        Locale locale = languages.get(position);
        // The name is shown in its own language, then the first letter is uppercased by that
        // locale's rules, e.g. fr gives "français", shown as "Français".
        String name = locale.getDisplayName(locale);
        holder.name.setText(name.substring(0, 1).toUpperCase(locale) + name.substring(1));
        holder.select.setChecked(locale.toLanguageTag().equals(selected));
        holder.itemView.setOnClickListener(v -> select(locale));
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public RadioButton select;

        public LanguageHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(ViewIds.tv_language_name);
            select = itemView.findViewById(ViewIds.radio_button_select);
        }
    }
}
