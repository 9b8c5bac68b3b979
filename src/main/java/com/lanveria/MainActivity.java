/*
 * Hosts the settings screens. On create it records the screen size, prepares row sizes and the
 * image loader, embeds a CustomIME keyboard view, starts the loading splash and shows the home
 * menu. Each screen replaces the single child of menuHolder through showMenu, which also detaches
 * and hides the keyboard. isHomeMenuShown decides whether Back leaves the activity or returns
 * home. onItemClicked takes tag strings: bare tags open a submenu, and prefixed tags such as
 * "font-serif" change AppSettings and save it.
 */
package com.lanveria;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.kovacnicaCmsLibrary.models.ads.NativeAd;
import com.lanveria.customComponents.CustomLayout;
import com.lanveria.customComponents.MenuRow;
import com.lanveria.customComponents.MenuView;
import com.lanveria.customComponents.ShortcutMenuView;
import com.lanveria.helpers.LoadingSplash;
import com.lanveria.helpers.UsageTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows the splash, then the home menu and its submenus, one at a time.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate to the newest activity.
     */
    public static MainActivity instance;
    /**
     * showMenu sets this on every screen change, and onBackPressed reads it.
     */
    public static boolean isHomeMenuShown;
    /**
     * Font families offered in the font menu, in this order; each is also a row tag suffix and the
     * value stored in AppSettings.font.
     */
    static final String[] FONTS = {"sans-serif", "serif", "monospace"};

    // Filled by the ad service.
    public ArrayList<NativeAd> nativeAds = new ArrayList<>();
    // How many of nativeAds the home menu shows; the backgrounds grid takes the next two.
    public int nativeAdCount;
    public CustomIME customIme;

    FrameLayout menuHolder;
    FrameLayout keyboardHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These static fields are set before any menu is built.
        ScreenMetrics.screenWidth = metrics.widthPixels;
        ScreenMetrics.screenHeight = metrics.heightPixels;
        // This runs before showHomeMenu builds the first MenuRow.
        MenuRow.initSizes(getResources());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        menuHolder = (FrameLayout) findViewById(R.id.menu_holder);
        keyboardHolder = (FrameLayout) findViewById(R.id.keyboard_holder);
        customIme = new CustomIME();
        // A CustomIME made with new, used here only for the keyboard view it builds; showMenu
        // hides that view until the shortcuts menu shows it.
        keyboardHolder.addView(customIme.createInputView(this));
        new LoadingSplash((RelativeLayout) findViewById(R.id.loadingSplash));
        showHomeMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Usage counts are saved each time the activity leaves the foreground.
        UsageTracker.getInstance().saveCounts();
    }

    @Override
    public void onBackPressed() {
        // From a submenu, Back returns to the home menu instead of closing the activity.
        if (isHomeMenuShown) {
            super.onBackPressed();
        } else {
            showHomeMenu();
        }
    }

    void showHomeMenu() {
        AppSettings settings = AppSettings.getInstance(this);
        ArrayList<MenuRow> rows = new ArrayList<>();
        MenuRow background = newRow("background", getString(R.string.menu_background));
        background.isFirst = true;
        // The icon is looked up by name from the chosen number; background 3 gives
        // "background_3_icon", and getIdentifier returns 0 when no such drawable exists.
        background.iconResId = getResources().getIdentifier("background_" + settings.selectedBackground + "_icon", "drawable", getPackageName());
        rows.add(background);
        rows.add(newRow("textColor", getString(R.string.menu_text_color)));
        MenuRow font = newRow("font", getString(R.string.menu_font));
        font.typeface = Typeface.create(settings.font, Typeface.NORMAL);
        rows.add(font);
        rows.add(newRow("shortcuts", getString(R.string.menu_shortcuts)));
        // nativeAdCount is 1 when any ad has been received and 0 otherwise, so the home menu shows
        // at most one ad row.
        nativeAdCount = nativeAds.isEmpty() ? 0 : 1;
        if (nativeAdCount > 0) {
            rows.add(newRow("nativeAd-0", ""));
        }
        showRows(rows, true);
    }

    /**
     * Each row takes the text colour saved when it is built, so a colour change shows on menus
     * built afterwards.
     */
    private MenuRow newRow(String rowKey, String text) {
        MenuRow row = new MenuRow();
        row.rowKey = rowKey;
        row.text = text;
        row.textColor = AppSettings.getInstance(this).textColor;
        return row;
    }

    private ShortcutMenuView showRows(ArrayList<MenuRow> rows, boolean home) {
        // populate looks its container up from the root view, so the new menu is filled before it
        // joins the window, where showMenu puts it in place of the old one.
        ShortcutMenuView menu = new ShortcutMenuView(this);
        menu.populate(this, rows.toArray(new MenuRow[0]));
        showMenu(menu, home);
        return menu;
    }

    private void showMenu(CustomLayout menu, boolean home) {
        isHomeMenuShown = home;
        // Changing screens detaches the keyboard from any previous menu; the shortcuts branch sets
        // it again after this call.
        customIme.inputTarget = null;
        keyboardHolder.setVisibility(View.GONE);
        menuHolder.removeAllViews();
        menuHolder.addView(menu);
    }

    public void onItemClicked(String tag) {
        AppSettings settings = AppSettings.getInstance(this);
        // Both tags open a grid menu, and the tag itself tells MenuView what to show.
        if ("background".equals(tag) || "textColor".equals(tag)) {
            MenuView menu = new MenuView(this);
            menu.configure(this, tag);
            showMenu(menu, false);
        } else if ("font".equals(tag)) {
            ArrayList<MenuRow> rows = new ArrayList<>();
            for (String family : FONTS) {
                MenuRow row = newRow("font-" + family, family);
                row.typeface = Typeface.create(family, Typeface.NORMAL);
                // Marks the family that matches the saved font.
                row.isSelected = family.equals(settings.font);
                rows.add(row);
            }
            showRows(rows, false);
        } else if ("shortcuts".equals(tag)) {
            // This is the same preferences file that AppSettings uses.
            SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_name), MODE_PRIVATE);
            ArrayList<MenuRow> rows = new ArrayList<>();
            for (int number = 1; number <= 5; number++) {
                // Each row starts with the text saved under the key string plus its number, or
                // empty when none was saved.
                MenuRow row = newRow("shortcuts-" + number, prefs.getString(getString(R.string._key_EditedShortcut_) + number, ""));
                row.shortcutLabel = String.valueOf(number);
                rows.add(row);
            }
            // This must follow showRows, because the showMenu call inside it clears inputTarget;
            // the returned menu becomes the keyboard's receiver.
            customIme.inputTarget = showRows(rows, false);
            keyboardHolder.setVisibility(View.VISIBLE);
        } else if (tag.startsWith("background-")) {
            // Takes the number after the prefix, so "background-3" saves 3; a non-number there
            // throws NumberFormatException.
            settings.selectedBackground = Integer.parseInt(tag.substring("background-".length()));
            settings.save();
        } else if (tag.startsWith("textColor-")) {
            // The colour is a signed int, so white arrives as "textColor--1".
            settings.textColor = Integer.parseInt(tag.substring("textColor-".length()));
            settings.save();
        } else if (tag.startsWith("font-")) {
            // Stored as given; the font menu offers only the FONTS names.
            settings.font = tag.substring("font-".length());
            settings.save();
        }
    }
}
