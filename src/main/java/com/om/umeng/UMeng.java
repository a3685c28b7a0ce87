/*
 * Forwards each analytics call unchanged to the matching static method of UMeng's MobclickAgent,
 * keeping the game's code off the SDK's own API. Nothing is checked or stored here, so null or odd
 * values go straight to the SDK.
 */
package com.om.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The game's calls into UMeng analytics; each hands its values on to the SDK.
 */
public class UMeng {

    public static void onActivityResume(Context context, String channelId) {
        MobclickAgent.onResume(context, channelId);
    }

    public static void onActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void updateOnlineConfig(String channelId) {
        MobclickAgent.updateOnlineConfig(channelId);
    }

    /**
     * The arguments keep the SDK's order: money, item, number, price, source.
     */
    public static void pay(double money, String item, int number, double price, int source) {
        MobclickAgent.pay(money, item, number, price, source);
    }

    public static void startLevel(String level) {
        MobclickAgent.startLevel(level);
    }

    public static void failLevel(String level) {
        MobclickAgent.failLevel(level);
    }

    public static void finishLevel(String level) {
        MobclickAgent.finishLevel(level);
    }

    public static void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(eventId, label);
    }
}
