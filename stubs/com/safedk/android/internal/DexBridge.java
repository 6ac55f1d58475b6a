// Stand-in for SafeDK's DexBridge (com.safedk.android.internal, not served by any registry): logs
// the application's start and does nothing else.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {

    public static void appClassOnCreateBefore(Context application) {
        Log.d("SafeDK", "onCreate " + application.getClass().getName());
    }
}
