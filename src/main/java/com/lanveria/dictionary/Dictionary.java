/*
 * Reads the raw word list resource into one UTF-8 string and records the index where each line
 * starts. Callers can then cut out any line without splitting the text. The result is a single
 * WordEntry in wordSets.
 */
package com.lanveria.dictionary;

import android.content.Context;

import com.DTAD.Love.Pink.Keyboard.Themes.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The word list in res/raw, one word a line, most common first.
 */
public class Dictionary {

    /**
     * A block of newline-separated words together with the start index of each line.
     */
    public static class WordEntry {
        public String text;
        // Where each line of text starts.
        public int[] positions;

        public WordEntry(String text, int[] positions) {
            this.text = text;
            this.positions = positions;
        }
    }

    public WordEntry[] wordSets;

    public Dictionary(Context context) {
        String text = readWords(context);
        ArrayList<Integer> starts = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            // A line starts at index 0 and after every newline, so "a\nb\n" gives 0 and 2; a final
            // newline adds no start because i stops before the end.
            if (i == 0 || text.charAt(i - 1) == '\n') {
                starts.add(i);
            }
        }
        int[] positions = new int[starts.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = starts.get(i);
        }
        wordSets = new WordEntry[]{new WordEntry(text, positions)};
    }

    private static String readWords(Context context) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getResources().openRawResource(R.raw.words)) {
            byte[] buffer = new byte[4096];
            // Reading stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // An unreadable word list is treated as fatal.
            throw new IllegalStateException(e);
        }
        // Decoding happens only after all bytes are in, so a multi-byte character split across two
        // reads stays whole.
        return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
