// Stand-in for SafeDK's com.safedk.android.utils.Logger (the logger its bytecode instrumentation
// calls before a wrapped call such as startActivity): it only logs, and the call proceeds.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
