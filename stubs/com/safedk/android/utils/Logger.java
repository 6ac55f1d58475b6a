// Stand-in for SafeDK's Logger (com.safedk.android.utils, not served by any registry): writes the
// message to the Android log and does nothing else.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
