/*
 * Runs a small QWERTY keyboard with a row of word suggestions, either as the system input method
 * or embedded in MainActivity. onKey turns each key into text, a deletion or a caret move. It
 * sends the result to inputTarget when that is set, otherwise to the current input connection or
 * as key events. Letters build up typedWord, and the next non-letter records that word with the
 * usage tracker and rebuilds the suggestion row. createInputView must run before onKey or
 * showSuggestions, because both use the views it creates.
 */
package com.lanveria;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.dictionary.Dictionary;
import com.lanveria.helpers.UsageTracker;

/**
 * The app's keyboard: the system input method, and the keyboard that MainActivity shows for
 * editing shortcuts. Keys go to inputTarget when it is set, else to the current input connection.
 */
public class CustomIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Takes the keys when the keyboard edits something other than an input connection;
     * MainActivity sets it to the shortcuts menu.
     */
    public interface InputTarget {
        void onText(String text);

        void onDelete(int flags);

        /**
         * onKey passes -1 for the left key and 1 for the right key.
         */
        void onMoveCursor(float ix);
    }

    /**
     * Key codes for the caret keys, checked in onKey before any code is treated as a character.
     */
    static final int CODE_CURSOR_LEFT = -21;
    static final int CODE_CURSOR_RIGHT = -22;

    public InputTarget inputTarget;
    KeyboardView keyboardView;
    LinearLayout suggestions;
    /**
     * Holds the letters typed since the last non-letter, with shift applied; caret moves and
     * suggestion taps clear it.
     */
    private final StringBuilder typedWord = new StringBuilder();

    @Override
    public View onCreateInputView() {
        return createInputView(this);
    }

    /**
     * Loads the usage counts and builds the suggestion row above the keys.
     */
    public View createInputView(Context context) {
        // Counts are loaded before the view is built, because the showSuggestions call at the end
        // reads topWords.
        UsageTracker.getInstance().load(context, new Dictionary(context));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_keyboard, null);
        suggestions = (LinearLayout) view.findViewById(R.id.suggestions);
        keyboardView = (KeyboardView) view.findViewById(R.id.keyboard);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.qwerty));
        keyboardView.setOnKeyboardActionListener(this);
        showSuggestions();
        return view;
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // keyboardView is set only after createInputView has loaded the counts, so counts are
        // saved only once they exist.
        if (keyboardView != null) {
            UsageTracker.getInstance().saveCounts();
        }
    }

    public void setShifted(boolean shifted) {
        keyboardView.setShifted(shifted);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            setShifted(!keyboardView.isShifted());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // The typed word loses its last letter so it matches what is left, and the delete is
            // still sent when the word is empty.
            if (typedWord.length() > 0) {
                typedWord.setLength(typedWord.length() - 1);
            }
            if (inputTarget != null) {
                inputTarget.onDelete(0);
            } else {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
        } else if (primaryCode == CODE_CURSOR_LEFT || primaryCode == CODE_CURSOR_RIGHT) {
            // Moving the caret breaks the word, so it is dropped without being recorded.
            typedWord.setLength(0);
            if (inputTarget != null) {
                inputTarget.onMoveCursor(primaryCode == CODE_CURSOR_LEFT ? -1 : 1);
            } else {
                sendDownUpKeyEvents(primaryCode == CODE_CURSOR_LEFT ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        } else {
            // Any other code is taken as one UTF-16 character; for example, 32 gives a space.
            String text = String.valueOf((char) primaryCode);
            if (Character.isLetter(primaryCode)) {
                if (keyboardView.isShifted()) {
                    text = text.toUpperCase();
                }
                typedWord.append(text);
            } else if (typedWord.length() > 0) {
                recordUse(typedWord.toString());
                typedWord.setLength(0);
            }
            type(text);
        }
    }

    private void type(String text) {
        if (inputTarget != null) {
            inputTarget.onText(text);
        } else {
            // When there is no target and no connection, the text is dropped.
            InputConnection connection = getCurrentInputConnection();
            if (connection != null) {
                connection.commitText(text, 1);
            }
        }
    }

    private void recordUse(String word) {
        // Words are recorded in lower case, so "Zebra" and "zebra" share one count, and the row is
        // rebuilt at once.
        UsageTracker.getInstance().recordUse(word.toLowerCase());
        showSuggestions();
    }

    private void showSuggestions() {
        // The row is rebuilt from scratch each time, in the order topWords returns.
        suggestions.removeAllViews();
        for (final String word : UsageTracker.getInstance().topWords()) {
            // Empty entries are skipped, so the row can hold fewer views than topWords has
            // entries.
            if (word.length() == 0) {
                continue;
            }
            TextView suggestion = new TextView(suggestions.getContext());
            suggestion.setText(word);
            suggestion.setTextSize(18);
            suggestion.setPadding(24, 16, 24, 16);
            suggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Letters typed so far are forgotten without being recorded. Then the word and
                    // a space are typed, and the word is recorded, which rebuilds this row.
                    typedWord.setLength(0);
                    type(word + " ");
                    recordUse(word);
                }
            });
            suggestions.addView(suggestion);
        }
    }

    /**
     * The length of the character just before end, within start..end: 0 when there is none, 2 for
     * a surrogate pair, else 1.
     */
    public static int deleteLength(CharSequence text, int start, int end) {
        // Covers an empty or reversed range.
        if (end <= start) {
            return 0;
        }
        // Both halves of the pair must lie inside the range; a range holding only the low half
        // gives 1.
        if (end - start >= 2 && Character.isSurrogatePair(text.charAt(end - 2), text.charAt(end - 1))) {
            return 2;
        }
        return 1;
    }

    /**
     * The caret index ix characters away from the selection start, kept within the text.
     */
    public static int cursorIndexFor(CharSequence text, float ix) {
        // A missing selection (start -1) counts as 0, and ix is truncated toward zero before the
        // sum is clamped to 0..length. For "abc" with selection 1..3 and ix -5, the sum is -4,
        // which is clamped to 0.
        int index = Math.max(Selection.getSelectionStart(text), 0) + (int) ix;
        return Math.max(0, Math.min(text.length(), index));
    }

    /**
     * The remaining listener callbacks do nothing; only onKey drives input.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
