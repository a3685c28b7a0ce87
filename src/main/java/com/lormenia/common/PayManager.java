/*
 * Routes the game's setup, lifecycle and pay calls to one pay plugin held in static fields. init
 * must run first. It stores the Application, installs the platform's result listener in
 * SupportManager and loads the plugin by reflection. Until then sPlugin is null, so any call that
 * reaches it throws NullPointerException. onActivityCreate records the activity and
 * onActivityDestroy clears it. pay hands each request to the plugin together with the listener
 * init chose, so the result goes back to Unity3D or Cocos2d-x.
 */
package com.lormenia.common;

import android.app.Activity;
import android.app.Application;

import com.lormenia.support.SupportManager;
import com.lormenia.support.cocos.PayListener4Cocos2D;
import com.lormenia.support.unity.PayListener4Unity3D;
import com.lormenia.utils.LogUtils;

/**
 * The game's one entry to paying: it loads the active pay plugin and hands it the activity's
 * lifecycle and the game's pay calls.
 */
public class PayManager {
    private static final String TAG = "PayManager";

    /**
     * Picks the listener init installs: UNITY3D gets PayListener4Unity3D, and any other value,
     * including null, gets PayListener4Cocos2D.
     */
    public enum SupportedPlatform {
        UNITY3D, COCOS2DX
    }

    /** The one pay plugin this project ships, and the active one. */
    private static final int FREE_PLUGIN_ID = 0;
    /**
     * Loaded with Class.newInstance, so the class needs a public no-argument constructor.
     */
    private static final String FREE_PLUGIN_CLASS = "com.lormenia.free.PayFree";

    private static Application sApplication;
    private static Activity sActivity;
    private static IPayPlugin sPlugin;

    public static void init(Application application, SupportedPlatform platform) {
        sApplication = application;
        SupportManager.setListener(platform == SupportedPlatform.UNITY3D
                ? new PayListener4Unity3D() : new PayListener4Cocos2D());
        // Each init call builds a new plugin instance and replaces the one held before.
        sPlugin = getPluginLoader(FREE_PLUGIN_ID).getInstance();
        LogUtils.d(TAG, "init " + platform + ", plugin " + sPlugin.getClass().getName());
    }

    public static IPluginLoader getPluginLoader(int pluginID) {
        // Only FREE_PLUGIN_ID maps to a class. Any other id leaves name null, so exists() is false
        // and getInstance fails at Class.forName.
        final String name = pluginID == FREE_PLUGIN_ID ? FREE_PLUGIN_CLASS : null;
        return new IPluginLoader() {
            @Override
            public boolean exists() {
                return name != null;
            }

            @Override
            public IPayPlugin getInstance() {
                try {
                    // A missing class, an unusable constructor or a throwing constructor all end
                    // in the IllegalStateException below, which names the class.
                    return (IPayPlugin) Class.forName(name).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("pay plugin " + name, e);
                }
            }
        };
    }

    public static Application getApplication() {
        return sApplication;
    }

    /** The activity that the game runs in. */
    public static Activity getActivity() {
        return sActivity;
    }

    public static int getActivePluginID() {
        return sPlugin.getPluginID();
    }

    public static void onActivityCreate(Activity activity) {
        // Kept for getActivity, which PluginUtils.inputDialog reads; it stays null until this
        // runs.
        sActivity = activity;
        sPlugin.onActivityCreate(activity);
    }

    public static void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume " + sActivity);
    }

    public static void onActivityPause() {
        sPlugin.onGamePause();
    }

    public static void onActivityDestroy() {
        sPlugin.onApplicationExit();
        // Cleared after the plugin's exit hook, so inputDialog fails with NullPointerException
        // until the next onActivityCreate.
        sActivity = null;
    }

    public static void pay(String payPoint, String arg1, String arg2, String arg3) {
        // The listener is read at each call, so the plugin reports to whichever one the latest
        // init installed.
        sPlugin.pay(payPoint, arg1, arg2, arg3, SupportManager.getListener());
    }

    public static String getUMengChannelID() {
        return sPlugin.getUMengChannelID();
    }

    /** True when the pay SDK shows its own exit, false when the game shows its own. */
    public static boolean onApplicationExit() {
        // Only queries the plugin; no plugin or activity state changes here.
        return sPlugin.getSettingSDKExit();
    }

    public static boolean getSettingMoreGames() {
        return sPlugin.getSettingMoreGames();
    }

    public static void showMoreGames() {
        sPlugin.showMoreGames();
    }
}
