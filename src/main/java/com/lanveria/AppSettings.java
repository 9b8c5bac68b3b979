/*
 * Holds the user's chosen background, text colour and font as one shared object, read from private
 * preferences the first time it is asked for and written back only when save is called.
 * getInstance builds it once, so every caller sees the same fields. Callers change the public
 * fields directly and then call save to keep them. The texts and colors maps are filled from
 * string resources when the object is built, while remoteSettings starts empty.
 */
package com.lanveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.DTAD.Love.Pink.Keyboard.Themes.R;

import java.util.HashMap;

/**
 * The user's choices, kept in the preferences named by prefs_name, with the texts and colours the
 * menus read and the settings the ad service hands in.
 */
public class AppSettings {

    /**
     * Package-visible, so tests can set it to null and make the next getInstance reread the
     * preferences.
     */
    static AppSettings instance;

    // 1-based, like the "background-N" tags.
    public int selectedBackground;
    public int textColor;
    public String font;
    public HashMap<String, String> remoteSettings = new HashMap<>();
    public HashMap<String, String> texts = new HashMap<>();
    public HashMap<String, String> colors = new HashMap<>();

    private SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
        // These defaults apply when nothing has been saved yet: background 1, white text and
        // sans-serif.
        selectedBackground = prefs.getInt("selectedBackground", 1);
        textColor = prefs.getInt("textColor", Color.WHITE);
        font = prefs.getString("font", "sans-serif");
        texts.put("instructions", context.getString(R.string.instructions));
        colors.put("infoTextColor", context.getString(R.string.infoTextColor));
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so this long-lived instance does not hold on to the
            // calling activity.
            instance = new AppSettings(context.getApplicationContext());
        }
        return instance;
    }

    public void save() {
        // apply writes in the background; the fields of this instance already hold the new values,
        // so readers see them at once.
        prefs.edit()
                .putInt("selectedBackground", selectedBackground)
                .putInt("textColor", textColor)
                .putString("font", font)
                .apply();
    }
}
