/*
 * Builds a vertical list of menu rows and, for shortcut rows, acts as the input target for the
 * app's own keyboard. populate inflates the container, creates each row through
 * MenuRow.createRowView and wires either a selection listener or the shortcut-editing listeners.
 * MenuRow.initSizes must already have run, because the rows and backgrounds use its sizes. Tapping
 * or focusing a shortcut row makes its field the focusedEditor and records which key it edits, and
 * onText, onDelete and onMoveCursor then edit that field directly. A shared TextWatcher saves
 * every change to preferences, and each edit also updates the keyboard's shift state.
 */
package com.lanveria.customComponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.AppSettings;
import com.lanveria.CustomIME;
import com.lanveria.MainActivity;
import com.lanveria.ScreenMetrics;

public class ShortcutMenuView extends CustomLayout implements CustomIME.InputTarget {
    /**
     * focusedEditor is the field that receives keyboard input. It is null when none is chosen, and
     * each input callback also requires it to actually hold focus.
     */
    public EditText focusedEditor;
    TextView instructionView;
    View focusedRow;
    int rowSpacing;
    SharedPreferences prefs;
    /**
     * currentKey is the shortcut id without its "shortcuts-" prefix, set by attachEditor before
     * the watcher writes under it.
     */
    String currentKey;
    MenuRow[] rows;
    OnClickListener shortcutClickListener, rowClickListener;
    OnFocusChangeListener shortcutFocusListener;

    public ShortcutMenuView(Context context) {
        this(context, null);
    }

    public ShortcutMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null entries in menuRows are skipped. The array is kept so later code can refer to the rows.
     */
    public void populate(final Context context, MenuRow[] menuRows) {
        prefs = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
        // Sets the gap placed after each row; for example, a 1200 px screen gives 6 px.
        rowSpacing = ScreenMetrics.screenHeight / 200;
        rows = menuRows;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_menu_view, this);
        // selectedRowTop stays 0 unless a row is marked selected below.
        selectedRowTop=0;
        // The container is looked up from the root view, so the first matching id anywhere in the
        // window's hierarchy is used.
        LinearLayout layout = (LinearLayout) getRootView().findViewById(R.id.menu_rows_container);
        rowClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the home menu is shown, clicks are only forwarded and the highlight does
                // not move. Otherwise the previous row gets the normal background back and the
                // tapped row is highlighted, with its top recorded.
                if (!MainActivity.isHomeMenuShown) {
                    if (focusedRow != null)
                        MenuRow.setRowBackground(getResources(), focusedRow, MenuRow.tabNormalBitmap);
                    focusedRow = v;
                    selectedRowTop = v.getTop();
                    MenuRow.setRowBackground(getResources(), v, MenuRow.tabSelectedBitmap);
                }
                // The tag is the rowKey that createRowView stored.
                MainActivity.instance.onItemClicked((String) v.getTag());
            }
        };
        final String editedKeyPrefix = context.getString(R.string._key_EditedShortcut_);
        final TextWatcher watcher= new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable e) {
                // Every change is written straight away with apply, which saves asynchronously.
                // For example, a row "shortcuts-3" saves under the prefix plus "3". setText calls
                // in the input callbacks also reach here, so keyboard edits are saved too.
                prefs.edit().putString(editedKeyPrefix + currentKey, e.toString()).apply();
            }
        };
        // A tap on the row and focus arriving on the field both go through attachEditor, so either
        // one selects the shortcut for editing.
        shortcutClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                attachEditor(v,watcher);
            }
        };
        shortcutFocusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    attachEditor(v,watcher);
                }
            }
        };
        instructionView = null;
        for (int ix = 0; ix < rows.length; ix++) {
            if (rows[ix] != null) {
                // The instruction box is added only when the first array entry is a shortcut row,
                // and it goes above that row with its own gap.
                if (ix == 0 && rows[ix].rowKey.startsWith("shortcuts-")) {
                    instructionView = new TextView(context);
                    instructionView.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    instructionView.setText(AppSettings.getInstance(context).texts.get("instructions"));
                    // infoTextColor is parsed as a base-16 string from the app settings.
                    int infoTextColor = Integer.parseInt(AppSettings.getInstance(context).colors.get("infoTextColor"), 16);
                    instructionView.setTextColor(infoTextColor);
                    // The background is built in a posted Runnable because the view's width and
                    // height are still zero before layout.
                    instructionView.post(new Runnable() {
                        @Override
                        public void run() {
                            MenuRow.setRowBackground(context.getResources(), instructionView,
                                    ScreenMetrics.buildThreePartBitmap(context.getResources(), instructionView.getWidth(), instructionView.getHeight(),
                                            R.drawable.instruction_left, R.drawable.instruction_middle, R.drawable.instruction_right));
                        }
                    });
                    layout.addView(instructionView);
                    View spacing = new View(context);
                    spacing.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowSpacing));
                    layout.addView(spacing);
                }
                View rowView = rows[ix].createRowView(inflater, getResources());
                // Shortcut rows get the click and focus listeners, a single-line field and the
                // shared watcher. Other rows get the selection listener.
                if (rows[ix].rowKey.startsWith("shortcuts-")) {
                    rowView.setOnClickListener(shortcutClickListener);
                    rowView.findViewById(R.id.one_row_left_text).setOnFocusChangeListener(shortcutFocusListener);
                    ((EditText) rowView.findViewById(R.id.one_row_left_text)).setSingleLine();
                    ((EditText) rowView.findViewById(R.id.one_row_left_text)).addTextChangedListener(watcher);
                } else {
                    rowView.setOnClickListener(rowClickListener);
                }
                if (rows[ix].isSelected) {
                    focusedRow = rowView;
                    // The selected row's top is taken as rowHeight times its array index; for
                    // example, index 3 with rowHeight 110 gives 330.
                    selectedRowTop = MenuRow.rowHeight * ix;
                }
                layout.addView(rowView);
                View spacing = new View(context);
                spacing.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowSpacing));
                layout.addView(spacing);
                // The instruction text is matched to the row text size, with padding equal to that
                // size on every side; for example, 44 px text gets 44 px padding.
                if (instructionView != null) {
                    EditText shortcut = (EditText) rowView.findViewById(R.id.one_row_left_text);
                    instructionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortcut.getTextSize());
                    instructionView.setTextColor(Color.WHITE);
                    int s = (int) shortcut.getTextSize();
                    instructionView.setPadding(s, s, s, s);
                    instructionView.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    /**
     * v is either a row view (from a click) or its EditText (from focus). The tag sits on the row,
     * so for a field it is read from the parent. If neither has a tag, currentKey keeps its
     * previous value.
     */
    public void attachEditor(View v, TextWatcher watcher ) {
        if (!MainActivity.isHomeMenuShown) {
            if (v.getTag() != null)
                currentKey = ((String) v.getTag()).substring("shortcuts-".length());
            else if (v.getParent() != null) {
                View parent = (View) v.getParent();
                if (parent.getTag() != null)
                    currentKey = ((String) parent.getTag()).substring("shortcuts-".length());
            }
            // Finds the field whichever of the two views was passed.
            EditText shortcut = (v instanceof EditText) ? (EditText) v : (EditText) v.findViewById(R.id.one_row_left_text);
            shortcut.requestFocus();
            // The watcher is already on from populate; removing it first keeps a single copy.
            shortcut.removeTextChangedListener(watcher);
            shortcut.addTextChangedListener(watcher);
            // From here on, the input callbacks edit this field.
            focusedEditor = shortcut;
            updateCapsMode();
        }
    }

    /**
     * After this call, the input callbacks do nothing until attachEditor picks a field again.
     */
    public void clearEditorFocus() {
        if (focusedEditor != null) {
            focusedEditor.clearFocus();
            focusedEditor = null;
        }
    }

    @Override
    public void onText(String text) {
        // Replaces the selection with the typed text and puts the cursor after it. For example,
        // "abcd" with selection 1..3 and text "X" becomes "aXd" with the cursor at 2.
        if (focusedEditor != null && focusedEditor.isFocused()) {
            int startIx = focusedEditor.getSelectionStart();
            int endIx = focusedEditor.getSelectionEnd();
            CharSequence newText =
                    new StringBuilder().append(focusedEditor.getText().subSequence(0, startIx)).append(text)
                            .append(focusedEditor.getText().subSequence(endIx, focusedEditor.getText().length()));
            focusedEditor.setText(newText);
            focusedEditor.setSelection(startIx + text.length());
            updateCapsMode();
        }
    }

    @Override
    public void onDelete(int flags) {
        if (focusedEditor != null && focusedEditor.isFocused()) {
            int startIx = focusedEditor.getSelectionStart();
            int endIx = focusedEditor.getSelectionEnd();
            CharSequence newText = null;
            // A non-empty selection is deleted as one block, and the cursor goes to its start.
            if (startIx != endIx) {
                newText = new StringBuilder().append(focusedEditor.getText().subSequence(0, startIx))
                        .append(focusedEditor.getText().subSequence(endIx, focusedEditor.getText().length()));
                focusedEditor.setText(newText);
                focusedEditor.setSelection(startIx);
            } else {
                // deleteLength supplies how many characters to remove left of the cursor. The
                // guard, equal to startIx >= leftPos, stops the cut from starting below index 0;
                // for example, with the cursor at 0 and leftPos 1, nothing happens.
                int leftPos = CustomIME.deleteLength(focusedEditor.getText(), 0, startIx);
                if (startIx > leftPos - 1) {
                    newText = new StringBuilder().append(focusedEditor.getText().subSequence(0, startIx - leftPos))
                            .append(focusedEditor.getText().subSequence(endIx, focusedEditor.getText().length()));
                    focusedEditor.setText(newText);
                    focusedEditor.setSelection(startIx - leftPos);
                }
            }
            updateCapsMode();
        }
    }

    @Override
    public void onMoveCursor(float ix) {
        if (focusedEditor != null && focusedEditor.isFocused()) {
            // cursorIndexFor converts the keyboard's float position into a character index for the
            // selection.
            int index = CustomIME.cursorIndexFor(focusedEditor.getText(), ix);
            focusedEditor.setSelection(index);
            updateCapsMode();
        }
    }

    /**
     * Callers must make sure focusedEditor is non-null. Shift turns on when the cursor sits where
     * sentence capitalisation applies, and always when the field is empty.
     */
    private void updateCapsMode() {
        Editable text = focusedEditor.getText();
        int caps = TextUtils.getCapsMode(text, focusedEditor.getSelectionStart(), TextUtils.CAP_MODE_SENTENCES);
        if (text.length() == 0)
            caps = TextUtils.CAP_MODE_SENTENCES;
        MainActivity.instance.customIme.setShifted(caps == TextUtils.CAP_MODE_SENTENCES);
    }

}
