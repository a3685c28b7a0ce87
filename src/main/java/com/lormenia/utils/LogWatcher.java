package com.lormenia.utils;

/** Turns on the support layer's log output for the app. */
public class LogWatcher {
    public static void init(String packageName) {
        // The flag is set first, so this line is the first message that gets logged.
        LogUtils.enabled = true;
        LogUtils.d("LogWatcher", "log on for " + packageName);
    }
}
