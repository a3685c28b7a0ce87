/*
 * Wraps a SharedPreferences with typed reads and saves of single boolean values.
 */
package com.lormenia.utils;

import android.content.SharedPreferences;

/** Reads and saves single values of the app's preferences. */
public class PreferenceUtil {
    private final SharedPreferences mPreferences;

    public PreferenceUtil(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // commit writes synchronously before returning, so a read right after, even through a new
        // wrapper, sees the value.
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
