/*
 * Checks the splash and the settings menus through MainActivity. The splash covers the screen,
 * fills its progress bar and leaves after about seven seconds. The home menu opens submenus, and
 * Back returns to it. Each choice of background, text colour and font is marked in its menu,
 * saved, and still shown after a fresh start. The pixel helpers read drawn bitmaps to check that
 * colours reach the home menu icons.
 */
package com.lanveria;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.customComponents.MenuRow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenusTest extends AppTest {

    @Test
    public void splashFillsTheScreenFillsItsBarOverSevenSecondsAndGoes() {
        // Uses setupActivity rather than start, because start would run the looper past the
        // splash.
        activity = Robolectric.setupActivity(MainActivity.class);
        View splash = activity.findViewById(R.id.loadingSplash);
        Bitmap image = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.loadingBackGroundPreview)).getDrawable()).getBitmap();
        // The splash image is no smaller than the screen size set in Config.
        assertTrue(image.getWidth() >= 360 && image.getHeight() >= 640);
        assertTrue(splash.hasOnClickListeners());
        // At 3.5 of the 7 seconds the bar should be about half full, within 0.05.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        ProgressBar bar = activity.findViewById(R.id.loadingProgressBar);
        assertEquals(0.5, bar.getProgress() / (double) bar.getMax(), 0.05);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Another 4.5 seconds, 8 in all, passes the end, so the splash is gone and no longer takes
        // taps.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
        assertFalse(splash.hasOnClickListeners());
    }

    @Test
    public void homeMenuShowsItsRowsAndOpensThem() {
        start();
        assertTrue(MainActivity.isHomeMenuShown);
        for (String tag : new String[]{"background", "textColor", "font", "shortcuts"}) {
            assertNotNull(tag, find(tag));
        }
        // No ads arrive in tests, so the ad row is absent.
        assertNull(find("nativeAd-0"));
        tap("font");
        assertFalse(MainActivity.isHomeMenuShown);
        assertNull(find("background"));
        back();
        assertTrue(MainActivity.isHomeMenuShown);
        assertNotNull(find("background"));
    }

    @Test
    public void backgroundChoiceIsMarkedKeptAndShownOnTheHomeMenu() {
        start();
        tap("background");
        assertFalse(MainActivity.isHomeMenuShown);
        // Integer division makes the expected count 6.
        assertEquals(13 / 4 + 1 + 2, grid().getAdapter().getItemCount());
        // Background 1 is the default, so it is marked first.
        assertEquals(View.VISIBLE, find("background-1").findViewById(R.id.selection_image).getVisibility());
        tap("background-3");
        assertEquals(View.VISIBLE, find("background-3").findViewById(R.id.selection_image).getVisibility());
        // Only one cell is marked at a time, and the old mark is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, find("background-1").findViewById(R.id.selection_image).getVisibility());
        assertEquals(3, AppSettings.getInstance(activity).selectedBackground);
        back();
        // After Back, the centre pixel of the home row icon shows the chosen background.
        assertEquals(0xFFFDD835, centrePixel((ImageView) find("background").findViewById(R.id.one_row_right_image)));

        // A restart rereads the saved choice and draws it again.
        start();
        assertEquals(3, AppSettings.getInstance(activity).selectedBackground);
        assertEquals(0xFFFDD835, centrePixel((ImageView) find("background").findViewById(R.id.one_row_right_image)));
    }

    @Test
    public void textColorChoiceIsKeptAndTintsTheHomeMenu() {
        start();
        tap("textColor");
        assertEquals(222, grid().getAdapter().getItemCount());
        // Uses whatever colour the ninth cell holds; its tag carries the colour as an int.
        String tag = (String) grid().getChildAt(8).getTag();
        int color = Integer.parseInt(tag.substring("textColor-".length()));
        tap(tag);
        assertEquals(View.VISIBLE, find(tag).findViewById(R.id.selection_image).getVisibility());
        // White, the default, is -1 as an int, hence the double minus in its tag.
        assertEquals(View.INVISIBLE, find("textColor--1").findViewById(R.id.selection_image).getVisibility());
        start();
        assertEquals(color, AppSettings.getInstance(activity).textColor);
        ImageView icon = find("textColor").findViewById(R.id.one_row_right_image);
        // The text colour icon is tinted with SRC_IN, and some pixel of the font icon is drawn in
        // the chosen colour.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        assertTrue(hasPixel((ImageView) find("font").findViewById(R.id.one_row_right_image), color));
    }

    @Test
    public void fontChoiceIsHighlightedKeptAndShownOnTheHomeMenu() {
        start();
        tap("font");
        for (String family : MainActivity.FONTS) {
            EditText text = find("font-" + family).findViewById(R.id.one_row_left_text);
            assertEquals(family, text.getText().toString());
            // Each row's text is drawn in its own family.
            assertEquals(Typeface.create(family, Typeface.NORMAL), text.getTypeface());
        }
        // sans-serif is the default, so its row starts with the selected background.
        assertSame(MenuRow.tabSelectedBitmap, background(find("font-sans-serif")));
        tap("font-serif");
        assertSame(MenuRow.tabSelectedBitmap, background(find("font-serif")));
        assertSame(MenuRow.tabNormalBitmap, background(find("font-sans-serif")));
        assertEquals("serif", AppSettings.getInstance(activity).font);
        // After a restart the saved font is still the highlighted row.
        start();
        tap("font");
        assertSame(MenuRow.tabSelectedBitmap, background(find("font-serif")));
    }

    static Bitmap background(View row) {
        // Assumes the row background is a BitmapDrawable.
        return ((BitmapDrawable) row.getBackground()).getBitmap();
    }

    static int centrePixel(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Uses integer halves, so a 5 by 5 bitmap is sampled at (2, 2).
        return pixel(image, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int pixel(ImageView image, int x, int y) {
        // Reads the bitmap's own pixel, not the scaled image on screen.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(x, y);
    }

    /**
     * Checks every pixel for an exact match, alpha included.
     */
    static boolean hasPixel(ImageView image, int color) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
