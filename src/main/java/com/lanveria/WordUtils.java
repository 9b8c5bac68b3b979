package com.lanveria;

public class WordUtils {

    /** The text from position to the end of its line. */
    public static String extractWord(String text, int position) {
        int end = text.indexOf('\n', position);
        return text.substring(position, end < 0 ? text.length() : end);
    }

    /** Letters and apostrophes only, and at least one character. */
    public static boolean isWord(String word) {
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (!Character.isLetter(c) && c != '\'') {
                return false;
            }
        }
        return word.length() > 0;
    }
}
