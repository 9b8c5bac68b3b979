/*
 * Checks the keyboard through MainActivity. Shortcut text typed and edited on the embedded
 * keyboard is saved and shown again after a restart. Typed and tapped words rise in the suggestion
 * row and keep their counts, and the usage tracker combines seeded and saved words. Two tests call
 * deleteLength and cursorIndexFor directly with hand-made text and selections.
 */
package com.lanveria;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Selection;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.dictionary.Dictionary;
import com.lanveria.helpers.UsageTracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class KeyboardTest extends AppTest {

    /**
     * Reads the preferences file the app writes, to check what was saved.
     */
    SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
    }

    String shortcut(int number) {
        return ((EditText) find("shortcuts-" + number).findViewById(R.id.one_row_left_text)).getText().toString();
    }

    @Test
    public void shortcutsAreEditedOnTheAppKeyboardAndKept() {
        start();
        tap("shortcuts");
        assertFalse(MainActivity.isHomeMenuShown);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyboard_holder).getVisibility());
        // The keyboard's receiver is the view three parents above the first shortcut row, which is
        // the menu that showRows returned.
        assertSame(((View) find("shortcuts-1").getParent()).getParent().getParent(), activity.customIme.inputTarget);
        tap("shortcuts-2");
        EditText text = find("shortcuts-2").findViewById(R.id.one_row_left_text);
        type("hi. yo");
        // No shift key is pressed, yet the first letter and the one after ". " come out in
        // capitals.
        assertEquals("Hi. Yo", shortcut(2));
        // Three steps left from the end of "Hi. Yo" put the caret just after '.', so Del removes
        // it and leaves the caret at 2.
        press("<");
        press("<");
        press("<");
        press("Del");
        assertEquals("Hi Yo", shortcut(2));
        assertEquals(2, text.getSelectionStart());
        // Five steps right go past the 5-character text; the caret stays at the end, so "u" is
        // appended.
        for (int i = 0; i < 5; i++) {
            press(">");
        }
        type("u");
        assertEquals("Hi You", shortcut(2));
        // With "Hi " selected, Del removes the whole selection rather than one character.
        text.setSelection(0, 3);
        press("Del");
        assertEquals("You", shortcut(2));
        // The text is saved under the shortcut key plus the row number.
        assertEquals("You", prefs().getString("_key_EditedShortcut_2", null));
        back();
        assertEquals(null, activity.customIme.inputTarget);
        tap("shortcuts");
        assertEquals("You", shortcut(2));
        // A fresh start rereads the saved text.
        start();
        tap("shortcuts");
        assertEquals("You", shortcut(2));
        assertEquals("", shortcut(1));
    }

    List<String> suggestions() {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < activity.customIme.suggestions.getChildCount(); i++) {
            words.add(((TextView) activity.customIme.suggestions.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void typedWordsRiseInTheSuggestionsAndAreKept() {
        start();
        tap("shortcuts");
        tap("shortcuts-1");
        // "an" is the last of the 32 words shown, seeded 1.
        assertFalse(suggestions().contains("zebra"));
        assertTrue(suggestions().contains("an"));
        // Each space after "zebra" records it, so two uses bring zebra into the shown words and
        // push "an" out.
        type("zebra zebra ");
        assertTrue(suggestions().contains("zebra"));
        assertFalse(suggestions().contains("an"));
        activity.customIme.suggestions.getChildAt(suggestions().indexOf("zebra")).performClick();
        // Tapping the suggestion types "zebra " and records a third use.
        assertEquals("Zebra zebra zebra ", shortcut(1));
        // Pausing runs MainActivity.onPause, which saves the counts.
        controller.pause();
        assertEquals(3, prefs().getInt("_key_StringUsedTimes_zebra", 0));
        start();
        assertTrue(suggestions().contains("zebra"));
        assertFalse(suggestions().contains("an"));
    }

    @Test
    public void seedsRankEarlierWordsHigherSkipNonWordsAndYieldToSavedCounts() {
        Context context = RuntimeEnvironment.getApplication();
        // The counts are saved before load, so load has to combine them with the seeds from the
        // word list.
        prefs().edit().putInt("_key_StringUsedTimes_and", 40).putInt("_key_StringUsedTimes_", 99).commit();
        Dictionary dictionary = new Dictionary(context);
        // Replaces the real list with five lines, including a second "the" and the non-word "x1".
        dictionary.wordSets[0] = new Dictionary.WordEntry("the\nx1\nof\nand\nthe\n", new int[]{0, 4, 7, 10, 14});
        UsageTracker.getInstance().load(context, dictionary);
        // Expected order: "and" first from its saved count, then "the" once and "of" in list order
        // with "x1" left out, then the empty word.
        assertEquals(Arrays.asList("and", "the", "of", ""), Arrays.asList(UsageTracker.getInstance().topWords()).subList(0, 4));
    }

    @Test
    public void deleteLengthIsTheCharacterBeforeTheEndWithinTheRange() {
        // An empty range gives 0, a plain letter gives 1, a whole surrogate pair gives 2, and a
        // range holding only the low half of a pair gives 1.
        assertEquals(0, CustomIME.deleteLength("ab", 1, 1));
        assertEquals(1, CustomIME.deleteLength("ab", 0, 2));
        assertEquals(2, CustomIME.deleteLength("a\uD83D\uDE00", 0, 3));
        assertEquals(1, CustomIME.deleteLength("\uD83D\uDE00", 1, 2));
    }

    @Test
    public void cursorIndexMovesFromTheSelectionStartWithinTheText() {
        SpannableString text = new SpannableString("abc");
        Selection.setSelection(text, 1, 3);
        // Moves count from the selection start 1, not the end 3, and are clamped to 0..3; plain
        // text without a selection starts from 0.
        assertEquals(0, CustomIME.cursorIndexFor(text, -1));
        assertEquals(2, CustomIME.cursorIndexFor(text, 1));
        assertEquals(0, CustomIME.cursorIndexFor(text, -5));
        assertEquals(3, CustomIME.cursorIndexFor(text, 5));
        assertEquals(1, CustomIME.cursorIndexFor("abc", 1));
    }
}
