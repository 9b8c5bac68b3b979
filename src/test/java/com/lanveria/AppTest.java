/*
 * Shared setup for the Robolectric tests. start launches MainActivity through its lifecycle with
 * the settings singleton reset. The helpers find views by tag, tap them, press Back and press
 * keyboard keys by label, each followed by running the main looper so posted work finishes. Each
 * call to start replaces controller and activity.
 */
package com.lanveria;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.customComponents.MenuView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as Android would and drives it as a person would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /**
     * Kept so a test can drive lifecycle steps such as pause.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** A fresh start, as after the process was ended: the splash runs out first. */
    MainActivity start() {
        // Makes AppSettings reread the saved preferences, as a new process would.
        AppSettings.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the looper past the splash so the menus can be used.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        return activity;
    }

    View find(Object tag) {
        // Searches the whole window, so menu rows and keyboard views are found alike; returns null
        // when no view has the tag.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    RecyclerView grid() {
        // Assumes the current screen is a MenuView, the only child of menu_holder.
        return ((MenuView) ((ViewGroup) activity.findViewById(R.id.menu_holder)).getChildAt(0)).menuContainer;
    }

    void tap(Object tag) {
        find(tag).performClick();
        ShadowLooper.idleMainLooper();
    }

    void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    /** Touches the key with this label on the keyboard view. */
    void press(String label) {
        // Touches the centre of the key with a down event and an up event 50 ms later, so the tap
        // goes through the KeyboardView's own touch handling.
        for (Keyboard.Key key : activity.customIme.keyboardView.getKeyboard().getKeys()) {
            if (label.equals(key.label.toString())) {
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                activity.customIme.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.customIme.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    void type(String letters) {
        for (char c : letters.toCharArray()) {
            // A space is written as ' ', but its key is labelled "space".
            press(c == ' ' ? "space" : String.valueOf(c));
        }
    }

    /** Lets the image loader's threads hand their results to the main thread. */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart, for about 10 s in all. It returns without failing on
        // timeout, so the caller's asserts decide the result.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
