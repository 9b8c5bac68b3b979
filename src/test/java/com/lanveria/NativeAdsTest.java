/*
 * Checks that native ads handed to the activity show as a row on the home menu and in slots of the
 * background grid, and that the grid slots collapse when they can't be filled. handInAd gives each
 * ad a solid-color icon file, so the centre pixel of a loaded icon tells which ad a view shows.
 * Each test adds its ads and sets the "nativeBackgrounds" remote setting before it opens the
 * screen it checks.
 */
package com.lanveria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.kovacnicaCmsLibrary.models.ads.NativeAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NativeAdsTest extends AppTest {
    /**
     * Indexed by ad number, so handInAd only takes 0 to 2; a fourth ad would throw
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] ICON_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Gives each test a fresh folder, so icon file names can repeat across tests but not within
     * one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Hands in an ad as the ad service would, with its icon in a file on this machine. */
    void handInAd(int number) throws Exception {
        // newFile fails if the name already exists, so each number can be handed in once per test.
        File file = folder.newFile("icon" + number + ".png");
        Bitmap icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        icon.eraseColor(ICON_COLORS[number]);
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uri.fromFile gives a file URI, so the icon is read from local disk rather than the
        // network.
        activity.nativeAds.add(new NativeAd("Title " + number, "Body " + number, "Get " + number, Uri.fromFile(file).toString()));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void assertAdLabel(View parent) {
        ViewGroup holder = parent.findViewById(R.id.llMustViewAdTextHolder);
        // The label must be the holder's last child, so it has to be added after the holder's
        // other views.
        assertEquals("Ad", ((TextView) holder.getChildAt(holder.getChildCount() - 1)).getText().toString());
    }

    static int loadedIconPixel(final ImageView icon, int x, int y) throws Exception {
        // Reading the pixel before the view has a drawable would not show the icon, so this waits
        // for it first.
        waitFor(() -> icon.getDrawable() != null);
        return MenusTest.pixel(icon, x, y);
    }

    @Test
    public void adsShowOnTheHomeMenuAndInTheBackgroundGrid() throws Exception {
        start();
        for (int number = 0; number < 3; number++) {
            handInAd(number);
        }
        AppSettings.getInstance(activity).remoteSettings.put("nativeBackgrounds", "YES");
        // The font screen is opened and left so that the home menu is shown again after the ads
        // and the setting are in place.
        tap("font");
        back();
        View row = find("nativeAd-0");
        assertEquals("Title 0", text(row, R.id.one_row_left_text_upper));
        assertEquals("Body 0", text(row, R.id.one_row_left_text_lower));
        assertAdLabel(row);
        ImageView icon = row.findViewById(R.id.one_row_right_image);
        assertEquals(Color.RED, loadedIconPixel(icon, 16, 16));
        // The top-left pixel must have alpha 0, so the icon does not fill that corner even though
        // its centre is red.
        assertEquals(0, Color.alpha(MenusTest.pixel(icon, 0, 0)));
        tap("background");
        for (int number = 1; number < 3; number++) {
            // Ad 0 is on the home row, so ad 1 goes to grid position 2 and ad 2 to position 5.
            View slot = grid().findViewHolderForAdapterPosition(number == 1 ? 2 : 5).itemView;
            assertEquals("Title " + number, text(slot, R.id.nativeTitleT));
            assertEquals("Get " + number, text(slot, R.id.nativeGetT));
            assertAdLabel(slot);
            assertEquals(ICON_COLORS[number], loadedIconPixel((ImageView) slot.findViewById(R.id.nativeAdI), 16, 16));
        }
    }

    @Test
    public void adSlotsCollapseWithoutTheSettingOrAnAdForThem() throws Exception {
        start();
        handInAd(0);
        handInAd(1);
        tap("background");
        // Without the setting, both slots collapse even though two ads are there.
        assertCollapsed(2);
        assertCollapsed(5);
        AppSettings.getInstance(activity).remoteSettings.put("nativeBackgrounds", "YES");
        // Leaving and reopening the grid builds it again with the setting now on.
        back();
        tap("background");
        assertEquals("Title 1", text(grid().findViewHolderForAdapterPosition(2).itemView, R.id.nativeTitleT));
        // Only two ads were handed in, so position 5 has no ad and stays collapsed.
        assertCollapsed(5);
        // An ad that comes later fills the collapsed slot when the grid is bound again.
        handInAd(2);
        grid().getAdapter().notifyDataSetChanged();
        // Runs the rebind and layout queued by notifyDataSetChanged, so the slot's height is
        // measured before the check.
        ShadowLooper.idleMainLooper();
        View slot = grid().findViewHolderForAdapterPosition(5).itemView;
        assertEquals("Title 2", text(slot, R.id.nativeTitleT));
        assertTrue(slot.getHeight() > 0);
    }

    @Test
    public void anAdWithoutItsLabelStillShowsInTheGrid() throws Exception {
        start();
        handInAd(0);
        // With no icon URL and a null label, the grid must still bind the title.
        activity.nativeAds.add(new NativeAd("Title 1", "Body 1", "Get 1", null) {
            @Override
            public View createMustView(Activity activity) {
                return null;
            }
        });
        AppSettings.getInstance(activity).remoteSettings.put("nativeBackgrounds", "YES");
        tap("background");
        assertEquals("Title 1", text(grid().findViewHolderForAdapterPosition(5).itemView, R.id.nativeTitleT));
    }

    void assertCollapsed(int position) {
        View slot = grid().findViewHolderForAdapterPosition(position).itemView;
        // Checking the height as well as the visibility means a slot that is hidden but still
        // takes up space fails.
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getHeight());
    }
}
