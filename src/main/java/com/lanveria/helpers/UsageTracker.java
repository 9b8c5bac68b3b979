/*
 * Keeps a count of how often each word is used, held in a static map behind a lazily created
 * single instance. load clears the map, fills it from SharedPreferences entries whose keys begin
 * with a prefix defined in resources, then adds the words of the dictionary's first word set that
 * were not saved, ranked by their order. recordUse raises counts in memory, saveCounts writes the
 * whole map back, and topWords returns the highest-counted words. load must run before saveCounts,
 * because it sets prefs and prefix.
 */
package com.lanveria.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.WordUtils;
import com.lanveria.dictionary.Dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UsageTracker {

    public static UsageTracker instance;
    static public HashMap<String, Integer> usageCounts = new HashMap<>();

    String prefix;
    SharedPreferences prefs;
    public Dictionary.WordEntry wordSet;

    private UsageTracker() {}

    public static UsageTracker getInstance() {
        if (instance == null) {
            instance = new UsageTracker();
        }
        return instance;
    }

    public void load(Context context, Dictionary dict) {
        prefs = context.getSharedPreferences(context.getString(R.string.prefs_name), Context.MODE_PRIVATE);
        wordSet = dict.wordSets[0];

        // Initialize map
        usageCounts.clear();
        prefix = context.getString(R.string._key_StringUsedTimes_);
        usageCounts.putAll(loadSavedCounts());

        // Seed counts from the dictionary word list, earlier words ranking higher
        String allWords = wordSet.text;
        int topSeed = 32;

        int len = wordSet.positions.length;
        int wordIx = 0;

        // The seed is 32 minus the word's position: the first word gets 32, the 33rd gets 0 and
        // the 41st gets -8. Saved counts and earlier copies of the same word are not overwritten.
        while (wordIx < len) {
            String word = WordUtils.extractWord(allWords, wordSet.positions[wordIx]);
            if (word.length() > 0 && WordUtils.isWord(word)) {
                if (!usageCounts.containsKey(word)) { // if not already loaded from preferences
                    usageCounts.put(word, topSeed - wordIx);
                }
            }
            wordIx++;
        }
    }
    private HashMap<String, Integer> loadSavedCounts() {
        HashMap<String, Integer> map = new HashMap<>();
        Map<String, ?> allPrefs = prefs.getAll();
        Set<String> wordUsageKeys = allPrefs.keySet();
        // A key equal to the prefix alone gives an empty word and is skipped. Every prefixed key
        // is read with getInt, so it must hold an int.
        int ix = prefix.length();
        for (String key : wordUsageKeys) {
            if (key.startsWith(prefix)) {
                String keyStr = key.substring(ix);    // skip the prefix
                if (keyStr.length() > 0) {
                    map.put(keyStr, prefs.getInt(key, 0));
                }
            }
        }
        return map;
    }
    /**
     * Seeded counts are written too, so after a save they load as saved counts and are no longer
     * reseeded.
     */
    public void saveCounts() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> entry : usageCounts.entrySet()) {
            editor.putInt(prefix + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public String[] topWords() {
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<>(usageCounts.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                // Sorts by descending count; words with equal counts keep the map's iteration
                // order, because the sort is stable.
                return e2.getValue() - e1.getValue();
            }
        });
        // Fill all slots, empty strings where there are fewer words.
        String[] result = new String[32];
        for (int i = 0; i < result.length; i++) {
            if (i < list.size())
                result[i] = list.get(i).getKey();
            else
                result[i] = "";
        }
        return result;
    }

    /**
     * A new word starts at 1; the change stays in memory until saveCounts is called.
     */
    public void recordUse(String word) {
        int prevCount = 0;
        if (usageCounts.containsKey(word)) {
            prevCount = usageCounts.get(word);
        }
        usageCounts.put(word, prevCount + 1);
    }
}
