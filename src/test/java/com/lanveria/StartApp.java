/*
 * Drives MainActivity through setupActivity, then advances the main looper's clock so that delayed
 * tasks run before the window is drawn into a bitmap. The picture is saved to disk and the menu's
 * row tags are printed, so the result can be checked by eye rather than by assertion.
 */
package com.lanveria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, lets the splash run out, writes target/start.png of the window
 * and prints the tags of the rows shown. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs every task posted with a delay of up to 8 seconds.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        View window = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTags(activity.findViewById(com.DTAD.Love.Pink.Keyboard.Themes.R.id.menu_rows_container));
    }

    /**
     * Searches depth first; once a view has a tag, its children are not searched.
     */
    private static void printTags(View view) {
        if (view.getTag() != null) {
            System.out.println("row: " + view.getTag());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTags(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
