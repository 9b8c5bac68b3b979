/*
 * Stand-in for the ad/CMS service, which can't be had here: b() is called when the splash shows
 * and c() when it goes. The real service shows its ads then; this one only logs the calls.
 */
package com.kovacnicaCmsLibrary;

import android.util.Log;

public class b_2 {

    public static void b() {
        Log.i("b_2", "splash shown");
    }

    public static void c() {
        Log.i("b_2", "splash finished");
    }
}
