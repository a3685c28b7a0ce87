/*
 * Keeps no session or event data: each call only logs, with the channel from the latest onResume
 * or updateOnlineConfig call, or null before either.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UMeng analytics SDK: it sends nothing anywhere, and writes each event it
 * receives to the log with its values and the channel last given.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static String channel = null;

    private static void log(String event) {
        Log.i(TAG, event + " channel=" + channel);
    }

    public static void onResume(Context context, String channelId) {
        channel = channelId;
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void updateOnlineConfig(String channelId) {
        channel = channelId;
        log("updateOnlineConfig");
    }

    public static void pay(double money, String item, int number, double price, int source) {
        log("pay money=" + money + " item=" + item + " number=" + number + " price=" + price
                + " source=" + source);
    }

    public static void startLevel(String level) {
        log("startLevel " + level);
    }

    public static void failLevel(String level) {
        log("failLevel " + level);
    }

    public static void finishLevel(String level) {
        log("finishLevel " + level);
    }

    public static void onEvent(String eventId, String label) {
        log("onEvent " + eventId + " " + label);
    }
}
