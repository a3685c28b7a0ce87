package com.lormenia.utils;

import android.util.Log;

/** The support layer's debug log; silent until LogWatcher.init turns it on. */
public class LogUtils {
    /**
     * Package-private so LogWatcher can switch it on; nothing here switches it off again.
     */
    static boolean enabled = false;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
