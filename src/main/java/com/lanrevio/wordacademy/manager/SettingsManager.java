package com.lanrevio.wordacademy.manager;

import com.google.gson.Gson;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.model.Locale;

import java.util.List;

/**
 * The user's settings, kept in the app preferences.
 */
public class SettingsManager {

    private static final String PREF_LOCALE_SELECTED = "locale_selected";
    private static final String PREF_SOUND_EFFECTS = "sound_effects";

    /**
     * The selected locale, or null before the first data import.
     */
    public static Locale getLocaleSelected() {
        String json = AppController.prefsApp.getString(PREF_LOCALE_SELECTED, null);
        return json == null ? null : new Gson().fromJson(json, Locale.class);
    }

    public static void setLocaleSelected(Locale locale) {
        AppController.editorApp.putString(PREF_LOCALE_SELECTED, new Gson().toJson(locale)).commit();
    }

    /**
     * When no locale is selected yet, selects the one of the device's language, else the first.
     */
    public static void setDefaultLocalizationSelected(List<Locale> locales) {
        if (getLocaleSelected() != null || locales == null || locales.isEmpty()) {
            return;
        }
        String language = java.util.Locale.getDefault().getLanguage();
        Locale selected = locales.get(0);
        for (Locale locale : locales) {
            if (language.equals(locale.getIso())) {
                selected = locale;
            }
        }
        setLocaleSelected(selected);
    }

    public static boolean isRussian() {
        Locale locale = getLocaleSelected();
        return locale != null && "ru".equals(locale.getIso());
    }

    public static boolean getSoundEffectsState() {
        return AppController.prefsApp.getBoolean(PREF_SOUND_EFFECTS, true);
    }

    /**
     * Switches the sound effects on or off and returns the new state.
     */
    public static boolean changeSoundEffectsState() {
        boolean state = !getSoundEffectsState();
        AppController.editorApp.putBoolean(PREF_SOUND_EFFECTS, state).commit();
        return state;
    }
}
